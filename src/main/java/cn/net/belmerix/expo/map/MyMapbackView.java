/*
 * Draws a map's base image and its more detailed slices under the container's pan-and-zoom matrix.
 * The constructor loads the base image id and all slices ordered by level descending, records how
 * many columns and rows each level has, and sets an initial fit-to-width scale. addMapSlices marks
 * slices that meet the visible area as wanted and requests any missing files. onDraw then decodes
 * wanted files lazily and paints the base image first, then the slices in list order.
 * StaticInfo.realMapWidth and realMapHeigth must be set beforehand, since every rectangle is sized
 * from them.
 */
package cn.net.belmerix.expo.map;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.MyImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 地图底图：按MyFrameLayout的矩阵绘制底图和看得见的地图切片。
 * 地图宽高（StaticInfo）为地图像素，地点坐标是地图像素的8倍。
 * 切片按level分层，每层的切片按col、row平分整张地图，层号大的（粗）先画
 */
public class MyMapbackView extends View {

	private Context context;
	private MyFrameLayout layout;
	private String server;
	private String path;
	private String mapImageid;
	/**
	 * Decoded on the first draw that finds its file; it stays null until then, so a file that is
	 * downloaded later is picked up on a following draw.
	 */
	private Bitmap mapBitmap;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/** 可见区域的宽高（屏幕像素） */
	public int canvasWidth, canvasHeight;
	private PointF clickPoint;
	private PointF centerPoint;
	/** 切片：imageid、col、row、level，及每层的列数行数 */
	private List<String[]> slices = new ArrayList<String[]>();
	private HashMap<String, int[]> levelSize = new HashMap<String, int[]>();
	/**
	 * Decoded slices keyed by imageid; entries are only ever added, never removed.
	 */
	private HashMap<String, Bitmap> sliceBitmaps = new HashMap<String, Bitmap>();
	/**
	 * Ids that were visible at least once. The set is never cleared, so a slice that scrolls out
	 * of view keeps being drawn and is never requested again.
	 */
	private HashSet<String> wantedSlices = new HashSet<String>();

	public MyMapbackView(Context context, MyFrameLayout layout, int mapid, String server, String path) {
		super(context);
		this.context = context;
		this.layout = layout;
		this.server = server;
		this.path = path;
		canvasWidth = Variable.ScreenWidth;
		canvasHeight = Variable.ScreenHeight;

		SQLiteDatabase db = MyDatabase.getInstance(context);
		Cursor cursor = db.rawQuery("select map_imageid from map where mapid = ?", new String[] { "" + mapid });
		if (cursor.moveToFirst()) {
			mapImageid = cursor.getString(0);
		}
		cursor.close();
		cursor = db.rawQuery("select imageid, col, row, level from mapslice where mapid = ? order by level desc",
				new String[] { "" + mapid });
		while (cursor.moveToNext()) {
			String[] slice = { cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3) };
			slices.add(slice);
			// One int array per level is kept and widened as rows arrive.
			int[] size = levelSize.get(slice[3]);
			if (size == null) {
				size = new int[2];
			}
			// col and row are zero-based, so a count is the largest index plus one; for example,
			// columns 0 to 3 at a level give 4 columns.
			size[0] = Math.max(size[0], cursor.getInt(1) + 1);
			size[1] = Math.max(size[1], cursor.getInt(2) + 1);
			levelSize.put(slice[3], size);
		}
		cursor.close();

		// 初始时地图宽度适应屏幕（减30）
		float[] values = new float[9];
		layout.matrix.getValues(values);
		// The scale is applied only while the matrix still has scale 1 and the map width is known.
		// Example: a 1080-pixel screen and a 2100-pixel map give (1080-30)/2100 = 0.5.
		if (values[Matrix.MSCALE_X] == 1f && StaticInfo.realMapWidth > 0) {
			float scale = (DeviceInfo.screenWidth - 30f) / StaticInfo.realMapWidth;
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			layout.setMatrix(matrix);
		}
	}

	public void setClickPoint(PointF clickPoint) {
		this.clickPoint = clickPoint;
	}

	public void setCenterPoint(PointF centerPoint) {
		this.centerPoint = centerPoint;
	}

	/**
	 * 切片在地图像素中的位置
	 */
	private RectF sliceRect(String[] slice) {
		// size is never null here, because every level key was collected from this same slices
		// list.
		int[] size = levelSize.get(slice[3]);
		// Every slice of a level covers an equal share of the map. Example: a 2000x1000 map at a
		// level with 4 columns and 2 rows gives 500x500 tiles, so col 1, row 1 spans (500,500) to
		// (1000,1000).
		float w = (float) StaticInfo.realMapWidth / size[0];
		float h = (float) StaticInfo.realMapHeigth / size[1];
		int col = Integer.parseInt(slice[1]);
		int row = Integer.parseInt(slice[2]);
		return new RectF(col * w, row * h, (col + 1) * w, (row + 1) * h);
	}

	/**
	 * 加入当前看得见的切片：sd卡有就读取，没有就下载
	 */
	public void addMapSlices() {
		canvasWidth = Variable.ScreenWidth;
		// The visible height leaves out layout.minusHeight, so the rectangle covers only the part
		// of the screen that shows the map.
		canvasHeight = Variable.ScreenHeight - layout.minusHeight;
		Matrix inverse = new Matrix();
		layout.matrix.invert(inverse);
		RectF visible = new RectF(0, 0, canvasWidth, canvasHeight);
		// The inverse matrix maps the screen rectangle back into map pixels, where the slice
		// rectangles live.
		inverse.mapRect(visible);
		for (String[] slice : slices) {
			// Slices that are already wanted are skipped, so each download is requested at most
			// once per view.
			if (!RectF.intersects(visible, sliceRect(slice)) || wantedSlices.contains(slice[0])) {
				continue;
			}
			wantedSlices.add(slice[0]);
			// This only starts the download; onDraw finds the file later through decode, so the
			// slice appears on a redraw after its file exists.
			if (!new File(path + slice[0] + ".png").exists()) {
				new MyImageUtils(context, server, path).downloadImageById(slice[0], false);
			}
		}
		invalidate();
	}

	/**
	 * 读取已下载的图片，没有时返回null
	 */
	private Bitmap decode(String imageid) {
		File file = new File(path + imageid + ".png");
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mapImageid == null) {
			return;
		}
		if (mapBitmap == null) {
			mapBitmap = decode(mapImageid);
		}
		canvas.save();
		// concat applies the pan and zoom, so everything below is drawn in map pixels.
		canvas.concat(layout.matrix);
		if (mapBitmap != null) {
			canvas.drawBitmap(mapBitmap, null,
					new RectF(0, 0, StaticInfo.realMapWidth, StaticInfo.realMapHeigth), paint);
		}
		// Slices are ordered by level descending, so coarse levels are painted first and finer
		// ones cover them.
		for (String[] slice : slices) {
			if (!wantedSlices.contains(slice[0])) {
				continue;
			}
			Bitmap bitmap = sliceBitmaps.get(slice[0]);
			if (bitmap == null) {
				bitmap = decode(slice[0]);
				// A slice whose file is not there yet is skipped and tried again on every draw,
				// because nothing is cached for it.
				if (bitmap == null) {
					continue;
				}
				sliceBitmaps.put(slice[0], bitmap);
			}
			canvas.drawBitmap(bitmap, null, sliceRect(slice), paint);
		}
		canvas.restore();
	}
}
