/*
 * Turns touch events on a map layout into panning, pinch-zoom and taps. onTouch keeps a working
 * Matrix that starts from the layout's matrix at each press. On every move it rebuilds that matrix
 * from savedMatrix plus the total drag offset or a clamped pinch ratio. It writes the matrix back
 * through layout.setMatrix at the end of every event. On release it maps the touch into unscaled
 * map coordinates, gives them to the image, treats a near-still touch as a tap for
 * MapOverlayTool.setClick, and asks the image to reload its slices.
 */
package cn.net.belmerix.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.expo.map.MyMapbackView;

import java.util.List;

@SuppressLint("NewApi")
public class MyTouchListenerWithOverlay implements View.OnTouchListener {
	private final String TAG = "MyMulitPointTouchListener";
	/**
	 * Shared by all instances; controlSize reloads it from the layout's x scale before clamping
	 * each pinch step.
	 */
	public static float totalScale = 1.0f;
	/**
	 * Bounds used by controlSize; they are static, so setMinScale changes the floor for every
	 * instance.
	 */
	public static float MaxScale = 20;
	public static float MinScale = 0.7f;
	Matrix matrix = new Matrix();
	Matrix locationOverlayMatirx;
	/**
	 * Matrix at the start of the current drag or pinch; each move restarts from it, so offsets and
	 * ratios apply to the whole gesture rather than adding up event by event.
	 */
	Matrix savedMatrix = new Matrix();
	public static PointF clickPoint;
	MyFrameLayout layout;
	ScrollView mapScrollView;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static int times = 0;
	private float left;
	private float top;
	private float right;
	private float bottom;
	/**
	 * DRAG after the first finger lands, ZOOM once a second finger lands more than 10 pixels away,
	 * NONE after a second finger lifts.
	 */
	int mode = NONE;
	PointF start = new PointF();
	PointF mid = new PointF();
	float deltaX;
	float deltaY;
	float oldDist = 1f;
	float[] matrixValues = new float[9];
	Context context;
	ExhibitorBean exhibitorsBean;
	Rect rect = new Rect();
	MyMapbackView image;
	boolean pointerUP = false;
	/**
	 * Set once a move passes 5 pixels or a pinch step is applied; a release after that is not
	 * treated as a tap.
	 */
	boolean isDragOrZoom = false;
	RelativeLayout locationOverLay;
	PointF releativePoint = new PointF();
	DBSearch search;
	/**
	 * Built when the instance is created, so the query uses Variable.currentMapID as it was at
	 * that moment.
	 */
	String sql = "SELECT * FROM place where x is not null and y is not null and mapid="
			+ Variable.currentMapID;
	List<PlaceBean> beans;
	List<Button> buttons;

	public MyTouchListenerWithOverlay(MyFrameLayout layout, Context context,
			MyMapbackView image, RelativeLayout locationOverLay,
			Boolean isother, List<PlaceBean> placeBeans) {
		this.context = context;
		this.layout = layout;
		this.image = image;
		this.locationOverLay = locationOverLay;
		search = new DBSearch(context);
		// When isother is true the caller's placeBeans are used and no query runs.
		if (isother)
			beans = placeBeans;
		else
			beans = search.getPlaceBeans(sql);
	}

	private void getMatrixValues() {
		matrix.getValues(matrixValues);
	}

	public float getMinScale() {
		return MinScale;
	}

	public void setMinScale(float minScale) {
		this.MinScale = minScale;
	}

