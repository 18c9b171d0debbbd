/*
 * Lists service-type places from the local database and opens RimMuseumDetailActivity for the
 * tapped row, passing the whole PlaceBean plus its translated title.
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

public class RimMuseumActivity extends ParentActivity {
	private DBSearch dbSearch;
	private List<PlaceBean> placeBeans;
	private ListView listview;
	TranslateTool translateTool;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rim_museum);
		init();
	}
	private void init(){
		findViewById(R.id.titleimage).setVisibility(View.GONE);
		TextView title=(TextView) findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText("周边博物馆推荐");
		RelativeLayout title_bg=(RelativeLayout) findViewById(R.id.title_bg);
		title_bg.setBackgroundColor(Color.GRAY);
		title_bg.getBackground().setAlpha(150);
		
		translateTool = new TranslateTool(this);
		dbSearch = new DBSearch(this);
		placeBeans = new ArrayList<PlaceBean>();
		listview = (ListView) findViewById(R.id.listview);
		// The inner joins drop places that have no translation row for their title or no placetype
		// row. "sequence IS NULL" sorts 0 before 1, so places with a sequence come first in
		// sequence order, then those without one, with ties broken by placeid.
		String sql = "select place.* from place join translation on original = title join placetype on placetype.placetypeid = place.placetypeid where placetype.placetype = 'service' ORDER BY place.sequence IS NULL,sequence,placeid";
		placeBeans = dbSearch.getPlaceBeans(sql);
		
		// The adapter and the click handler both index the same placeBeans list, so a click
		// position maps straight to the row it shows.
		listview.setAdapter(new RimMuseumListViewAdpater(placeBeans, this));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(RimMuseumActivity.this,
						RimMuseumDetailActivity.class);
				Bundle bundle = new Bundle();
				// PlaceBean is Serializable. The detail page reads it back
				// under the key "placebean".
				bundle.putSerializable("placebean", placeBeans.get(position));

				intent.putExtras(bundle);

				// The translated title travels as a separate extra next to the serialized bean.
				intent.putExtra("title", translateTool
						.translate(placeBeans.get(position).getTitle()));
				startActivity(intent);
			}

		});
	}
}
