/*
 * Draws its child icons shifted by only the translation part of the map container's matrix, so
 * they pan with the map but are never rescaled here. Touches are never dispatched to the children,
 * which leaves hit testing to the map's own listener.
 */
package cn.net.belmerix.expo.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 地图上的图标层。图标位置已按缩放算好（MapOverlayTool.addButtons），
 * 这里只随地图平移；点击交给地图的触摸监听按距离判断
 */
public class LocationOverlay extends RelativeLayout {

	private MyFrameLayout mapLayout;
	private float[] values = new float[9];

	public LocationOverlay(Context context, MyFrameLayout mapLayout) {
		super(context);
		this.mapLayout = mapLayout;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The values array is reused on every draw instead of being allocated each frame.
		mapLayout.matrix.getValues(values);
		canvas.save();
		canvas.translate(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false reports the event as unhandled, so it goes on to other views.
		return false;
	}
}
