/*
 * Lists the panoramas stored for one place and opens the chosen one in PanoramaGL_360. Rows come
 * from the local "panorama" table for the "placeid" extra, ordered by sequence. They fill
 * panoramaBeans, which the adapter and the click handler both index by position. With exactly one
 * row the list is skipped and that panorama opens at once. With none, a toast is shown and the
 * screen closes. Opening needs an active network. A full image already on disk starts the viewer,
 * and a missing one is downloaded instead.
 */
package cn.net.belmerix.museum.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PanoramaBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.AsyncImageLoader;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.wuhan.museum.R;
import cn.net.belmerix.wuhan.uitl.DownloadImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *360全景列表
 *
 */
public class PanoramaGL_360_List extends ParentActivity{
	private ListView listview;
	private TextView title_text;
	private TranslateTool translateTool;
	private List<PanoramaBean> panoramaBeans;
	/**
	 * Built at field initialization with this activity as its context.
	 */
	private DBSearch dbSearch = new DBSearch(this);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_360_list);
		init();
		setinitData();
	}
	
	private void init(){
		findViewById(R.id.titleimage).setVisibility(View.GONE);
		title_text=(TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		listview=(ListView) findViewById(R.id.listview);
	}
	
	
	private void setinitData(){
		translateTool = new TranslateTool(this);
		Intent intent=getIntent();
		// The screen title comes from the "title" extra.
		title_text.setText(intent.getStringExtra("title"));
		
		panoramaBeans=new ArrayList<PanoramaBean>();
		// The list must exist before this call fills it. A missing "placeid" extra becomes 0.
		setimagePath(intent.getIntExtra("placeid", 0));
		
		listview.setAdapter(new myAdpater());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
								// The position indexes panoramaBeans directly, since the adapter
								// serves the same list.
								loadImageTo360(panoramaBeans.get(position).getImageid_equirect());
			}
		});
	}
	
	private void setimagePath(int placeid){
		dbSearch.getPanoramaBeans();
		// placeid is an int, so it is concatenated as a number.
		String sql = "select * from panorama  where placeid = " + placeid
				+ " order by sequence ";
		db = MyDatabase.getInstance(this);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PanoramaBean panoramaBean = new PanoramaBean();
				panoramaBean.setPanoramaid(cursor.getInt(cursor.getColumnIndexOrThrow("panoramaid")));
				panoramaBean.setImageid_equirect(cursor.getString(cursor.getColumnIndexOrThrow("imageid_equirect")));
				panoramaBean.setPlaceid(cursor.getString(cursor.getColumnIndexOrThrow("placeid")));
				panoramaBean.setSequence(cursor.getString(cursor.getColumnIndexOrThrow("sequence")));
				panoramaBean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
				panoramaBeans.add(panoramaBean);
			}
			// A single row opens the viewer and closes this list. Two or more rows leave the list
			// showing.
			if (panoramaBeans.size() == 1) {
				loadImageTo360(panoramaBeans.get(0).getImageid_equirect());
				finish();
			}
		}else{
			// No rows: toast and close. Execution falls through, so the cursor is still closed
			// below.
			Toast.makeText(this, "此处没有虚拟游览！~", Toast.LENGTH_SHORT).show();
			finish();
		}
		cursor.close();
	}
	
	/**
	 * The network check comes first, so nothing opens offline even when the file is cached.
	 * Drawable.createFromPath returns null when <imageid>.png is missing or unreadable.
	 */
	@SuppressLint("NewApi")
	public void loadImageTo360(String imageid) {
		if (isOpenNetwork()) {
			String path=Variable.imagedownloadPath + imageid + ".png";
			Drawable bm = Drawable.createFromPath(path);
			if (bm == null) {
				// This branch only fetches the file. The viewer is not started here, so a later
				// tap opens it once the file exists.
				DownloadImage downloadImage=new DownloadImage(this, path);
				SharedPreferences sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
				// The URL is built from the server, the image id and the stored token, which
				// defaults to an empty string.
				String url = URLSet.getimagefile(Variable.Server, imageid,
						sp.getString("token", ""));
				MyImageUtils myImageUtils = new MyImageUtils(this,
						Variable.Server, Variable.imagedownloadPath);
				myImageUtils.downloadImageById(imageid, false);
				downloadImage.execute(url, path);

			} else {
				Intent intent360 = new Intent(this, PanoramaGL_360.class);
				intent360.putExtra("imagePath", path);
				startActivity(intent360);
			}
		} else {
			Toast.makeText(this, "网络不可用，请检查您的网络！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Returns false when there is no active network, and otherwise whether that network is
	 * available.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	
	/**
	 * Same cache-or-fetch pattern as loadImageTo360, but for the list thumbnail, with no network
	 * check. A cached file is set directly. Otherwise AsyncImageLoader fetches the thumbnail URL
	 * into the view and the path.
	 */
	@SuppressLint("NewApi")
	public void MyloadImagethSrc(ImageView imageview, String imageid, Context context) {
		// The thumbnail is kept as <imageid>th.png, apart from the panorama the viewer opens.
		String path = Variable.imagedownloadPath + imageid + "th.png";
		Drawable bm = Drawable.createFromPath(path);
		if (bm == null) {
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
			String url = URLSet.getimageth(Variable.Server, imageid,
					sp.getString("token", ""));
			MyImageUtils myImageUtils = new MyImageUtils(context,
					Variable.Server, Variable.imagedownloadPath);
			myImageUtils.downloadImage(imageid);
			asyncImageLoader.execute(imageview, url, path);

		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				imageview.setImageDrawable(bm);
			} else {
				imageview.setImageDrawable(bm);
			}
		}
	}
	
	/**
	 * Backed directly by panoramaBeans. Item ids are the positions.
	 */
	class myAdpater extends MyBaseAdapter{
		viewholder viewholder;
		public myAdpater() {
			viewholder = new viewholder();
		}
		@Override
		public int getCount() {
			return panoramaBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return panoramaBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row. It fills the row with the thumbnail and title of the
			// bean at that position.
			View view = View.inflate(PanoramaGL_360_List.this,
					R.layout.list_360_item, null);
			viewholder.imageView = (ImageView) view.findViewById(R.id.image);
			viewholder.textView = (TextView) view.findViewById(R.id.textview);
			MyloadImagethSrc(viewholder.imageView,
					panoramaBeans.get(position).getImageid_equirect(),
					PanoramaGL_360_List.this);
			viewholder.textView.setText(panoramaBeans.get(position).getTitle());
			return view;
		}

		class viewholder {
			ImageView imageView;
			TextView textView;
		}

	}
	
	
}
