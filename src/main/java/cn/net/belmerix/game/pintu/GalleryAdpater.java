/*
 * Supplies the gallery strip with one thumbnail per drawable id passed to the constructor,
 * inflating a new item view on every getView call. The activity adds indexes of placed pieces to
 * the public success list and calls notifyDataSetChanged, after which those thumbnails draw at
 * half opacity.
 */
package cn.net.belmerix.game.pintu;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdpater extends BaseAdapter{
	
	private int[] imagesid;
	private Context context;
	private Viewholder viewholder;
	private LinearLayout.LayoutParams layoutParams;
	public List<Integer> success;  
	public GalleryAdpater(int[] imagesid,Context context){
		this.imagesid = imagesid;
		this.context = context;
		viewholder = new Viewholder();
		// Thumbnails get content width and a fixed height of 150 pixels.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 150);
		success = new ArrayList<Integer>();  
	}
	@Override
	public int getCount() {
		return imagesid.length;
	}

	@Override
	public Object getItem(int position) {
		return imagesid[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, while getItem returns the drawable resource id at that
		// position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	        View convertView1 = View.inflate(context, R.layout.pintu_item, null);
			viewholder.imageview = (ImageView) convertView1.findViewById(R.id.image);
			viewholder.imageview.setImageResource(imagesid[position]);
			viewholder.imageview.setLayoutParams(layoutParams);
			// 已拼好的图片半透明显示
			for(int i = 0;i<success.size();i++){
				if(success.get(i)==position){
					viewholder.imageview.setAlpha(0.5f);
				}
			}
		return convertView1;
	}
	class Viewholder {
		ImageView imageview;
		TextView textView;
	}
	public  void resetImageSize(View imageView,int height,int x ,int y) {  
	    // Width follows the x:y ratio at the given height, e.g. height 150 with x 4 and y 3 gives
	    // 600/3 = 200.
	    int width = (int) (((float)x*height) / y);  
	    Log.i(getClass().getSimpleName(), "width:" + width + " height:" + height);  
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  
	            width, height);  
	    imageView.setLayoutParams(params); 
	}
	

}
