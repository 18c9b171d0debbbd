/*
 * Draws a six-week grid for the month held in month, with a weekday header row, and maps taps back
 * to dates. month always points at the 1st, so dayAt can count from it to fill the leading days of
 * the previous month and the trailing days of the next. The month-switch methods move by one
 * month, redraw, and return the new title text for the caller to show.
 */
package cn.net.belmerix.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 首页月历：一个月的日期表，今天标出；左右切换月份，点某一天回调OnItemClickListener。
 */
public class MyCalendarView extends View {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	// 当前显示月份的1号
	private Calendar month = Calendar.getInstance();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemClickListener onItemClickListener;

	public MyCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// dayAt assumes month is the first day of its month; adding months keeps day 1, since
		// every month has one.
		month.set(Calendar.DAY_OF_MONTH, 1);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public String getYearAndmonth() {
		return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
	}

	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	// 第cell格(0起，星期日开头)的日期
	private Calendar dayAt(int cell) {
		Calendar day = (Calendar) month.clone();
		// Cell 0 is the Sunday on or before the 1st. If the 1st is a Wednesday (DAY_OF_WEEK 4),
		// cell 0 is 3 days earlier and cell 3 is the 1st.
		day.add(Calendar.DAY_OF_MONTH, cell - (month.get(Calendar.DAY_OF_WEEK) - 1));
		return day;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The height is split into 7 rows: row 0 holds the weekday names and rows 1 to 6 hold the
		// 42 date cells.
		float w = getWidth() / 7f, h = getHeight() / 7f;
		paint.setTextSize(h * 0.5f);
		Calendar today = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			paint.setColor(Color.LTGRAY);
			canvas.drawText(WEEK[i], w * i + w / 2, h * 0.7f, paint);
		}
		for (int cell = 0; cell < 42; cell++) {
			Calendar day = dayAt(cell);
			float x = w * (cell % 7) + w / 2, y = h * (cell / 7 + 1);
			// Today is matched by year and day of year, so the highlight appears whenever today's
			// cell is shown, including the overflow days of a neighbouring month.
			if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
				paint.setColor(0xFFC0392B);
				canvas.drawCircle(x, y + h / 2, Math.min(w, h) / 2, paint);
			}
			// 本月的日期白色，前后月的灰色
			paint.setColor(day.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? Color.WHITE
					: Color.GRAY);
			canvas.drawText("" + day.get(Calendar.DAY_OF_MONTH), x, y + h * 0.7f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && onItemClickListener != null) {
			// This inverts the drawing layout, subtracting 1 for the header row. On a 700 px tall
			// view, a tap at y = 250 gives 250*7/700 = 2, so row 1, the second week.
			int row = (int) (event.getY() * 7 / getHeight()) - 1;
			int col = (int) (event.getX() * 7 / getWidth());
			// Taps on the header or outside the grid are ignored, yet true is still returned, so
			// the gesture stays with this view.
			if (row >= 0 && row < 6 && col >= 0 && col < 7) {
				onItemClickListener.OnItemClick(dayAt(row * 7 + col).getTime());
			}
		}
		return true;
	}

	public interface OnItemClickListener {
		void OnItemClick(Date date);
	}
}
