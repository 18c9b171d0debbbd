/*
 * Lists news messages from the local database, newest first, and opens one in NewsDetailActivity
 * when tapped. onCreate sets the layout, colours the title bar, then init fills the list.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.adpater.NewSAdpater;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

public class NewActivity extends ParentActivity {

	private ListView mylistview;
	DBSearch dbSearch;
	private List<MessageBean> newsbean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heritage);
		RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
		title_bg.setBackgroundColor(getBGColor(R.color.app_bg));
		
		init();
	}

	private void init() {
		mylistview = (ListView) findViewById(R.id.mylistview);
		// The layout's title image is swapped for a text title reading the news string.
		findViewById(R.id.titleimage).setVisibility(View.GONE);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getString(R.string.news));

		dbSearch = new DBSearch(this);
		newsbean = new ArrayList<MessageBean>();
		// Only rows with messagetype 'info' are listed, sorted by the announce column parsed with
		// SQLite's datetime, descending.
		String sql = "select * from message where messagetype = 'info' order by datetime(announce) desc";
		// The empty list made above is replaced by this query result.
		newsbean = dbSearch.getMessageBeans(sql);
		mylistview.setAdapter(new NewSAdpater(this, newsbean, MConfig.fontFace));
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Intent intent = new Intent(NewActivity.this, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				// The tapped position indexes straight into newsbean because the adapter holds the
				// same list; the bean travels serialized under "newsbean".
				bundle.putSerializable("newsbean", newsbean.get(postion));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
