/*
 * Holds the shared map matrix that MyMapbackView and LocationOverlay read each time they draw,
 * plus public fields that other code sets. getMatrix is overridden to return this field instead of
 * the view's own transform.
 */
package cn.net.belmerix.expo.map;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 地图容器：保存地图的平移缩放矩阵，地图和图标层按它绘制
 */
public class MyFrameLayout extends FrameLayout {

	/** 地图坐标到屏幕坐标的矩阵 */
	public Matrix matrix = new Matrix();
	/** 屏幕高度中不属于地图的部分（标题栏等） */
	public int minusHeight = 0;
	/** 手指是否已抬起 */
	public boolean pointerUP = false;
	/** 双指缩放的中心点 */
	public PointF centerPiont;

	public MyFrameLayout(Context context) {
		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		// Copies the values into the existing Matrix object, so layout.matrix stays the same
		// instance and later edits to the caller's matrix do not leak in.
		this.matrix.set(matrix);
		invalidate();
	}
}
