/*
 * Turns touch gestures on an ImageView into a translate-and-scale Matrix: one finger drags, two
 * fingers pinch-zoom around their midpoint, and lifting the last finger records the touch point in
 * image coordinates. ACTION_DOWN copies the displayed matrix into both matrix and savedMatrix.
 * Each MOVE rebuilds matrix from savedMatrix plus the change since the gesture began, and every
 * event ends by writing matrix back to the image. Pinch factors pass through controlSize, which
 * clamps against the static MaxScale and MinScale. Results reach other code through the static
 * totalScale, the static clickPoint and StaticInfo.Mode.
 */
package cn.net.belmerix.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.net.belmerix.expo.constant.StaticInfo;

/**
 * 地图缩放类
 */
@SuppressLint("NewApi")
public class MyTouchListenerImageScale implements android.view.View.OnTouchListener {

	
	private final String TAG = " MyTouchListenerImageScale";
	
	/**
	 * 限制最大最小缩放比例
	 */
	public static float totalScale= 1; //总比例
	/**
	 * Upper zoom limit checked by controlSize; being static, it is shared by every instance of
	 * this listener.
	 */
	public static float MaxScale= 15;
	/**
	 * Lower zoom limit, also static and shared.
	 */
	public static float MinScale= 0.5f;
	
	static int times=0;
	 /**
	  * Set on ACTION_UP to the current translation divided by the current scale, which gives the
	  * image offset in unscaled units.
	  */
	 PointF releativePoint = new PointF();
	/**
	 * 图片对象
	 */
	ImageView image;
	
	Matrix matrix = new Matrix(); 					// 用于平移变换的矩阵
	/**
	 * Each MOVE restarts from this snapshot rather than from matrix, so drag and pinch offsets are
	 * measured from the gesture start and never compound across events.
	 */
	Matrix savedMatrix = new Matrix();				// 用于保存状态的矩阵变换
	
	static final int NONE = 0;						// 非状态
	static final int DRAG = 1;						// 拖动状态
	static final int ZOOM = 2;						// 缩放状态
	/**
	 * DRAG is entered on ACTION_DOWN, ZOOM only when a second finger lands more than 10 px away,
	 * and NONE on ACTION_POINTER_UP; MOVE does nothing in NONE.
	 */
	int mode = NONE;								// 当前状态
	PointF start = new PointF();					// 用于拖动时坐标
	PointF mid = new PointF();						// 缩放时点的坐标
	/**
	 * Only a spacing above 10 px is kept as the pinch baseline, so the ratio newDist / oldDist
	 * never divides by a near-zero distance.
	 */
	float oldDist = 1f;								// 缩放时两点间的距离
	Context context;
	/**
	 * Static and replaced with a new object on every ACTION_UP; null until the first finger lift.
	 */
	public static PointF clickPoint;							// 用于存放点击点的坐标 
	/**
	 * Screen bounds of the image, captured at ACTION_DOWN from the matrix translation plus the
	 * drawing-rect size times the scale.
	 */
	private float left;
	private float right;
	private float top;
	private float bottom;
	/**
	 * Scratch buffer that getMatrixValues refills before the bounds are read.
	 */
	float[] matrixValues = new float[9];
	Rect rect = new Rect();
	boolean pointerUP=false;
	/**
	 * Cleared on ACTION_DOWN and set once a drag offset exceeds 5 px or a pinch step is applied.
	 */
	boolean isDragOrZoom=false;
	
	/**
	 * 构造函数，初始化图片
	 * @param context
	 * @param image
	 */
	public MyTouchListenerImageScale(Context context, ImageView image) {
		this.context = context;
		this.image = image;
	}

	public static float getMaxScale() {
		return MaxScale;
	}

	/**
	 * Static setter, so the new limit applies to every listener at once.
	 */
	public static void setMaxScale(float maxScale) {
		MaxScale = maxScale;
	}

	private void getMatrixValues() {
		matrix.getValues(matrixValues);
	}

	public float getMinScale() {
		return MinScale;
	}

	/**
	 * Instance method that writes the static MinScale, so it also changes the limit for every
	 * instance.
	 */
	public void setMinScale(float minScale) {
		MinScale = minScale;
	}

