/*
 * Lays out icons evenly on a circle around a center point and handles taps on them. Subclass
 * constructors call addItem, which renders each icon into a fixed-size bitmap and recomputes every
 * icon's position. A tap on an icon either starts an activity or swaps another dial view into
 * home_LinearLayout, and a tap near the center swaps the menu view back in. The center image and
 * the center tap exist only when a menu view was given to the constructor.
 */
package cn.net.belmerix.myviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.net.belmerix.museum.ui.HomeActivity;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页转盘的公共部分：图标围绕中心排列，和 APPManageTurnplateView 一样只响应点击。
 * 点图标打开它的界面或换上它的转盘，点中心换回菜单转盘。每个转盘在构造里用 addItem 一行加一项。
 */
public class BaseTurnplateView extends View {
	List<Point> points = new ArrayList<Point>();
	private int mPointX, mPointY, mRadius;
	/*
	 * 当前所在中心背景，主转盘没有
	 */
	private Bitmap center;
	protected Context context;
	private LinearLayout home_LinearLayout;
	protected View menu;
	private Animation animation;

	public BaseTurnplateView(Context context, int px, int py, int radius,
			LinearLayout home_LinearLayout, View menu, Animation animation) {
		super(context);
		this.context = context;
		this.mPointX = px;
		this.mPointY = py;
		this.mRadius = radius;
		this.home_LinearLayout = home_LinearLayout;
		this.menu = menu;
		this.animation = animation;
		if (menu != null) {
			center = BitmapFactory.decodeResource(getResources(), R.drawable.home_chlid_black);
		}
	}

	/** 加一项：点击由onItem处理 */
	protected void addItem(int iconId) {
		add(iconId, null, null);
	}

	/** 加一项：打开一个界面（用的是应用的context，所以要NEW_TASK） */
	protected void addItem(int iconId, Class<?> screen) {
		add(iconId, screen, null);
	}

	/** 加一项：换上另一个转盘 */
	protected void addItem(int iconId, View dial) {
		add(iconId, null, dial);
	}

	private void add(int iconId, Class<?> screen, View dial) {
		Point point = new Point();
		// 和APPManageTurnplateView一样，图标都画成161x122
		point.bitmap = Bitmap.createBitmap(161, 122, Bitmap.Config.ARGB_8888);
		Drawable d = getResources().getDrawable(iconId);
		d.setBounds(0, 0, 161, 122);
		d.draw(new Canvas(point.bitmap));
		point.screen = screen;
		point.dial = dial;
		// flag is the insertion index. It serves both as the angle slot and as the index back into
		// points.
		point.flag = points.size();
		points.add(point);
		// 从正上方起，按项数平分360度
		for (Point p : points) {
			double angle = (-90 + p.flag * 360.0 / points.size()) * Math.PI / 180;
			p.x = (float) (mPointX + mRadius * Math.cos(angle));
			p.y = (float) (mPointY + mRadius * Math.sin(angle));
		}
	}

	/** 点了第flag项 */
	protected void onItem(int flag) {
		Point point = points.get(flag);
		// An item with a screen always starts that activity; otherwise its dial view is shown.
		if (point.screen != null) {
			Intent intent = new Intent(context, point.screen);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			show(point.dial);
		}
	}

	/** 点了中心：换回菜单转盘 */
	protected void onCenter() {
		show(menu);
		HomeActivity.is_child = false;
	}

	void show(View dial) {
		// Removing every view first leaves only the new dial in the container, and the animation
		// replays on the container each time.
		home_LinearLayout.removeAllViews();
		home_LinearLayout.addView(dial);
		home_LinearLayout.startAnimation(animation);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_UP is examined, so a tap is judged where the finger lifts. Returning true
		// for every event keeps the whole gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX(), y = event.getY();
			for (Point point : points) {
				// An icon counts as hit within 31 px of its center, and the first match in
				// insertion order wins. The 70 px center check runs only when no icon was hit.
				if (Math.hypot(x - point.x, y - point.y) < 31) {
					onItem(point.flag);
					return true;
				}
			}
			if (center != null && Math.hypot(x - mPointX, y - mPointY) < 70) {
				onCenter();
			}
		}
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		for (Point point : points) {
			// Each bitmap is drawn centered on its computed point.
			canvas.drawBitmap(point.bitmap, point.x - point.bitmap.getWidth() / 2, point.y
					- point.bitmap.getHeight() / 2, null);
		}
		if (center != null) {
			canvas.drawBitmap(center, mPointX - center.getWidth() / 2, mPointY
					- center.getHeight() / 2, null);
		}
	}

	/**
	 * One dial item: its center position, its pre-rendered icon, its index, and either the
	 * activity class or the dial view to show.
	 */
	class Point {
		float x;
		float y;
		Bitmap bitmap;
		int flag;
		Class<?> screen;
		View dial;
	}
}
