/*
 * Shows a map with place markers. onCreate reads a title and a flag from the launching Intent, and
 * when the flag ends with "mustsee" it also copies a serialized PlaceBean array into list.
 * DrawMapTool is built for Variable.currentMapID before init, because init asks it whether a map
 * exists. init adds the map view to the frame layout, sizes views to at least the screen, and
 * creates the LocationOverlay with its buttons; only after that can the touch listener be built
 * from those views. Pause and destroy both restore Variable.imagedownloadPath to
 * MConfig.imagepath.
 */
package cn.net.belmerix.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.map.DrawMapTool;
import cn.net.belmerix.expo.map.LocationOverlay;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.expo.map.MyMapbackView;
import cn.net.belmerix.museum.ui.ParentActivity;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图界面
 */
public class MapActivity extends ParentActivity {

	final String TAG = "MapActivity";
	/**
	 * Created in initOverlays and handed to the touch listener, so it is null until init has run.
	 */
	LocationOverlay layoutOverlay;
    MyFrameLayout mapFramelayout;
    MyMapbackView myimageView;
    
    private Intent intent;
    
private String flag;

    /**
     * Places passed in by the caller in mustsee mode; stays empty otherwise.
     */
    private List<PlaceBean> list = new ArrayList<PlaceBean>();
    DrawMapTool drawMapTool;
    DBSearch search;

	
	FrameLayout myLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map); 
		 
	
		
		View viewTitleImage = findViewById(R.id.titleimage);
		viewTitleImage.setVisibility(View.GONE);
		
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setVisibility(View.VISIBLE);
		
		intent = getIntent();
		
		String title=intent.getStringExtra("title");
		textView.setText(title);
		
		// A launch without a "flag" extra leaves this null, and the endsWith call below then
		// throws NullPointerException.
		flag = intent.getStringExtra("flag");
		if(flag.endsWith("mustsee")){
			// The extra must be an Object[] whose elements are all PlaceBean, or the casts throw
			// ClassCastException.
			Object[] objs =(Object[]) intent.getSerializableExtra("list");
			for(int i = 0; i<objs.length;i++){
				PlaceBean placeBean = (PlaceBean)objs[i];
				list.add(placeBean);
			}
		}
		
		 search = new DBSearch(this);
		 drawMapTool = new DrawMapTool(this, Variable.currentMapID,MConfig.Server,Variable.imagedownloadPath);
		 // The download check runs before init, which reads drawMapTool.hasMap().
		 drawMapTool.checkAndDownlaodMap();//检测并下载地图
		 drawMapTool.getRealMapWidthANdHeight();
		 init();
		// Both branches build the same listener and differ only in the boolean, which is true in
		// mustsee mode.
		if(flag.endsWith("mustsee")){
			mapFramelayout.setOnTouchListener(new MyTouchListenerWithOverlay(mapFramelayout,this, myimageView,layoutOverlay,true,list));
			
		}else{
			mapFramelayout.setOnTouchListener(new MyTouchListenerWithOverlay(mapFramelayout,this, myimageView,layoutOverlay,false,list));
		}

	}
	@SuppressLint("NewApi")
	private void init() {
			mapFramelayout = (MyFrameLayout) findViewById(R.id.mapFramelayout);

			myimageView = new MyMapbackView(this, mapFramelayout,Variable.currentMapID,
					MConfig.Server,Variable.imagedownloadPath);
			
			
			// Index 0 puts the map image first in the frame's child order, so views added later
			// draw above it.
			mapFramelayout.addView(myimageView, 0);//第二个参数代表添加到哪个位置
			setMapMinusHeight();
			
			myLayout = (FrameLayout) findViewById(R.id.myLayout);
			// Without a map, the image view keeps its default size and the no-map text is shown
			// instead.
			if (drawMapTool.hasMap()) {
				
				resetViewSize(myimageView);

			} else {
				TextView noMapText = (TextView) findViewById(R.id.noMapText);

				noMapText.setVisibility(View.VISIBLE);
				
			}
			
			resetFrameLayoutSize(mapFramelayout);
			
			myimageView.addMapSlices();
			
			
			initOverlays();
			}
		
	
	/**
	 * 设置地图减掉的高度
	 */
	private void setMapMinusHeight() {
		// Stores heightTitle plus a fixed 100 px on the frame layout.
		mapFramelayout.minusHeight = heightTitle+100;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	
/**
 * Adds a new LocationOverlay to myLayout and sizes it like the map. It then adds one button per
 * place: in mustsee mode the list from the Intent, otherwise every place on the current map with
 * both coordinates set.
 */
private void initOverlays(){
		mapFramelayout.invalidate();
		
		layoutOverlay= new LocationOverlay(this, mapFramelayout);
		myLayout.addView(layoutOverlay);
		
		// The map id is concatenated into the query, so it must be the Variable.currentMapID set
		// by the screen that opened this one.
		String sql = "SELECT * FROM place where x is not null and y is not null and mapid="+Variable.currentMapID;
		List<PlaceBean> placeBeans = search.getPlaceBeans(sql);
		
		resetFrameLayoutSize(layoutOverlay);
		if(flag.endsWith("mustsee")){
			System.out.println("MustSee");
			placeBeans = new ArrayList<PlaceBean>();
			placeBeans = list;
			 MapOverlayTool.addButtons(this, mapFramelayout, layoutOverlay,
					 placeBeans);
		}else{
			MapOverlayTool.addButtons(this, mapFramelayout, layoutOverlay,
					 placeBeans);
		}

}
	/**
	 * @说明     调整每一个View的大小
	 * @param v
	 */
	public void resetViewSize(View v) {
		
		// Each side is the real map size, raised to the screen size if smaller: a 600 px wide map
		// on a 1080 px screen gets 1080, while a 2000 px map keeps 2000.
		int screenCurrentWith=StaticInfo.realMapWidth;
		int screenCurrentHeigth=StaticInfo.realMapHeigth;
		if(StaticInfo.realMapWidth < Variable.ScreenWidth){
			screenCurrentWith=Variable.ScreenWidth;
		}
		if(StaticInfo.realMapHeigth < Variable.ScreenHeight){
		screenCurrentHeigth=Variable.ScreenHeight;
		}
		FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(screenCurrentWith, screenCurrentHeigth);
		v.setLayoutParams(para);
	}
	/**
	 * @说明     调整每一个View的大小（FrameLayout）
	 * @param v
	 */
	public void resetFrameLayoutSize(View v) {
		
		// Same sizing as resetViewSize; FrameLayout params only fit views whose parent is a
		// FrameLayout.
		int screenCurrentWith=StaticInfo.realMapWidth;
		int screenCurrentHeigth=StaticInfo.realMapHeigth;
		if(StaticInfo.realMapWidth < Variable.ScreenWidth){
			screenCurrentWith=Variable.ScreenWidth;
		}
		if(StaticInfo.realMapHeigth < Variable.ScreenHeight){
		screenCurrentHeigth=Variable.ScreenHeight;
		}
		
		//宽高不小于屏幕尺寸
		FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(screenCurrentWith, screenCurrentHeigth);
		v.setLayoutParams(para);
	}/**
	 * @说明     调整每一个View的大小（LinearLayout）
	 * @param v
	 */
	public void resetLinearLayoutSize(View v) {
		
		int screenCurrentWith=StaticInfo.realMapWidth;
		int screenCurrentHeigth=StaticInfo.realMapHeigth;
		if(StaticInfo.realMapWidth < Variable.ScreenWidth){
			screenCurrentWith=Variable.ScreenWidth;
		}
		if(StaticInfo.realMapHeigth < Variable.ScreenHeight){
		screenCurrentHeigth=Variable.ScreenHeight;
		}
		
		//宽高不小于屏幕尺寸
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(screenCurrentWith, screenCurrentHeigth);
		// LinearLayout params are only honoured when v sits in a LinearLayout.
		v.setLayoutParams(para);
	}
		@Override
		protected void onResume() {
			System.out.println("生命onResume");
			super.onResume();
		}

	      @Override
	      protected void onPause() {
	    	  System.out.println("暂停");
			super.onPause();
			// Reset on pause as well as on destroy, so the path is back to MConfig.imagepath
			// whenever this screen leaves the front.
			Variable.imagedownloadPath = MConfig.imagepath;
		}

	      @Override
	      protected void onStop() {
	    	  System.out.println("停止");
				super.onStop();
			}

	      /**
	       * 程序关闭时恢复图片下载路径
	        */
	      @Override
	      protected void onDestroy() {
	    	  super.onDestroy();
	    	  Variable.imagedownloadPath = MConfig.imagepath;
	      }
  
}