	/**
	 * 触屏监听
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// 设置ImageView的ScaleType属性位matirx
		image.setScaleType(ImageView.ScaleType.MATRIX);
		// 处理手势
		switch (event.getAction() & MotionEvent.ACTION_MASK) { //有多点触控时
		
			// Masking with ACTION_MASK drops the pointer-index bits, so a second finger going down
			// or up matches the POINTER cases whichever finger it is.
			case MotionEvent.ACTION_DOWN: 	// 手指压下屏幕
				isDragOrZoom = false;
				// Starting from the image's current matrix keeps the view where the last gesture
				// left it instead of snapping back.
				matrix.set(image.getImageMatrix());
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				
				getMatrixValues();
				image.getDrawingRect(rect);
				///当前的图片的位置
				left=matrixValues[Matrix.MTRANS_X];
				top=matrixValues[Matrix.MTRANS_Y];
				// For example, a translation of 40, an X scale of 2 and a rect 300 wide give left
				// 40 and right 640.
				right=left+rect.width()*matrixValues[Matrix.MSCALE_X];
				bottom=top+rect.height()*matrixValues[Matrix.MSCALE_Y];
				mode = DRAG;
				pointerUP=false;
				break;
			case MotionEvent.ACTION_POINTER_2_UP: //两个手指
			{
				pointerUP=true;
				Log.w(TAG, "pointer two up");
				break;
			}
			// Dropping to NONE here means the finger still down cannot drag until a fresh
			// ACTION_DOWN starts a new gesture.
			case MotionEvent.ACTION_POINTER_UP: 	// 手指离开屏幕
				Log.w("FLAG", "ACTION_POINTER_UP");
				mode = NONE;
				pointerUP=true;
				break;
			case MotionEvent.ACTION_UP: 			// 当触屏结束
				Log.i(TAG, "action UP");
				
				float[] curr = new float[9];
				matrix.getValues(curr);
				pointerUP=true;
				// Undoes the translation, then the scale, to get an unscaled image coordinate:
				// finger at x 500, translation 100 and scale 2 give relativeX 200, and clickPoint
				// becomes 1600, the same factor 8 that MapOverlayTool divides place coordinates
				// by.
				float relativeX = (event.getX() - curr[Matrix.MTRANS_X])
						/ curr[Matrix.MSCALE_X];
				float relativeY = (event.getY() - curr[Matrix.MTRANS_Y])
						/ curr[Matrix.MSCALE_Y];
				
				//转换成浏览模式下的坐标
				clickPoint = new PointF(relativeX*8F, relativeY*8F);
				 //视角偏移转换成从0开始
	              releativePoint.x=curr[Matrix.MTRANS_X] / curr[Matrix.MSCALE_X];
	              releativePoint.y=curr[Matrix.MTRANS_Y] / curr[Matrix.MSCALE_Y];
				Log.i(TAG, "ClickX:"+clickPoint.x+" clickY:"+clickPoint.y);
		
				if((event.getX() - start.x) < 2F && (event.getY() - start.y) < 2F && !isDragOrZoom){
				}
				image.invalidate();
				break;
				
			case MotionEvent.ACTION_MOVE: 			// 当触屏移动时
				
				Log.w("FLAG", "ACTION_MOVE");
				if (mode == DRAG) { 				// 拖动
					matrix.set(savedMatrix);
						// Total offset from the down point; for example, start (100,100) and event
						// (130,90) translate savedMatrix by (30,-10).
						deltaX = event.getX() - start.x;
						deltaY = event.getY() - start.y;
						if (deltaX > 5F||deltaY > 5F) {
							isDragOrZoom = true;
						}
						matrix.postTranslate(deltaX, deltaY);
						
						StaticInfo.Mode="move";
				} else if (mode == ZOOM) { 			// 缩放
					float newDist = spacing(event);

					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// For example, fingers that started 100 px apart and are now 200 px apart
						// give a factor of 2 relative to savedMatrix.
						float scale = newDist / oldDist;
						
						StaticInfo.Mode="scale";
						
						controlSize(scale);
						isDragOrZoom = true;
						
						
					}

				}
				image.invalidate();
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN: 	// 两点间触屏时
				// savedMatrix and mid are fixed here for the whole pinch, so every zoom step
				// scales the same snapshot about the same point.
				oldDist = spacing(event);
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			default:
				Log.d(TAG,"default");

		}
		// 设置ImageView的Matrix
		image.setImageMatrix(matrix);
		// Returning true consumes the event, so the view keeps delivering the MOVE and UP events
		// of this gesture.
		return true;
	}

	
	/**
	 * Last drag offset, overwritten on each DRAG move.
	 */
	float deltaX ;
	float deltaY ;
	/**
	 * 两点的距离
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50; the event
		// must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 两点的中点
	 * @param point
	 * @param event
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * scale缩放比例
	 * 控制缩放不要过大或过小
	 * @param scale
	 */
	private void controlSize(float scale) {
		float[] values = new float[9];
		matrix.getValues(values);
		
		// MSCALE_X is the scale already in the matrix.
		totalScale = values[Matrix.MSCALE_X];
		float resultScale = scale;
		Log.i(TAG, "totalScale:"+totalScale);
		// A grow step that would pass MaxScale is replaced so the product lands exactly on it:
		// current 10, step 2 and max 15 give 1.5. Shrinking below MinScale is clipped the same
		// way: current 0.8 and step 0.5 give 0.625.
		if((totalScale*scale)>MaxScale&&(scale)>1)
		{
			resultScale=MaxScale/totalScale;
			Log.i(TAG, "scale:"+scale);
		}else if((totalScale*scale)<MinScale&&(scale)<1)
		{
			resultScale=MinScale/totalScale;
		}
		// Scales uniformly about the midpoint captured at ACTION_POINTER_DOWN; only the X scale
		// was read, so X and Y are taken to be equal.
		matrix.postScale(resultScale, resultScale, mid.x, mid.y);
		
	}
}
