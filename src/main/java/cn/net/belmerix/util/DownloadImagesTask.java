/*
 * Loads the picture for an ImageView on a background thread. The view's tag string supplies the
 * image id and kind. When a drawable comes back, it is set on the UI thread with FIT_START
 * scaling. Only the first view passed to execute is used.
 */
package cn.net.belmerix.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.ViewSizeTool;

public class DownloadImagesTask extends AsyncTask<ImageView, Void, Drawable> {

	private final String TAG = "DownloadAndShowImageTask";
	private Context context;
	ImageView imageView = null;
	Drawable drawable = null;
	String tag, type, imageid;
	int imageWidth;
	/**
	 * Defaults to half the screen height until setImageHeight changes it.
	 */
	int imageHeight = Variable.ScreenHeight / 2;
	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public DownloadImagesTask(Context context) {
		this.context = context;
	}

	@Override
	protected Drawable doInBackground(ImageView... params) {
		imageView = params[0];
		tag = (String) imageView.getTag();
		// 标签末两位为图片类型，其余为图片id
		type = tag.substring(tag.length() - 2);
		// Example: the tag "57th" gives type "th" and id "57". A tag shorter than two characters
		// makes substring throw.
		imageid = tag.substring(0, tag.length() - 2);
		return download_Image(imageid);
	}
	//往ImageView中设置图片大小
	private void setImageSize(View view,Drawable drawable){
		// Width follows the drawable's aspect ratio at a height of the screen height minus 120 dp.
		// A 400x300 picture at a 1000 px height gives 1333.
		double width_height=drawable.getIntrinsicWidth()*1.0/drawable.getIntrinsicHeight();	           		
		int height=Variable.ScreenHeight-new DensityUtil(context).dip2px(120.0F);		         
		int width=(int)(height*width_height);	
		ViewSizeTool.resetViewSize(view, width, height);//改变imageview高宽
	}
	@Override
	protected void onPostExecute(Drawable result) {
		if (result != null) {
			imageView.setImageDrawable(result);
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
		}
	}

	private Drawable download_Image(String imageid) {
		drawable = null;
		MyImageUtils imageUtils = new MyImageUtils(context,
				MConfig.Server, MConfig.imageDoloadPath);
		// The literal text "null" in the tag means no image; the method returns null and
		// onPostExecute leaves the view unchanged.
		if (!imageid.equals("null")) {
			// The checks run in order, so a type containing "t" takes the thumbnail path even if
			// it also contains "n" or "b". A type with none of these letters returns null.
			if (type.contains("t")) {
				Log.i(TAG, "downLoad imageth");
				drawable = imageUtils.downloadAndShowImageth(imageid);
				imageUtils.downloadImageThById(imageid);
			} else if (type.contains("n")) {
				Log.i(TAG, "downLoad image normal");
				drawable = imageUtils.downloadAndShowImage(imageid);
				imageUtils.downloadImageById(imageid, false);
			} else if (type.contains("b")) {				
				drawable = imageUtils.downloadAndShowImage(imageid);
				imageUtils.downloadImageById(imageid, false);
			} 
		}		
		return drawable;
	}
}
