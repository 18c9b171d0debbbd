/*
 * Builds a service screen with an auto-advancing image carousel above a half-height menu list.
 * onCreate finds the views in initid, then setinitData fills the pager with one cropped image and
 * one indicator dot per drawable, links page changes to the dots, starts the slideshow and binds
 * the menu. The activity is its own Runnable: run moves the pager and reposts itself every three
 * seconds on the main-thread handler, and onDestroy removes it. The index field is shared by run
 * and the page listener, so a manual swipe shifts where auto-advance continues.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.adpater.ServiceAdpater;
import cn.net.belmerix.expo.adpater.StartGuide_ViewPagerAdpater;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

public class ToYouServeActivity extends ParentActivity implements Runnable {

	private ViewPager viewpager;

	private LinearLayout dians;
	private ListView listview;

	private List<ImageView> imageviews;
	private List<ImageView> dians_list;

	/**
	 * Holds the page the next run tick will show, and onPageSelected overwrites it. A manual swipe
	 * to page 2 sets it to 2, so the next tick stays on page 2 and the one after moves to 3.
	 */
	private int index;
	private Animation animation;
	private Intent intent;
	private Handler handler;
	
	private TextView title_text;

	/**
	 * The order must match the position cases in the click listener below: position 0 opens
	 * AboutActivity, and so on through position 4, which opens RimProductActivity.
	 */
	private String[] listviewItems = { "关于我们", "参观须知", "交通路线", "周边博物馆推荐", "文化周边产品"};

	private int[] imageids = { R.drawable.ts0, R.drawable.ts1, R.drawable.ts2,
			R.drawable.ts3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toyouservice);
		initid();
		setinitData();
	}

	private void initid() {
		animation = AnimationUtils.loadAnimation(ToYouServeActivity.this,
				cn.net.belmerix.libs.R.anim.fade_out);

		dians = (LinearLayout) findViewById(R.id.dians);

		imageviews = new ArrayList<ImageView>();
		dians_list = new ArrayList<ImageView>();

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		
		title_text = (TextView) findViewById(R.id.title_text);
		findViewById(R.id.titleimage).setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getString(R.string.toyouservice));
		
		listview = (ListView) findViewById(R.id.listview);

		// The list takes the full screen width and half of the height left after 45 dp. If
		// ScreenHeight is 1920 and DipToPixels returns 135, the height is (1920 - 135) / 2 = 892
		// after integer division.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				Variable.ScreenWidth, (Variable.ScreenHeight - DensityUtil
						.DipToPixels(ToYouServeActivity.this, 45)) / 2);
		listview.setLayoutParams(layoutParams);

	}

	private void setinitData() {
		for (int i = 0; i < imageids.length; i++) {

			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imageids[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageviews.add(imageView);

			ImageView dian = new ImageView(this);
			dian.setPadding(5, 0, 0, 0);
			// Only the first dot starts highlighted, because the pager opens on page 0.
			if (i == 0) {
				dian.setImageResource(R.drawable.dian2);
			} else {
				dian.setImageResource(R.drawable.dian);
			}
			dians.addView(dian);
			dians_list.add(dian);
		}

		viewpager.setAdapter(new StartGuide_ViewPagerAdpater(imageviews));
		// On each page change the dot at the new position gets dian2 and every other dot is reset
		// to dian, so exactly one stays highlighted.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				index = position;
				for (int i = 0; i < dians_list.size(); i++) {
					if (position == i) {
						dians_list.get(i).setImageResource(R.drawable.dian2);
					} else {
						dians_list.get(i).setImageResource(R.drawable.dian);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		
		
		handler = new Handler();
		// Runs the first tick right away on the main thread, showing page 0 and setting index to
		// 1.
		handler.post(this);
		
		listview.setAdapter(new ServiceAdpater(listviewItems, this));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					intent = new Intent(ToYouServeActivity.this, AboutActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(ToYouServeActivity.this, KonwActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(ToYouServeActivity.this, TrafficPathAvtivity.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(ToYouServeActivity.this, RimMuseumActivity.class);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(ToYouServeActivity.this, RimProductActivity.class);
					startActivity(intent);
					break;
				}
			}
		});
		
	}

	@Override
	public void run() {
		// Shows page index, then moves on. Past the last page it goes back to 0, then on to 1.
		// With four images the pages go 0, 1, 2, 3, 0, 1.
		if (index <= imageids.length - 1) {
			viewpager.setCurrentItem(index);
			index++;
		} else if (index > imageids.length - 1) {
			viewpager.setCurrentItem(0);
			index = 1;
		}
		// Reposting from inside run keeps the loop going. The fade is cut to 100 ms and replayed
		// on the pager at every tick.
		handler.postDelayed(this, 3000);
		animation.setDuration(100);
		viewpager.startAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this removal the self-reposting run would keep firing after the activity is
		// gone.
		handler.removeCallbacks(this);
	}

}
