/*
 * Shows the "about us" screen: a text block and a ViewPager of four pictures with a row of dot
 * indicators that turns pages by itself every 3 s. setinitData builds one page view and one dot
 * per entry in imageids. The pager's page listener and the run loop share index, so a manual swipe
 * also moves the point where automatic turning continues. onDestroy removes the pending callback
 * to end the loop.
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

public class KonwActivity extends ParentActivity implements Runnable{
    private ViewPager viewpager;
    private LinearLayout dians;//点的布局
    private List<ImageView> imageviews;
    private  TextView textview;
    private  List<ImageView> dians_list;
   //图片集合
    private int[] imageids = new int[]{
            R.drawable.ts0,
            R.drawable.ts1,
            R.drawable.ts2,
            R.drawable.ts3,
    };
    private Handler handler;
    /**
     * Next page the run loop will show. onPageSelected overwrites it with the page now selected.
     */
    private int index;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// init must run first, since it creates the two lists and finds dians and viewpager, which
		// setinitData uses.
		init();
        setinitData();
	}
	//初始化数据
    private void setinitData() {
        textview = (TextView) findViewById(R.id.textview);
        textview.setText(getString(R.string.know));
        textview.setTypeface(MConfig.fontFace);
        for(int i =0;i<imageids.length;i++){
            ImageView im = new ImageView(this);
            im.setImageResource(imageids[i]);
            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageviews.add(im);

            ImageView dianim = new ImageView(this);
            dianim.setPadding(5,0,0,0);
            // Only the first dot starts highlighted, matching page 0, which the pager shows first.
            if(i == 0){
                dianim.setImageResource(R.drawable.dian2);
            }else{
                dianim.setImageResource(R.drawable.dian);
            }
            dians.addView(dianim);
            dians_list.add(dianim);

        }
        //配置适配器
        viewpager.setAdapter(new StartGuide_ViewPagerAdpater(imageviews));
        //页面切换时更新指示点
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Because run calls setCurrentItem before index++, this assignment does not undo
                // its step. After a swipe to page 2, index is 2, so the next tick shows page 2
                // again and the tick after that moves to page 3.
                index = position;
                for (int i=0;i<dians_list.size();i++){
                    if(position==i){
                        dians_list.get(i).setImageResource(R.drawable.dian2);
                    }else{
                        dians_list.get(i).setImageResource(R.drawable.dian);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        handler = new Handler();
        // post starts the loop right away. The first run shows page 0, since index starts at 0,
        // and sets index to 1.
        handler.post(this);
    }

    //初始化View控件
    private void init() {
        findViewById(R.id.titleimage).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        title.setText("关于我们");
        dians = (LinearLayout) findViewById(R.id.dians);
        imageviews = new ArrayList<ImageView>();
        dians_list = new ArrayList<ImageView>();
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }
    @Override
    public void run() {
        // While index is within 0..3, it shows that page and moves index on. At 4 it jumps back to
        // page 0 and sets index to 1, so page 1 comes next and each page stays 3 s.
        if(index<=imageids.length-1){
            viewpager.setCurrentItem(index);
            index++;
        }else{
            if(index>imageids.length-1){
                viewpager.setCurrentItem(0);
                index=1;
            }
        }
        handler.postDelayed(this,3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting run, so it does not keep touching the pager after the activity
        // is destroyed.
        handler.removeCallbacks(this);
    }
}
