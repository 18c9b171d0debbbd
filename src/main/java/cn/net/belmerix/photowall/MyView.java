/*
 * Lets the user draw freehand strokes over a photo and export the result. Touch events build a
 * Path, and on release the path and a copy of the current Paint are appended to two parallel lists
 * and painted into drawnBitmap. Undo and clear edit those lists and rebuild drawnBitmap from
 * originalBitmap, so setOriginalBitmap must be called before they can change the picture.
 */
package cn.net.belmerix.photowall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦画板：在照片上画笔画，可清空、撤销、改画笔大小和颜色，保存为图片
 */
public class MyView extends View {

    private Bitmap originalBitmap;//原图
    private Bitmap drawnBitmap;//原图加上已画的笔画
    private List<Path> paths = new ArrayList<Path>();//已画的笔画
    /**
     * Holds the paint used for the stroke at the same index in paths; the two lists always grow
     * and shrink together.
     */
    private List<Paint> paints = new ArrayList<Paint>();
    private Path path;//正在画的笔画
    private float lastX, lastY;
    private Paint paint;//画笔

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The default stroke is 3 dp wide.
        paintsetsize(3);
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public void setDrawnBitmap(Bitmap bitmap) {
        // Copies into a mutable ARGB_8888 bitmap so that strokes can be drawn into it.
        drawnBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 清空笔画
     */
    public void clear() {
        paths.clear();
        paints.clear();
        redraw();
    }

    /**
     * 撤销上一笔
     */
    public void undo() {
        if (paths.size() > 0) {
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            redraw();
        }
    }

    public void paintsetcolor(int color) {
        paint.setColor(color);
    }

    public void paintsetsize(int size) {
        // The width is given in dp and scaled by screen density, so size 3 at density 2 gives a 6
        // px stroke.
        paint.setStrokeWidth(size * getResources().getDisplayMetrics().density);
    }

    /**
     * 原图加上笔画
     */
    public Bitmap saveImage() {
        return drawnBitmap;
    }

    private void redraw() {
        if (originalBitmap == null) {
            return;
        }
        // Starts again from a fresh copy of the photo and replays every kept stroke with its own
        // paint.
        drawnBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(drawnBitmap);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawnBitmap != null) {
            // Drawn at 0,0 without scaling; the stroke in progress is drawn on top with the live
            // paint.
            canvas.drawBitmap(drawnBitmap, 0, 0, null);
        }
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (path != null) {
                    // Smooths the line by using the previous point as the control point and ending
                    // the curve midway to the new point, so a move from (10,10) to (20,30) ends
                    // the curve at (15,20).
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (path != null) {
                    path.lineTo(x, y);
                    paths.add(path);
                    // Stores a copy, so later color or size changes don't alter strokes already
                    // kept.
                    paints.add(new Paint(paint));
                    if (drawnBitmap != null) {
                        new Canvas(drawnBitmap).drawPath(path, paint);
                    }
                    path = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
