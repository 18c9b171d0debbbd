/*
 * Shows places as video rows, each an image plus a translated title, inflating video_item anew for
 * every position and filling it through one shared holder. The image comes from loadImageSrc,
 * which is not declared in this class and so is inherited from MyBaseAdapter. resetImageSize
 * computes a height that keeps an image's aspect ratio and applies it as layout params.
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
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

import java.util.List;

public class VideoListAdpater extends MyBaseAdapter{
	private Context context;
	private List<PlaceBean> list;
	private TranslateTool translateTool;
	public VideoListAdpater(Context context,List<PlaceBean> list) {
		super();
		this.context = context;
		viewholder = new viewholder();
		this.list = list;
		translateTool = new TranslateTool(context);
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
		// Writes each bean's toString to standard output every time a row is built.
		System.out.println("BEAN:"+list.get(position).toString());
		View view = View.inflate(context, R.layout.video_item, null);
		viewholder.imageView = (ImageView) view.findViewById(R.id.videoimage);
		viewholder.textView = (TextView) view.findViewById(R.id.text);
		viewholder.textView.setTypeface(MConfig.fontFace);
		// The icon id is passed on as it is, null included.
		loadImageSrc(viewholder.imageView, list.get(position).getIcon_imageid(), context);
		viewholder.textView.setText(translateTool.translate(list.get(position).getTitle()));
		return view;
	}
	/**
	 * Shared by all rows; its fields only point at the row built last.
	 */
	viewholder viewholder;
	class viewholder{
		ImageView imageView;
		TextView textView;
	}
	public void resetImageSize(ImageView image,int width,int originalwidth,int originalheigth) {
    	// Keeps the original aspect ratio; width 300 with an original of 400 by 300 gives 225.
    	int height = (int) ((float)originalheigth*width/(float)originalwidth);
		Log.i(this.getClass().getSimpleName(), "width:"+width+" height:"+height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
		image.setLayoutParams(params);
	}
}
