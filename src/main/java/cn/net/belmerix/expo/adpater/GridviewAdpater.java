/*
 * Grid adapter that shows a list of drawables, using each position as both the item id and the
 * index. Each cell inflates gridview_item once, then reuses the recycled view and swaps only the
 * image in gridimage.
 */
package cn.net.belmerix.expo.adpater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.net.belmerix.wuhan.museum.R;

import java.util.List;

/**
 * 相机照片网格
 */
public class GridviewAdpater extends BaseAdapter {
	private List<Drawable> list;
	private Context context;

	/**
	 * The list is held by reference, so a caller that changes it must call notifyDataSetChanged
	 * for the grid to refresh.
	 */
	public GridviewAdpater(List<Drawable> list, Context context) {
		this.list = list;
		this.context = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.gridimage);
		image.setImageDrawable(list.get(position));
		return convertView;
	}

}
