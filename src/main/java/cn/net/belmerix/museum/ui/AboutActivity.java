/*
 * Shows an about page with four images in a ViewPager and a row of dots; the selected page's dot
 * uses dian2 and the rest use dian. The activity is its own Runnable: a Handler runs it at once
 * and then every 3000 ms to step the pager. The page listener writes the same index, so a manual
 * swipe decides where the cycle resumes. init must run before setinitData, which uses the lists
 * and views it creates.
 */
package cn.net.belmerix.museum.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.adpater.StartGuide_ViewPagerAdpater;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends ParentActivity implements Runnable{
	private ViewPager viewpager;
	private int[] imageids = new int[] {R.drawable.ts0,R.drawable.ts1,
			R.drawable.ts2,R.drawable.ts3, };
	private List<ImageView> imageviews;
	private LinearLayout dians;
	private List<ImageView> dians_list;
	private Handler handler;
	private int index = 0;
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
		setinitData();
	}

	private void setinitData() {
		textview = (TextView) findViewById(R.id.textview);
		textview.setTypeface(MConfig.fontFace);
		for (int i = 0; i < imageids.length; i++) {
			ImageView image = new ImageView(this);
			image.setImageResource(imageids[i]);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageviews.add(image);
			ImageView dian = new ImageView(this);
			// A 5-pixel left padding spaces the dots apart.
			dian.setPadding(5, 0, 0, 0);
			if (i == 0) {
				dian.setImageResource(R.drawable.dian2);
			} 
			else {
				dian.setImageResource(R.drawable.dian);
			}
			dians.addView(dian);
			dians_list.add(dian);
		}
		viewpager.setAdapter(new StartGuide_ViewPagerAdpater(imageviews));

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// run shows index before raising it, so after a swipe to page 2 the next tick
				// stays on page 2 and the one after shows page 3.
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
		// post runs the first step right away, showing page 0.
		handler.post(this);
	}

	private void init() {
		findViewById(R.id.titleimage).setVisibility(View.GONE);
		TextView titletext = (TextView) findViewById(R.id.title_text);
		titletext.setVisibility(View.VISIBLE);
		titletext.setText("关于我们");
		dians = (LinearLayout) findViewById(R.id.dians);
		imageviews = new ArrayList<ImageView>();
		dians_list = new ArrayList<ImageView>();
		viewpager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	public void run() {
			// Shows page index, then increments it. The first run shows page 0. Once index passes
			// the last page (4 with four images), it wraps to page 0, and page 1 comes next.
			if (index <= imageids.length - 1) {
				viewpager.setCurrentItem(index);
				index++;
			} else if (index > imageids.length - 1) {
				viewpager.setCurrentItem(0);
				index = 1;
			}
			// Re-posting keeps the cycle going until the callback is removed.
			handler.postDelayed(this, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending callback stops run from stepping the pager after the activity is
		// destroyed.
		handler.removeCallbacks(this);
	}
}
