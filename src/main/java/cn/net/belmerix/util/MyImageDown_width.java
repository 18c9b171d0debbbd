/*
 * Reuses MyImageDown_height's download and, once it finishes, sets the target ImageView's height
 * so the image keeps its aspect ratio at the given width.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.MyConst;

/**
 * 图片下载，按给定宽度等比调整ImageView高度后显示；下载与MyImageDown_height相同
 */
@SuppressLint("NewApi")
public class MyImageDown_width extends MyImageDown_height {
	private Context context = null;
	private int ViewWidth;

	public MyImageDown_width(Context context, int ViewWidth) {
		super(context, 0, null);
		this.context = context;
		this.ViewWidth = ViewWidth;
	}

	@Override
	protected void onPostExecute(Drawable result) {
		// The failure toast shows only once, because MyConst.IS_HINT is cleared after it until
		// something sets it true again.
		if (isErro && MyConst.IS_HINT) {
			Toast.makeText(context, "加载失败！请检查您的网络连接...",
					Toast.LENGTH_SHORT).show();
			MyConst.IS_HINT = false;
		} else if (result != null) {
			//变换宽度
			Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
			ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			// 高度按给定宽度等比缩放
			layoutParams.height = ViewWidth * height / width;
			image.setLayoutParams(layoutParams);
			image.setImageBitmap(bitmap);
		}
		// The progress dialog closes on both success and failure.
		dialog.dismiss();
	}

}
