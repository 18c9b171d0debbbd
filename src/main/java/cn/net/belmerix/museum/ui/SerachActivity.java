/*
 * Looks up one place by the code the user types and opens its detail screen, or starts a QR-code
 * scan instead. The search button and the keyboard's search action both call query. query reads
 * the first matching row of the place table into a PlaceBean and hands it to
 * MustSeeDetailActivity; a code with no match only shows a toast.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.wuhan.museum.R;

import com.google.zxing.client.android.CaptureActivity;

public class SerachActivity extends ParentActivity implements View.OnClickListener {

	private EditText myEdittext;
	private ImageButton serach, qrcode;
	private Intent intent;
	private SQLiteDatabase db;
	private PlaceBean placeBean;
	private TextView title_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_serach);
		init();
	}

	private void init() {
		myEdittext= (EditText) findViewById(R.id.myEdittext);
		serach = (ImageButton) findViewById(R.id.serach);
		qrcode = (ImageButton) findViewById(R.id.qrcode);
		
		findViewById(R.id.titleimage).setVisibility(View.GONE);
		
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("文物查询");
		
		// Both buttons are given a third of Variable.ScreenWidth as width, with 173 by 193 as
		// their base size.
		resetImageSize(serach, Variable.ScreenWidth / 3, 173, 193);
		resetImageSize(qrcode, Variable.ScreenWidth / 3, 173, 193);
		
		serach.setOnClickListener(this);
		qrcode.setOnClickListener(this);
		db = MyDatabase.getInstance(this);
		
		// Returning true only for the search action marks that action as handled. Any other editor
		// action returns false and keeps its default behaviour.
		myEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				boolean flg = false;
				
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					System.out.println("搜索");
					query();
					flg = true;
				}
				return flg;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The view id picks the action; clicks from any other view fall through the switch and do
		// nothing.
		switch (v.getId()) {
		case R.id.serach:
			query();
			break;
		case R.id.qrcode:
			intent = new Intent(SerachActivity.this,
					CaptureActivity.class);
			startActivity(intent);
			break;
		}

	}

	private void query() {
		String symbol = myEdittext.getText().toString().trim();
		// The typed code is bound as a ? argument, so it is matched as a plain value and never
		// spliced into the SQL text.
		String sql = "select * from place where symbol = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { symbol });
		// Only the first row is read, even if several places share the symbol.
		// getColumnIndexOrThrow throws if any named column is missing from the place table.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			placeBean = new PlaceBean();
			placeBean.setPlaceid(cursor.getInt(cursor
					.getColumnIndexOrThrow("placeid")));
			placeBean.setParentid(cursor.getInt(cursor
					.getColumnIndexOrThrow("parentid")));
			placeBean.setPlacetypeid(cursor.getString(cursor
					.getColumnIndexOrThrow("placetypeid")));
			placeBean.setTitle(cursor.getString(cursor
					.getColumnIndexOrThrow("title")));
			placeBean.setSubtitle(cursor.getString(cursor
					.getColumnIndexOrThrow("subtitle")));
			placeBean.setDescription(cursor.getString(cursor
					.getColumnIndexOrThrow("description")));
			placeBean.setIcon_imageid(cursor.getString(cursor
					.getColumnIndexOrThrow("icon_imageid")));
			placeBean.setImageid1(cursor.getString(cursor
					.getColumnIndexOrThrow("imageid1")));
			placeBean.setImageid2(cursor.getString(cursor
					.getColumnIndexOrThrow("imageid2")));
			placeBean.setImageid3(cursor.getString(cursor
					.getColumnIndexOrThrow("imageid3")));
			placeBean.setImageid4(cursor.getString(cursor
					.getColumnIndexOrThrow("imageid4")));
			placeBean.setImageid5(cursor.getString(cursor
					.getColumnIndexOrThrow("imageid5")));
			placeBean.setProvider((cursor.getString(cursor
					.getColumnIndexOrThrow("provider"))));
			placeBean.setSimple_page((cursor.getString(cursor
					.getColumnIndexOrThrow("simple_page"))));
			placeBean.setMapid(cursor.getString(cursor
					.getColumnIndexOrThrow("mapid")));
			// The realx and realy columns fill the bean's X and Y.
			placeBean.setX(cursor.getInt(cursor.getColumnIndexOrThrow("realx")));
			placeBean.setY(cursor.getInt(cursor.getColumnIndexOrThrow("realy")));
			placeBean.setR(cursor.getInt(cursor.getColumnIndexOrThrow("r")));
			placeBean.setCollect(cursor.getInt(cursor
					.getColumnIndexOrThrow("collect")));
			placeBean.setSequence((cursor.getString(cursor
					.getColumnIndexOrThrow("sequence"))));
			placeBean.setSymbol((cursor.getString(cursor
					.getColumnIndexOrThrow("symbol"))));
			// The cursor is closed in both branches, here only after every column has been copied
			// into the bean.
			cursor.close();
			intent = new Intent(SerachActivity.this,
					MustSeeDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("placebean", placeBean);
			intent.putExtras(bundle);
			// The flg extra carries ExhibitorProductS alongside the bean; how it is read is up to
			// MustSeeDetailActivity.
			intent.putExtra("flg", "ExhibitorProductS");
			startActivity(intent);
		} else {
			cursor.close();
			Toast.makeText(this, "您输入的编号不正确", Toast.LENGTH_SHORT).show();
		}
	}

}
