/*
 * Builds list rows for PlaceBean items, each with a title translated and set in the shared MConfig
 * font, and an icon loaded by the base class's loadImageSrc from the item's icon image id. The
 * icon is scaled as if from a fixed 200x200 original, so it always comes out square at three
 * tenths of the screen width.
 */
package cn.net.belmerix.expo.adpater;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

import java.util.List;

public class HeritageAdpater extends MyBaseAdapter {

	private Context context;
	private List<PlaceBean> list;
	private ViewHolder viewHolder;
	private TranslateTool translateTool;

	public HeritageAdpater(Context context, List<PlaceBean> list) {
		this.context = context;
		this.list = list;
		// One holder for all rows; getView overwrites its views on each call.
		viewHolder=new ViewHolder();
		translateTool=new TranslateTool(context);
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
		convertView=View.inflate(context, R.layout.adpater_heritage, null);

		viewHolder.time=(TextView)convertView.findViewById(R.id.time);
		viewHolder.contex=(TextView) convertView.findViewById(R.id.context);
		viewHolder.contex.setTypeface(MConfig.fontFace);

		viewHolder.image=(ImageView)convertView.findViewById(R.id.image);

		loadImageSrc(viewHolder.image, list.get(position).getIcon_imageid(), context);

		// Example: ScreenWidth 1080 gives width 1080*3/10 = 324, and the 200x200 ratio makes the
		// height 324 too.
		resetImageSize(viewHolder.image, Variable.ScreenWidth*3/10,200,200);


		viewHolder.contex.setText(translateTool.translate(list.get(position).getTitle()));

		return convertView;
	}

	class ViewHolder{

		ImageView image;

		TextView time;
		TextView contex;
	}

	public void resetImageSize(final ImageView image, final int width,
			final int originalWidth, final int originalHeight) {

		// The float cast keeps the ratio exact before truncation; 324 wide at 200:200 gives
		// (int)(200f*324/200) = 324.
		int height=(int) ((float)originalHeight * width / originalWidth);


		Log.i(getClass().getSimpleName(), "width:" + width + " height:"
				+ height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		image.setLayoutParams(params);
	}

}