	@Override
	@SuppressWarnings("static-access")
	public boolean onTouch(View v, MotionEvent event) {
		// Cleared on every event and set again only by ACTION_UP, so the layout sees pointerUP
		// true just for the redraw after a release.
		layout.pointerUP = false;
		layout.invalidate();
		if (locationOverLay != null)
			locationOverLay.invalidate();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			isDragOrZoom = false;
			// Starting from the layout's current matrix lets a new drag continue from the last pan
			// and zoom.
			matrix.set(layout.getMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			getMatrixValues();
			image.getDrawingRect(rect);
			left = matrixValues[Matrix.MTRANS_X];
			top = matrixValues[Matrix.MTRANS_Y];
			right = left + rect.width() * matrixValues[Matrix.MSCALE_X];
			bottom = top + rect.height() * matrixValues[Matrix.MSCALE_Y];
			mode = DRAG;
			pointerUP = false;
			break;
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "action UP");
			float[] temp = new float[9];
			matrix.getValues(temp);
			pointerUP = true;
			layout.pointerUP = true;
			// Undoes the matrix: touch x 300, translation 100 and scale 2 give ClickX 100, stored
			// as 800 after the factor 8.
			float ClickX = (event.getX() - temp[Matrix.MTRANS_X]) / temp[Matrix.MSCALE_X];
			float ClickY = (event.getY() - temp[Matrix.MTRANS_Y]) / temp[Matrix.MSCALE_Y];
			clickPoint = new PointF(8 * ClickX, 8 * ClickY);
			image.setClickPoint(clickPoint);
			releativePoint.x = temp[Matrix.MTRANS_X] / temp[Matrix.MSCALE_X];
			releativePoint.y = temp[Matrix.MTRANS_Y] / temp[Matrix.MSCALE_Y];
			Log.i(TAG, "ClickX:" + clickPoint.x + " clickY:" + clickPoint.y);
			// A tap needs the release within 2 pixels of the press on both axes and no drag or
			// pinch in between.
			if ((Math.abs(event.getX() - start.x) < 2.0f)
					&& (Math.abs(event.getY() - start.y) < 2.0f) && isDragOrZoom == false)
				setClick(clickPoint);

			// Map point under the centre of the image's canvas, found like the click point but
			// without the factor 8.
			float centerPointX = (image.canvasWidth / 2 - temp[Matrix.MTRANS_X])
					/ temp[Matrix.MSCALE_X];
			float centerPointY = (image.canvasHeight / 2 - temp[Matrix.MTRANS_Y])
					/ temp[Matrix.MSCALE_Y];
			PointF centerPoint = new PointF(centerPointX, centerPointY);
			image.setCenterPoint(centerPoint);
			image.invalidate();
			image.addMapSlices();
			layout.invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A pinch starts only with fingers more than 10 pixels apart, so the later ratio
			// newDist / oldDist never divides by a tiny spacing.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			Log.w("FLAG", "ACTION_POINTER_UP");
			// Back to NONE, so the finger still down does not pan until the next ACTION_DOWN; the
			// overlay buttons are rebuilt for the final matrix.
			mode = NONE;
			pointerUP = true;
			image.addMapSlices();
			layout.invalidate();
			MapOverlayTool.addButtons(context, layout, locationOverLay, beans);
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			pointerUP = true;
			Log.w(TAG, "pointer two up");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.w("FLAG", "ACTION_MOVE");
			if (mode == DRAG) {
				// Resetting and then translating by the full offset from start makes the map
				// follow the finger: a finger 40 pixels right of its press point shifts the map 40
				// from where it was at ACTION_DOWN.
				matrix.set(savedMatrix);
				deltaX = event.getX() - start.x;
				deltaY = event.getY() - start.y;
				if (deltaX > 5 || deltaY > 5)
					isDragOrZoom = true;
				matrix.postTranslate(deltaX, deltaY);
				StaticInfo.Mode = "move";
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// A spacing of 100 at pinch start and 150 now gives 1.5 before clamping.
					float scale = newDist / oldDist;
					StaticInfo.Mode = "scale";
					controlSize(scale);
					layout.centerPiont = mid;
					isDragOrZoom = true;
					MapOverlayTool.addButtons(context, layout, locationOverLay,
							beans);
				}
			}
			image.invalidate();
			break;
		default:
			Log.d(TAG, "default");
			break;
		}
		layout.setMatrix(matrix);
		// Returning true consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}

	/**
	 * Reads pointers 0 and 1, so it is only called while a second finger is down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);

	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * With totalScale 15 and ratio 1.5, 22.5 exceeds 20, so the ratio becomes 20/15 ≈ 1.33. With
	 * totalScale 1 and ratio 0.5 it becomes 0.7. Scaling is about mid, saved when the pinch began.
	 */
	private void controlSize(float tempScale) {
		float[] values = new float[9];
		layout.matrix.getValues(values);
		totalScale = values[Matrix.MSCALE_X];
		float scale = tempScale;
		Log.i(TAG, "totalScale:" + totalScale);
		if (totalScale * tempScale > MaxScale && tempScale > 1) {
			scale = MaxScale / totalScale;
			Log.i(TAG, "scale:" + scale);
		} else if (totalScale * tempScale < MinScale && tempScale < 1) {
			scale = MinScale / totalScale;
		}
		matrix.postScale(scale, scale, mid.x, mid.y);
	}

	private void setClick(PointF clickPoint) {
		MapOverlayTool.setClick(context, clickPoint, beans);
	}

}
