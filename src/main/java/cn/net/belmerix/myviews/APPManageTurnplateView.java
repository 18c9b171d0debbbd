/*
 * A custom View that draws five icons spaced evenly on a circle around a center point, with a
 * center bitmap on top. When the finger lifts, it hit-tests the touch against the icons and the
 * center and runs the matching action. The actions are pruning downloaded images that no AR record
 * names, opening the about or download screens, running GetVersion, sharing a text, or putting the
 * menu view back into the home layout. The constructor must load icons before building points, and
 * build points before computing their coordinates, because each step reads what the one before it
 * filled in.
 */
package cn.net.belmerix.myviews;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.net.belmerix.db.GetVersion;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ARBean;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.utils.ShareUtil;
import cn.net.belmerix.museum.ui.AboutUsActivity;
import cn.net.belmerix.museum.ui.DownLoadImagesActivity;
import cn.net.belmerix.museum.ui.HomeActivity;
import cn.net.belmerix.museum.ui.ParentActivity;
import cn.net.belmerix.wuhan.museum.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class APPManageTurnplateView extends View implements View.OnTouchListener {

	/*
	 * 常量:转盘上的按钮数量
	 */
	private static final int PONIT_NUM = 5;
	/*
	 * 转盘
	 */
	Point point;
	/*
	 * 点数组
	 */
	private Point[] points;
	private Intent intent;
	/*
	 * 画笔
	 */
	private Paint mPaint = new Paint();
	/*
	 * 圈画笔
	 */
	private Paint paintCircle = new Paint();
	/*
	 * 图标数组
	 */
	private Bitmap[] icons = new Bitmap[5];
	/*
	 * X坐标
	 */
	private int mPointX = 0;
	/*
	 * Y坐标
	 */
	private int mPointY = 0;
	/*
	 * 点布置半径
	 */
	private int mRadius = 0;
	/*
	 * 相邻两点之间的角度
	 */
	private int mDegreeDelta;
	/**
	 * Last touch angle in degrees measured from the center; 0 means no previous sample, and
	 * ACTION_UP resets it.
	 */
	private int tempDegree = 0;
	/*
	 * 选择的按钮
	 */
	private int chooseBtn = 999;

	private LinearLayout home_LinearLayout;
	/*
	 * 当前所在中心背景
	 */
	Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
			R.drawable.home_chlid_black);
	private Matrix mMatrix = new Matrix();
	/*
	 * activity对象
	 */
	private Activity context;
	private View menu;
	private Animation animation;
	ParentActivity parentactivity;
	SharedPreferences sp;
	private SQLiteDatabase db;

	public APPManageTurnplateView(Activity context, int px, int py, int radius,
			LinearLayout home_LinearLayout, View muneView, Animation animation) {
		super(context);

		// Both paints are transparent, so the circle and points draw nothing visible and only the
		// bitmaps show.
		mPaint.setColor(Color.TRANSPARENT);
		mPaint.setStrokeWidth(2f);

		paintCircle.setAntiAlias(true);
		paintCircle.setColor(Color.TRANSPARENT);

		// Must run before initPoints, which copies icons[index] into each Point.
		loadIcons();

		this.mPointX = px;
		this.mPointY = py;
		this.mRadius = radius;
		this.home_LinearLayout = home_LinearLayout;
		this.context = context;
		this.menu = muneView;
		// The center and radius are assigned above because computeCoordinates reads them.
		initPoints();
		computeCoordinates();
		this.animation = animation;
		sp = context.getSharedPreferences("sp", Activity.MODE_PRIVATE);
		db = MyDatabase.getInstance(context);
	}

	/**
	 * Renders the drawable into a fixed 161x122 ARGB bitmap and stores it at icons[key], so key
	 * must be 0 to 4.
	 */
	public void loadBitmaps(int key, Drawable d) {
		Bitmap bitmap = Bitmap.createBitmap(161, 122, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, 161, 122);
		d.draw(canvas);
		icons[key] = bitmap;
	}

	public void loadIcons() {
		Resources r = this.getResources();
		loadBitmaps(0, r.getDrawable(R.drawable.app_manage1));
		loadBitmaps(1, r.getDrawable(R.drawable.app_manage2));
		loadBitmaps(2, r.getDrawable(R.drawable.app_manage3));
		loadBitmaps(3, r.getDrawable(R.drawable.app_manage4));
		loadBitmaps(4, r.getDrawable(R.drawable.app_manage5));
	}

	private void initPoints() {
		points = new Point[PONIT_NUM];
		// Angles start at -22 and step by 360 / 5 = 72, giving -22, 50, 122, 194 and 266 degrees;
		// screen y grows downward, so the order runs clockwise.
		int angle = -22;
		mDegreeDelta = 360 / PONIT_NUM;

		for (int index = 0; index < PONIT_NUM; index++) {
			Point point = new Point();
			point.angle = angle;
			angle = angle + mDegreeDelta;
			point.bitmap = icons[index];
			point.flag = index;

			points[index] = point;
		}
	}

	/**
	 * 重设点的角度
	 * 
	 * @param x
	 * @param y
	 */
	private void resetPointAngle(float x, float y) {
		// Adds the drag delta to every point and wraps the result into 0..360, so 350 plus 15
		// gives 365, which becomes 5.
		int degree = computeMigrationAngle(x, y);

		for (int index = 0; index < PONIT_NUM; index++) {

			points[index].angle += degree;
			if (points[index].angle > 360) {
				points[index].angle -= 360;
			} else if (points[index].angle < 0) {
				points[index].angle += 360;
			}
		}
	}

	/*
	 * 计算各点坐标
	 */
	private void computeCoordinates() {
		for (int index = 0; index < PONIT_NUM; index++) {
			this.point = points[index];
			// Polar to screen conversion, for example center (200, 300), radius 100, angle 50: x =
			// 200 + 64.3 = 264.3 and y = 300 + 76.6 = 376.6.
			point.x = (float) mPointX + (float) (mRadius * Math.cos(point.angle
					* Math.PI / 180));
			point.y = (float) mPointY + (float) (mRadius * Math.sin(point.angle
					* Math.PI / 180));
			// x_c and y_c are the midpoint between the center and the icon.
			point.x_c = mPointX + (point.x - mPointX) / 2;
			point.y_c = mPointY + (point.y - mPointY) / 2;
		}
	}

	/**
	 * Calculate the rotation angle
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private int computeMigrationAngle(float x, float y) {
		int result = 0;

		float distance = (float) Math.sqrt((x - mPointX) * (x - mPointX)
				+ (y - mPointY) * (y - mPointY));

		// acos gives 0..180 degrees and is negated above the center, so the angle covers
		// -180..180.
		int degree = (int) (Math.acos((x - mPointX) / distance) * 180 / Math.PI);

		if (y < mPointY) {
			degree = -degree;
		}

		// The first sample after a reset only records the angle and returns 0; later samples
		// return the change since the previous one.
		if (tempDegree != 0) {
			result = degree - tempDegree;
		}

		tempDegree = degree;

		return result;
	}

	/**
	 * Sets chooseBtn to the icon's flag if the touch is within 31 px of an icon, which stops the
	 * loop; otherwise 1000 if it is within 70 px of the center, otherwise 999, which no case
	 * handles.
	 */
	private void computeCurrentDistance(float x, float y) {
		for (Point point : points) {
			float distance = (float) Math.sqrt((x - point.x) * (x - point.x)
					+ (y - point.y) * (y - point.y));

			float distance2 = (float) Math.sqrt((x - mPointX) * (x - mPointX)
					+ (y - mPointY) * (y - mPointY));
			if (distance < 31) {
				chooseBtn = point.flag;
				break;
			} else if (distance2 < 70) {

				chooseBtn = 1000;

			} else {
				chooseBtn = 999;
			}
		}
	}

	private void switchScreen(MotionEvent m) {
		computeCurrentDistance(m.getX(), m.getY());
		switch (chooseBtn) {
		case 0:
			System.out.println("子菜单：清楚缓存");
			
                    String path = Variable.imagedownloadPath;
                    
                    File dir = new File(path);
                    // listFiles returns null when the directory is missing or unreadable, and in
                    // that case only the toast is shown.
                    File[] file = dir.listFiles();
                    if(file == null)
                    {
                    	 Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
                    }else {
                    	 // Builds the list of names to keep: four tag image ids per AR row, each
                    	 // with ".png" added.
                    	 String sql = "select * from ar";
                         List<ARBean> ARBeans = new ArrayList<ARBean>();
                         DBSearch db1 = new DBSearch(context);
                       ARBeans = db1.getTreasureARBeans(sql);
                       System.out.println("APP管理   ARBeans:"+ARBeans.toString());
                      List<String> imageFileName = new ArrayList<String>();
                      for (int j = 0; j < ARBeans.size(); j++) {
                       	String tagimageid1 = ARBeans.get(j).getTagimageid1()+".png";
                       	String tagimageid2 = ARBeans.get(j).getTagimageid2()+".png";
                       	String tagimageid3 = ARBeans.get(j).getTagimageid3()+".png";
                       	String tagimageid4 = ARBeans.get(j).getTagimageid4()+".png";
                       	imageFileName.add(tagimageid1);
                       	imageFileName.add(tagimageid2);
                       	imageFileName.add(tagimageid3);
                       	imageFileName.add(tagimageid4);
                   }
                      // Deletes each file in the directory whose name matches none of the kept
                      // names, comparing each file with the whole list.
                      for(int i=0;i<file.length;i++)
				{
					// 获得文件名
					Boolean isDelete = true;
					String fileName = file[i].getName();
					for (int j = 0; j < imageFileName.size(); j++) {
						if (fileName.equals(imageFileName.get(j))) {
							isDelete = false;
							break;
						}
					}
					if(isDelete)
					{
						file[i].delete();
					}
				}
				Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
                    }
                    
			
			

			break;
		case 1:
			intent = new Intent(context, AboutUsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		case 2:
		
			new GetVersion().execute(context);
			
			break;
		case 3:
			

			this.intent = new Intent(context, DownLoadImagesActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		case 4:
			ShareUtil.shareText(context,"Hi,我发现一个很好的手机软件，是武汉博物馆，喜欢的话请点 http://download.example/tess/ips.php?dl=wuhanmuseum 下载");
			
			
			break;

		case 1000:

			// A tap on the center swaps the menu view back into the home layout, animates it and
			// clears HomeActivity.is_child.
			home_LinearLayout.removeAllViews();
			home_LinearLayout.addView(menu);
			home_LinearLayout.startAnimation(animation);
			HomeActivity.is_child = false;
			break;

		default:
			break;
		}

		if (chooseBtn != 1 && chooseBtn == 1000) {

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_UP triggers an action, and returning true consumes every event.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			switchScreen(event);
			// Resets the angle baseline so the next gesture does not compute a delta against this
			// one.
			tempDegree = 0;
			this.invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	public void onDraw(Canvas canvas) {
		canvas.drawCircle(mPointX, mPointY, mRadius, paintCircle);
		canvas.drawPoint(mPointX, mPointY, mPaint);
		for (int index = 0; index < PONIT_NUM; index++) {
			canvas.drawPoint(points[index].x_c, points[index].y_c, mPaint);
			drawInCenter(canvas, points[index].bitmap, points[index].x,
					points[index].y, points[index].flag);
		}
		// Drawn last so the center bitmap sits above the icons.
		canvas.drawBitmap(bitmap, mPointX - bitmap.getWidth() / 2, mPointY
				- bitmap.getHeight() / 2, null);
	}

	void drawInCenter(Canvas canvas, Bitmap bitmap, float x, float y, int flag) {
		canvas.drawPoint(x, y, mPaint);

		// Offsets by half the bitmap size so the bitmap is centered on (x, y).
		canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y
				- bitmap.getHeight() / 2, null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	// 定义一个删除文件夹下所有文件的方法
	public static void RecursionDeleteFile(File file) {
		// Deletes depth-first, emptying each directory before deleting it, because File.delete
		// fails on a non-empty directory.
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
			file.delete();
		}
	}

	/**
	 * Holds one button: angle in degrees, the icon center (x, y), the midpoint (x_c, y_c) and
	 * flag, which is its index and serves as the button id in switchScreen.
	 */
	class Point {
		int angle;
		float x;
		float y;
		Bitmap bitmap;
		int flag;
		float x_c;
		float y_c;

	}
}
