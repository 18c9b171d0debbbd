/*
 * Lists the maps stored in the database and opens the chosen one in MapActivity. onCreate loads
 * mapBeans and binds them to the ListView through MapAdpater, and onStart attaches the click
 * handler. openMap stores the map id in the global Variable.currentMapID before starting
 * MapActivity, which reads it. When the database holds exactly one map, onResume opens it straight
 * away and finishes, so the list is skipped. Pausing or destroying the screen resets
 * Variable.imagedownloadPath to MConfig.imagepath.
 */
package cn.net.belmerix.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.dialog.LoadingAlertDialog;
import cn.net.belmerix.expo.adpater.MapAdpater;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MapBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.libs.R;
import cn.net.belmerix.museum.ui.ParentActivity;
import cn.net.belmerix.util.MConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class MapChooseActivity extends ParentActivity {
	
	
	
	private final String TAG = "MapChooseActivity";
	
	TextView mapNameText;
	
	/**
	 * Replaced in init by the database result; this same list goes to the adapter and is indexed
	 * by click position.
	 */
	List<MapBean>	 mapBeans = new ArrayList<MapBean>();
	
	TranslateTool translateTool;
	 ListView listView;
	 
	 DBSearch search;
	 
	
	 /**
	  * Dismissed in onResume and onDestroy whenever it is non-null.
	  */
	 LoadingAlertDialog loadingAlertDialog;
	 
	/**
	 * 菜单图标数组
	 */
	int[] icons = new int[] {
			R.drawable.ic_launcher,
			R.drawable.ic_launcher
			
			};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Variable.imagedownloadPath = Variable.imagedownloadPath;
		setContentView(cn.net.belmerix.wuhan.museum.R.layout.activity_list);
		
		
		TextView title = (TextView) findViewById(cn.net.belmerix.wuhan.museum.R.id.title_text);
		title.setText("查看地图");
		
		init();
	}
	private void init() {
		
		translateTool = new TranslateTool(this);
		
		search = new DBSearch(this);
		 listView = (ListView) findViewById(R.id.listView);
		
		 //数据库返回的地图
		 mapBeans = search.getMapBeans();
		 
		 setListData(mapBeans);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Attached in onStart, which runs after onCreate has assigned listView.
		listViewItemAction();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Variable.imagedownloadPath = Variable.imagedownloadPath;
		if (loadingAlertDialog != null) {
			loadingAlertDialog.dismiss();
		}
		if(mapBeans!=null){
			Log.i(TAG, "mapBeans:"+mapBeans.size());
			// With one map, the chooser opens it directly and finishes itself, so going back from
			// the map skips this screen.
			if(mapBeans.size()==1){
				
				openMap(mapBeans.get(0));
				if (loadingAlertDialog != null) {
					loadingAlertDialog.dismiss();
				}
				finish();
				
				
			}
		}
		
	}
	
	/**
	 * 绑定菜单数据
	 * @param mapBeans
	 * @return
	 */
	private List<Map<String, Object>> getData(List<MapBean> mapBeans) {
		// Builds one row per map with translated building and floor names and an icon; icons[i]
		// limits this to as many maps as the array holds, two here.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		////如果什么都没有的话直接返回
		if(mapBeans.size()==0){
			return list;
		}else{
			
			int i=0;
			for (MapBean mapBean : mapBeans) {
				Map<String, Object> item=new HashMap<String, Object>();
				String buildingName = mapBean.getBuildingName();
				String floorName = mapBean.getFloorName();
				
				buildingName = translateTool.translate(buildingName);
				floorName = translateTool.translate(floorName);
				
				
				
					item.put("buildingName", buildingName);
					item.put("floorName", floorName);
				
				
				item.put("icon", icons[i]);
				i++;
				list.add(item);
			}
			
			return list;
		}
	}

	
	
	/**
	 * 设置ListView的数据源
	 */
	private void setListData( List<MapBean>	 mapBeans) {
		
		// A null list only shows a toast and leaves the ListView without an adapter; an empty list
		// still gets one.
		if(mapBeans==null)
		{
			Toast.makeText(getApplicationContext(), "没有数据", 3).show();
		}
		else
		{
			MapAdpater adapter = new MapAdpater(mapBeans, MapChooseActivity.this);
		
		 
					listView.setAdapter(adapter);
		}

	}
	
	
	
	private void listViewItemAction() {
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG, "before");
				// position is the clicked row, and it indexes the same list that was given to the
				// adapter.
				openMap(mapBeans.get(position));
				Log.i(TAG, "after");            
				
			}
			
		});
		
	}
	
	
	
	
	/**
	* 方法说明:打开地图
	* @param mapBean
	 */
	private void openMap(MapBean mapBean) {
		Intent intent=new Intent(MapChooseActivity.this, MapActivity.class);
		// Set here because MapActivity reads this global in onCreate. The flag "mapchoose" does
		// not end with "mustsee", so MapActivity loads the map's places from the database.
		Variable.currentMapID = mapBean
					.getMapid();
		Log.i(TAG, "start map mapid:"+Variable.currentMapID);
		// MapActivity shows this translated floor name as its title.
		intent.putExtra("title", translateTool.translate(mapBean.getFloorName()));
		intent.putExtra("flag", "mapchoose");
		
		
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		if (loadingAlertDialog != null) {
			loadingAlertDialog.dismiss();
		}
		super.onDestroy();
		Variable.imagedownloadPath = MConfig.imagepath;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Also reset on pause, matching MapActivity, so the default path is in place whenever this
		// screen leaves the front.
		Variable.imagedownloadPath = MConfig.imagepath;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
