/*
 * Loads the places of one category from the local database into a list and opens HeritageDefault
 * with the PlaceBean of the tapped row.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.adpater.HeritageAdpater;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 非物质文化遗产的列表
 */
public class HeritageActivity extends ParentActivity {
	
	
	private ListView mylistview;
	private DBSearch dbSearch;
	private List<PlaceBean> placebeans;
	private TextView title_text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_heritage);
		init();
	}

	private void init() {
		// The title bar shows a text title and hides the title image.
		RelativeLayout title_bg = (RelativeLayout) this.findViewById(R.id.title_bg);
		title_bg.setBackgroundColor(getBGColor(R.color.app_bg));
		mylistview=(ListView) findViewById(R.id.mylistview);
		title_text = (TextView) this.findViewById(R.id.title_text);
		title_text.setText(getStr(R.string.feiwuzhi));
		title_text.setVisibility(View.VISIBLE);
		this.findViewById(R.id.titleimage).setVisibility(View.GONE);
		dbSearch=new DBSearch(this);
		placebeans=new ArrayList<PlaceBean>();
		// Joins placecategory to place on placeid and keeps only rows whose category is 313. The
		// list returned by getPlaceBeans replaces the empty one created above.
		String sql = "select * from placecategory pa ,place p where pa.[placeid] = p.[placeid] and pa.[categoryid] = 313";
		placebeans=dbSearch.getPlaceBeans(sql);
		mylistview.setAdapter(new HeritageAdpater(this, placebeans));
		
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(HeritageActivity.this, HeritageDefault.class);
				Bundle bundle=new Bundle();
				// position indexes placebeans directly because the adapter was built from this
				// same list. PlaceBean is Serializable, and the "placebean"
				// key must match the one HeritageDefault reads.
				bundle.putSerializable("placebean", placebeans.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
	}
	
	
}
