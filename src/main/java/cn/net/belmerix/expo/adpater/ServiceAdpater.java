/*
 * Shows fixed strings as rows that share equally one half of the screen height left after a 45 dp
 * strip. Each row is inflated anew from service_item and sized in getView from the height worked
 * out once in the constructor.
 */
package cn.net.belmerix.expo.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.wuhan.museum.R;

public class ServiceAdpater extends MyBaseAdapter{
	private String[] item_string;
    private Context context;
	public ServiceAdpater(String[] item_string, Context context) {
		super();
		this.item_string = item_string;
		this.context = context;
		viewholder = new viewholder();
		// Half of the screen height left after subtracting 45 dp in pixels; a 1920 px screen at
		// density 3 gives (1920 - 135) / 2 = 892.
		height = (Variable.ScreenHeight - DensityUtil.DipToPixels(context, 45))/2;
	}
	private int height;
	@Override
	public int getCount() {
		return item_string.length;
	}

	@Override
	public Object getItem(int position) {
		return item_string[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.service_item, null);
		viewholder.textView = (TextView) view.findViewById(R.id.textview);
		viewholder.textView.setText(item_string[position]);
		// Each row takes the full screen width and an equal slice of that height; 892 over 4 items
		// gives 223 px per row, with integer division dropping the remainder.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Variable.ScreenWidth, height/item_string.length);
		viewholder.textView.setLayoutParams(layoutParams);
		return view;
	}
	private viewholder viewholder;
	class viewholder{
		TextView textView;
	}
}
