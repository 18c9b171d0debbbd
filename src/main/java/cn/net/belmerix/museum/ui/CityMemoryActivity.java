/*
 * Shows a 21-page ViewPager of city images beside a horizontal timeline with one dot-and-line item
 * per page, and keeps the two in step. The last viewed page is read from the "cityIndex"
 * preference at start and written back on destroy, except that leaving on the last page stores 0.
 * setinitData builds the pages and timeline items from images. initViewPager then selects the
 * saved page, scrolls the timeline to it, sets every item's images and listens for page changes.
 */
package cn.net.belmerix.museum.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.belmerix.expo.adpater.ViewPagerAdpater;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

public class CityMemoryActivity extends ParentActivity {
	private ViewPager viewpager;
	private LinearLayout shijianzhou;
	private List<ImageView> image_dian;
	private List<ImageView> image_xian;
	private List<View> views;
	private List<ImageView> viewpager_image;

	private int index = 0;

	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Private preferences file "sp"; a missing "cityIndex" gives page 0.
		sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
		index = sp.getInt("cityIndex", 0);
		setContentView(R.layout.activity_city);
		init();
		setinitData();
		initViewPager();
	}

	private void init() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		shijianzhou = (LinearLayout) findViewById(R.id.shijianzhou);
	}

	TranslateTool translateTool;
	private DBSearch dbSearch;
	private void setinitData() {
		translateTool = new TranslateTool(this);
		views = new ArrayList<View>();
		image_dian = new ArrayList<ImageView>();
		image_xian = new ArrayList<ImageView>();
		viewpager_image=new ArrayList<ImageView>();
		for (int i = 0; i < images.length; i++) {
			View viewpageitem = View.inflate(this, R.layout.city_viewpager_item,
					null);
			ImageView image = (ImageView) viewpageitem.findViewById(R.id.image);
			ImageView image_title = (ImageView) viewpageitem
					.findViewById(R.id.image_title);
			ImageView image_contex = (ImageView) viewpageitem
					.findViewById(R.id.image_contex);
			image.setImageResource(images[i][0]);
			image_title.setImageResource(images[i][1]);
			image_contex.setImageResource(images[i][2]);
			// Rows 8, 9 and 20 of images use the launcher icon as their second and third entries,
			// so their title and text views are hidden.
			if(i==8||i==9||i==20){
				image_title.setVisibility(View.GONE);
				image_contex.setVisibility(View.GONE);
			}
			views.add(viewpageitem);
			// Even pages use city_shijianzhou1 and odd pages city_shijianzhou2; each adds one dot
			// and one line to the lists, so list index i matches page i.
			if (i % 2 == 0) {
				View view = View.inflate(this, R.layout.city_shijianzhou1, null);
				ImageView imagedian = (ImageView) view.findViewById(R.id.dian);
				ImageView imagexian = (ImageView) view.findViewById(R.id.xian);
				if (i == 0) {
					imagedian.setImageResource(R.drawable.dian_bai);
				} else {
					imagedian.setImageResource(R.drawable.dian_hei1);
				}
				// The last item's line is hidden so the timeline ends at its dot.
				if (i == images.length - 1) {
					imagexian.setVisibility(View.INVISIBLE);
				}
				// The width argument is the same ScreenWidth/4 step the timeline scrolls by per
				// page.
				resetImageSize(view, Variable.ScreenWidth/4, 249, 89);
				shijianzhou.addView(view);
				image_dian.add(imagedian);
				image_xian.add(imagexian);
			} else {
				View view = View.inflate(this, R.layout.city_shijianzhou2, null);
				ImageView imagedian = (ImageView) view.findViewById(R.id.dian1);
				ImageView imagexian = (ImageView) view.findViewById(R.id.xian1);
				if (i == images.length - 1) {
					imagexian.setVisibility(View.INVISIBLE);
				}
				resetImageSize(view, Variable.ScreenWidth/4, 249, 89);
				shijianzhou.addView(view);
				image_dian.add(imagedian);
				image_xian.add(imagexian);
			}
			
		}
		// Starts the strip at minus half a screen width; initViewPager adds a quarter width per
		// page. On a 1080-pixel screen at page 3 the net scroll is -540 + 270×3 = 270.
		shijianzhou.scrollBy(-Variable.ScreenWidth/2, 0);
	}

	private void initViewPager() {
		viewpager.setAdapter(new ViewPagerAdpater(views));
		viewpager.setCurrentItem(index);
		shijianzhou.scrollBy(Variable.ScreenWidth/4*index, 0);
		// Items before index get dian_bai1 and line xian1 (even) or xian3 (odd). The item at index
		// gets dian_bai and xian2 or xian4. Later items get dian_hei1 and also xian2 or xian4.
		// onPageSelected repeats these rules, so both must change together.
		for (int i = 0; i < image_dian.size(); i++) {
			if (i <= index) {
				if (i == index) {
					image_dian.get(i).setImageResource(R.drawable.dian_bai);
				}else{
					image_dian.get(i).setImageResource(R.drawable.dian_bai1);
				}
				if (i%2==0 && i!=index) {
					image_xian.get(i).setImageResource(R.drawable.xian1);
				} else if(i%2!=0 && i<index){
					image_xian.get(i).setImageResource(R.drawable.xian3);
				}else if(i%2==0 && i==index){
					image_xian.get(i).setImageResource(R.drawable.xian2);
				}else if(i%2!=0 && i==index){
					image_xian.get(i).setImageResource(R.drawable.xian4);
				}
			} else {
				image_dian.get(i).setImageResource(R.drawable.dian_hei1);
				if (i%2==0) {
					image_xian.get(i).setImageResource(R.drawable.xian2);
				}else{
					image_xian.get(i).setImageResource(R.drawable.xian4);
				}
			}
		}
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {		
				System.out.println("滑动到第"+position+"页面");
				// Scrolls one quarter width toward the new page; index has to be compared before
				// it is overwritten below.
				if(index<position){
					shijianzhou.scrollBy(Variable.ScreenWidth/4, 0);
				}else {
					shijianzhou.scrollBy(-Variable.ScreenWidth/4, 0);
				}
				index=position;
				for (int i = 0; i < image_dian.size(); i++) {
					if (i <= index) {
						if (i == position) {
							image_dian.get(i).setImageResource(R.drawable.dian_bai);
						}else{
							image_dian.get(i).setImageResource(R.drawable.dian_bai1);
						}
						if (i%2==0 && i!=index) {
							image_xian.get(i).setImageResource(R.drawable.xian1);
						} else if(i%2!=0 && i<index){
							image_xian.get(i).setImageResource(R.drawable.xian3);
						}else if(i%2==0 && i==index){
							image_xian.get(i).setImageResource(R.drawable.xian2);
						}else if(i%2!=0 && i==index){
							image_xian.get(i).setImageResource(R.drawable.xian4);
						}
					} else {
						image_dian.get(i).setImageResource(R.drawable.dian_hei1);
						if (i%2==0) {
							image_xian.get(i).setImageResource(R.drawable.xian2);
						}else{
							image_xian.get(i).setImageResource(R.drawable.xian4);
						}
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
	}
	
	/**
	 * One row per page: main image, title image, text image. Field initializers run before
	 * onCreate, so the table is ready when setinitData reads it, though it is declared down here.
	 */
	int images[][] = {
			{R.drawable.city1,R.drawable.city1_2,R.drawable.city1_3},
			{R.drawable.city2,R.drawable.city2_2,R.drawable.city2_3},
			{R.drawable.city3,R.drawable.city3_2,R.drawable.city3_3},
			{R.drawable.city4,R.drawable.city4_2,R.drawable.city4_3},
			{R.drawable.city5,R.drawable.city5_2,R.drawable.city5_3},
			{R.drawable.city6,R.drawable.city6_2,R.drawable.city6_3},
			{R.drawable.city7,R.drawable.city7_2,R.drawable.city7_3},
			{R.drawable.city8,R.drawable.city8_2,R.drawable.city8_3},
			{R.drawable.city9_3,cn.net.belmerix.libs.R.drawable.ic_launcher,cn.net.belmerix.libs.R.drawable.ic_launcher},
			{R.drawable.city10_3,cn.net.belmerix.libs.R.drawable.ic_launcher,cn.net.belmerix.libs.R.drawable.ic_launcher},
			{R.drawable.city11,R.drawable.city11_2,R.drawable.city11_3},
			{R.drawable.city12,R.drawable.city12_2,R.drawable.city12_3},
			{R.drawable.city13,R.drawable.city13_2,R.drawable.city13_3},
			{R.drawable.city14,R.drawable.city14_2,R.drawable.city14_3},
			{R.drawable.city15,R.drawable.city15_2,R.drawable.city15_3},
			{R.drawable.city16,R.drawable.city16_2,R.drawable.city16_3},
			{R.drawable.city17,R.drawable.city17_2,R.drawable.city17_3},
			{R.drawable.city18,R.drawable.city18_2,R.drawable.city18_3},
			{R.drawable.city19,R.drawable.city19_2,R.drawable.city19_3},
			{R.drawable.city20,R.drawable.city21_2,R.drawable.city20_3},
			{R.drawable.city21_3,cn.net.belmerix.libs.R.drawable.ic_launcher,cn.net.belmerix.libs.R.drawable.ic_launcher},
			
			};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		SharedPreferences.Editor editor = sp.edit();
		// Leaving on the last page (index 20) stores 0, so the next visit starts from the first
		// page; any other page is stored and restored in onCreate.
		if (index == images.length - 1) {
			editor.putInt("cityIndex", 0).commit();
		} else {
			editor.putInt("cityIndex", index).commit();
		}
		
	}

}
