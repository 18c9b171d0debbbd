/*
 * Lists places that have video files and opens the player for the one tapped. onCreate runs
 * initData once to query the database and find the views. onStart calls init each time the screen
 * becomes visible, attaching a fresh adapter over the same placeBeans list, so returning to the
 * screen does not query the database again.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.adpater.VideoListAdpater;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.FileBean;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends ParentActivity {

	private ListView listview;

	private TextView text;
	private DBSearch dbSearch;
	private List<PlaceBean> placeBeans;
	private List<FileBean> files;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viedeolist);
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();

		init();
	}

	private void initData() {

		dbSearch = new DBSearch(this);
		placeBeans = new ArrayList<PlaceBean>();
		files = new ArrayList<FileBean>();

		// The join returns one row for each place–file pair whose file type is video.
		String sql = "select * from place p,file f where p.[placeid] = f.[placeid] and f.[file_type]='video'";
		placeBeans = dbSearch.getPlaceBeans(sql);

		findViewById(R.id.titleimage).setVisibility(View.GONE);
		text = (TextView) findViewById(R.id.title_text);
		text.setText("大开影视");
		text.setVisibility(View.VISIBLE);
		listview = (ListView) findViewById(R.id.Videolistview);
	}

	private void init() {
		listview.setAdapter(new VideoListAdpater(VideoListActivity.this,
				placeBeans));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(VideoListActivity.this,
						VideoPlayingActivity.class);

				// The position indexes placeBeans, the same list the adapter shows, so the tapped
				// row and the place match. The place id is turned into a string for
				// getFileByPlaceid.
				FileBean fileBean = dbSearch.getFileByPlaceid(""
						+ placeBeans.get(position).getPlaceid());

				Bundle bundle = new Bundle();
				// VideoPlayingActivity reads this extra under the same "filebean" key. If the
				// lookup returned null, the player receives null and loads nothing.
				bundle.putSerializable("filebean", fileBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
