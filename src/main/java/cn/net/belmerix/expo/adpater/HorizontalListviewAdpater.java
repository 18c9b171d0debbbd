/*
 * Shows a horizontal list of category titles, read once from the local database in the
 * constructor. The query joins category to translation and keeps the chinese text for five
 * category ids. Each row sets the title in two TextViews; the row whose position equals the static
 * index hides the first one and shows the linear container. Each constructor resets index to 2,
 * and all instances share it.
 */
package cn.net.belmerix.expo.adpater;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListviewAdpater extends MyBaseAdapter {

	private Context context;
	private ViewHolder viewHolder;
	private List<String> list;
	private SQLiteDatabase db;
	private int [] categoryid={237,239,240,241,242};
	public static int index;

	public HorizontalListviewAdpater(Context context) {
		super();
		index=2;
		this.context = context;
		viewHolder=new ViewHolder();
		db = MyDatabase.getInstance(context);
		list=new ArrayList<String>();
		// gettitle must run after db and list are assigned, because it queries db and appends to
		// list.
		gettitle();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		convertView=View.inflate(context, R.layout.horizontal_item, null);
		viewHolder.textView1=(TextView)convertView.findViewById(R.id.text1);
		viewHolder.textView2=(TextView)convertView.findViewById(R.id.text2);
		viewHolder.linearLayout=(LinearLayout)convertView.findViewById(R.id.linear);

		viewHolder.textView1.setText(list.get(position));
		viewHolder.textView2.setText(list.get(position));
		// Only the selected row changes visibility; the other rows keep their layout defaults,
		// since every row is freshly inflated.
		if(index==position){
			viewHolder.textView1.setVisibility(View.GONE);
			viewHolder.linearLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}



	class ViewHolder{
		TextView textView1;
		TextView textView2;
		LinearLayout linearLayout;
	}

	private void gettitle(){
		// There is no ORDER BY, so row order is whatever SQLite returns. The join drops categories
		// without a matching translation, so the list can hold fewer than five titles, and several
		// translations of one category add duplicate entries.
		String sql="select ca.categoryid, t.[chinese] from category ca,translation t where ca.category = t.original and (ca.[categoryid]= 237 or ca.[categoryid]=239 or ca.[categoryid]=240 or ca.[categoryid]=241 or ca.[categoryid]=242)";

		Cursor cursor=db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			String title=cursor.getString(cursor.getColumnIndexOrThrow("chinese"));
			System.out.println(title);
			list.add(title);
		}
		// Only the cursor is closed; db stays held by the adapter.
		cursor.close();
	}

}
