/*
 * Shows a list of places of type object in category 314, read from the local database through
 * DBSearch, and opens RimMuseumDetailActivity for a tapped row. The same placeBeans list feeds
 * both the adapter and the click handler, so a row's position indexes straight into it.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.adpater.RimMuseumListViewAdpater;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

public class RimProductActivity extends ParentActivity {

	private List<PlaceBean> placeBeans;
	private DBSearch dbSearch;
	private ListView listview;
	TranslateTool translateTool;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_rim_museum);
		init();
	}

	private void init() {

		findViewById(R.id.titleimage).setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText("文化周边产品");

		RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
		title_bg.setBackgroundColor(Color.GRAY);

		// A value of 150 out of 255 leaves the grey title bar a little over half opaque.
		title_bg.getBackground().setAlpha(150);// 0~255透明度值

		translateTool = new TranslateTool(this);

		dbSearch = new DBSearch(RimProductActivity.this);
		placeBeans = new ArrayList<PlaceBean>();
		listview = (ListView) findViewById(R.id.listview);

		// The join with translation on original = title adds english and chinese columns to each
		// place. Because these are inner joins, a place whose title has no translation row drops
		// out of the result.
		String sql = "select place.*, english, chinese from place join placetype on placetype.placetypeid = place.placetypeid " +
				"join translation on original = title  " +
				"join placecategory on placecategory.placeid = place.placeid  " +
				"where placetype = 'object' and placecategory.categoryid = 314";

		placeBeans = dbSearch.getPlaceBeans(sql);

		listview.setAdapter(new RimMuseumListViewAdpater(placeBeans, this));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(RimProductActivity.this,
						RimMuseumDetailActivity.class);

				Bundle bundle = new Bundle();// 创建Bundle对象
				// The whole bean travels as a Serializable extra under the key placebean. The
				// title is sent separately, after passing through TranslateTool.
				bundle.putSerializable("placebean", placeBeans.get(position));// 装入序列化对象
				intent.putExtras(bundle);

				intent.putExtra("title", translateTool.translate(placeBeans
						.get(position).getTitle()));
				startActivity(intent);

			}
		});
	}

}
