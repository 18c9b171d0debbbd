/*
 * Static helpers that link place records to the map overlay. addButtons clears the overlay and
 * lays out one ImageButton per place. It turns stored coordinates into pixels by dividing by 8 and
 * multiplying by the map scale read from the frame layout's matrix. setClick checks in the other
 * direction: given a click point in the same ×8 units that MyTouchListenerImageScale stores in
 * clickPoint, it opens MustSeeDetailActivity for the first place within 60 units.
 */
package cn.net.belmerix.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.museum.ui.MustSeeDetailActivity;
import cn.net.belmerix.wuhan.museum.R;

import java.util.List;

public class MapOverlayTool {
	
	
	public static String TAG = "MapOverlay";
	
	/**
	 * Icon size in pixels, used both as each button's layout size and to offset it so the icon's
	 * bottom centre sits on the place.
	 */
	public static int width_overlay_icon = 30, height_overlay_icon = 34;
	
	/**
	 * Multiplier used in the fallback scale when the frame matrix is unscaled.
	 */
	public static float standScale = 8.0F;

	MyFrameLayout myFrameLayout;
	
	

	public static void setClick(Context context, PointF clickPoint,
			List<PlaceBean> placeBeans) {
		Log.i(TAG, "clcik point x:" + clickPoint.x + " y:" + clickPoint.y);
		for (PlaceBean placeBean : placeBeans) {

			Log.i(TAG, placeBean.toString());
			// For example, a click at (1000,1000) and a place at (1030,1040) are 50 apart, under
			// 60, so that place opens; break stops at the first match, so list order decides
			// between overlapping places.
			double deltaX = clickPoint.x - placeBean.getX();
			double deltaY = clickPoint.y - placeBean.getY();
			double locDistance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
			Log.i(TAG, "distance:"+locDistance);
			// 如果点击点离图标点距离小于60，则认为是点击了该图标
			if (locDistance < 60) {
				
				//跳转详情页
				Intent intent = new Intent();
				intent.setClass(context, MustSeeDetailActivity.class);
				Bundle b = new Bundle();
				// The PlaceBean travels as a Serializable under the key "placebean".
				b.putSerializable("placebean", placeBean);
				intent.putExtras(b);
				intent.putExtra("flg", "ExhibitorProductS");
				context.startActivity(intent);
				
				break;
			}
		}
	}


	/**
	 * 在地图上添加图标
	 * 
	 * @param searchContext
	 * @param resourceMapImageFrameLayout
	 * @param layoutOverlay
	 * @param placeBeans
	 */
	public static void addButtons(Context searchContext,
			final MyFrameLayout resourceMapImageFrameLayout,
			RelativeLayout layoutOverlay, List<PlaceBean> placeBeans) {
		// Clearing first lets repeated calls replace the icons rather than stack them.
		layoutOverlay.removeAllViews();
		Matrix matrix = resourceMapImageFrameLayout.matrix;

		float matrix_scale = 1f;
		float matrix_x = 0f;
		float matrix_y = 0f;
		float[] values = new float[9];
		matrix.getValues(values);
		// Index 0 is MSCALE_X.
		matrix_scale = values[0];

		// A scale of exactly 1 is treated as unset. values is refilled from an identity matrix, so
		// the translations read below are 0, and the scale fits the map to the screen width less
		// 30 px, e.g. (1080-30)×8/4200 = 2.0.
		if (matrix_scale == 1f) {
			Matrix matrix2 = new Matrix();
			matrix2.getValues(values);
			Log.i(TAG, "canvasWidth" + DeviceInfo.screenWidth);
			Log.i(TAG, "DeviceWidth" + DeviceInfo.screenWidth);
			matrix_scale = (DeviceInfo.screenWidth-30)
					* standScale / StaticInfo.realMapWidth;

		}
		matrix_x = values[Matrix.MTRANS_X];
		matrix_y = values[Matrix.MTRANS_Y];

		Log.i(TAG, "matrix scale:" + matrix_scale);

		Log.i(TAG, "beans:" + placeBeans.toString());

		for (PlaceBean p : placeBeans) {

			ImageButton imageSource = new ImageButton(searchContext);

			RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
					width_overlay_icon, height_overlay_icon);
			if (p.getPlacetypeid().equals("1")) {
				imageSource.setBackgroundResource(R.drawable.overlay);

			} else {
				imageSource.setBackgroundResource(R.drawable.overlay);
			}
			Log.i(TAG, "x:"+p.getX());
			Log.i(TAG, "y:"+p.getY());
			Log.i(TAG, "scale:"+matrix_scale);
			Log.i(TAG, "....................");
			// Places with either coordinate exactly 0 get no icon.
			if(p.getX()==0||p.getY()==0)
			{
				continue;

			}
			
			
			// With x 800, y 400 and scale 2, the left margin is 800/8×2 − 15 = 185 and the top
			// margin is 400/8×2 − 34 = 66.
			para.leftMargin = (int) ((p.getX() / 8 * matrix_scale)
					 - width_overlay_icon / 2);
			 para.topMargin = (int) ((p.getY() / 8
					 * matrix_scale)- height_overlay_icon);
			 imageSource.setLayoutParams(para);

				layoutOverlay.addView(imageSource);//将图标添加到屏幕上

		}
	}
	
}
