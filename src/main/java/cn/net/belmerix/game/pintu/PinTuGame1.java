/*
 * Runs an eight-piece drag-and-drop jigsaw over a half-transparent guide image. onCreate reads the
 * screen size, shifts each piece's target to that screen, then builds the gallery and one hidden
 * ImageView per piece, all indexed like imagesid. Tapping a thumbnail shows its piece, and
 * dragging moves it through the shared point_x and point_y arrays. A drop within 30 pixels of the
 * target snaps it there and reports it to the adapter through the handler, and the eighth placed
 * piece opens the detail screen for place "2072" and closes this activity.
 */
package cn.net.belmerix.game.pintu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.museum.ui.MustSeeDetailActivity;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

public class PinTuGame1 extends Activity{
	
	public static int width ;//屏幕宽
	public static int height ;//屏幕高
	
	/** gallery控件 */
	private Gallery gallery;

	/** 适配器 */
	GalleryAdpater adpater;

	/** 切图内容 */
	private int[] imagesid = { R.drawable.p3, R.drawable.p2,R.drawable.p1,R.drawable.p8,
			R.drawable.p5, R.drawable.p6,R.drawable.p7,R.drawable.p4};
	
	/** 每张图的坐标 */
	private int[] point_x = { 0,0,0,0,
			0,0,0,0,0,0,0};
	/**
	 * Current top-left offset of each piece inside the frame layout, updated on every move and
	 * reset to 0 after a missed drop; entry i belongs to imagesid[i].
	 */
	private int[] point_y = { 0,0,0,0,
			0,0,0,0,0,0,0};
	
	/** 每张图的正确位置坐标 */
	private int[][] x_Y ={ 
			{457,287},{262,199},{128,206},{372,676},
			{307,443},{444,437},{157,672},{121,441}};
	/** 正确位置坐标所参照的中心点 */
	int center_x = 384;
	/**
	 * Targets in x_Y are laid out around this point, and initxy moves them so that this point
	 * lands on the screen centre.
	 */
	int center_y = 592;
	private int[][] imageWidthAndHeight ={
			{190,168},{262,255},{155,241},{241,267},
			{189,241},{209,284},{237,272},{194,270}
	};
	/** 图片的布局 */
	private FrameLayout images_framelayout;
	
	private List<ImageView> imageViews;
    private DBSearch dbSearch;
	/**
	 * Number of pieces snapped into place; reaching 8, the length of imagesid, ends the game.
	 */
	private int sums;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pintu);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		System.out.println("宽："+width+"高："+height);
		dbSearch = new DBSearch(this);
		initxy();
		init();
		initData();
		
	}
	private void initxy()//已知正确位置坐标重新计算
	{
		// Example: on a 1080 x 1920 screen the offsets are 540-384 = 156 and 960-592 = 368, so the
		// first target {457,287} becomes {613,655}.
		int distance_X = width / 2-center_x;
		int distance_Y = height / 2-center_y;
		for(int i =0;i<x_Y.length;i++)
		{
			x_Y[i][0]+=distance_X;
			x_Y[i][1]+=distance_Y;
		}
		System.out.println("图片正确坐标："+x_Y.toString());
	}
	/**初始化控件*/
	private void init() {
	    gallery = (Gallery) findViewById(R.id.gallery);
	    images_framelayout=(FrameLayout)findViewById(R.id.images_framelayout);
	    ImageView image=(ImageView)findViewById(R.id.image);
	    image.setAlpha(0.5f);
	    // The guide keeps 663 pixels of width, and its height is 801*663/663 = 801.
	    resetImageSize(image,663,663,801);
	}

	/**加载数据*/
	private void initData() {
		imageViews = new ArrayList<ImageView>();
		adpater = new GalleryAdpater(imagesid, this);
		gallery.setAdapter(adpater);
		for (int i = 0; i < imagesid.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imagesid[i]);
			imageView.setVisibility(View.GONE);
			// The listener gets half the piece's width and height so that a drag can hold the
			// finger at the piece's centre.
			imageView.setOnTouchListener(new mytouch(i,imageView,imageWidthAndHeight[i][0]/2,imageWidthAndHeight[i][1]/2));
			resetImageSize(imageView,imageWidthAndHeight[i][0],imageWidthAndHeight[i][0],imageWidthAndHeight[i][1]);
			// Tag true marks a piece that is not yet placed; a snap sets it to false.
			imageView.setTag(true);
			images_framelayout.addView(imageView);
			imageViews.add(imageView);
		}

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (int i = 0; i < imageViews.size(); i++) {
					// Placed pieces stay visible and unplaced ones are hidden, except the one
					// picked; position indexes imageViews directly.
					if (((Boolean) imageViews.get(i).getTag()) == false) {
						imageViews.get(i).setVisibility(View.VISIBLE);
					} else {
						imageViews.get(i).setVisibility(View.GONE);
					}
				}
				imageViews.get(position).setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**按给定宽度等比计算高度并设置布局参数*/
	public  void resetImageSize(ImageView imageView,int width,int x ,int y) {  
	    // Height keeps the y:x ratio at the given width, e.g. width 190 with x 190 and y 168 gives
	    // 168, so each piece gets exactly its listed size.
	    int height = (int) (((float)y*width) / x);  
	    Log.i(getClass().getSimpleName(), "width:" + width + " height:" + height);  
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  
	            width, height);  
	    imageView.setLayoutParams(params);  
	}
	
	/**图片点击触屏事件*/
	class mytouch implements View.OnTouchListener {
		private float x1;
		private float x2;
		private float y1;
		private float y2;
		int index;
		ImageView imageView;
		FrameLayout.LayoutParams params;
		int x_width;
		int y_height;

		public mytouch(int index ,ImageView imageView,int x_width,int y_height) {
			this.index = index;
			this.imageView = imageView;
			params=(FrameLayout.LayoutParams) this.imageView.getLayoutParams();
			this.x_width = x_width;
			this.y_height = y_height;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:

				// Touch coordinates are relative to the piece, so adding the touch x minus half
				// the width puts the piece's centre under the finger; a touch left of the piece
				// adds only the negative x.
				if (event.getX() < 0) {
					point_x[index] = (int) (point_x[index] + event.getX());
					imageView.setX(point_x[index]);
				} else {
					point_x[index] = (int) (point_x[index] + event.getX() - x_width);
					imageView.setX(point_x[index]);
				}
				if (event.getY() < 0) {
					point_y[index] = (int) (point_y[index] + event.getY());
					imageView.setY(point_y[index]);

				} else {
					point_y[index] = (int) (point_y[index]
							+ event.getY() - y_height);
					imageView.setY(point_y[index]);
				}
				System.out.println("当前坐标"+point_x[index]+point_y[index]);
				System.out.println(event.getX()+":"+event.getY());
				break;
			case MotionEvent.ACTION_UP:
				// Both axes must lie within 30 pixels of the screen-adjusted target for a snap.
				if(Math.abs(x_Y[index][0]-point_x[index])<=30
						&&Math.abs(x_Y[index][1]-point_y[index])<=30)
				{
					//图片移动到一定范围内，自动吸附到正确位置
					System.out.println("移动到了范围内");
					imageView.setX(x_Y[index][0]);
					imageView.setY(x_Y[index][1]);
					// A disabled view no longer passes touches to its listener, so the piece
					// cannot be dragged again, and tag false keeps it visible on later gallery
					// taps.
					imageView.setEnabled(false);
					imageView.setTag(false);
					sums++;
					System.out.println("sums:"+sums);
					if(sums==8)
					{
						Toast.makeText(PinTuGame1.this, "恭喜您，拼图完成！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(PinTuGame1.this, MustSeeDetailActivity.class);
						PlaceBean placeBean = new PlaceBean();
						placeBean = dbSearch.getPlaceBeanbyId("2072");
						Bundle bundle = new Bundle();
						bundle.putSerializable("placebean", placeBean);
						intent.putExtras(bundle);
						intent.putExtra("flg","ExhibitorProductS");
						startActivity(intent);
						PinTuGame1.this.finish();
					}
					// The piece index travels as the message's what value to handleMessage, which
					// runs on the main thread.
					handler.sendEmptyMessage(index);
				}
				else
				{
					point_x[index] = 0;
					point_y[index] = 0;
					imageView.setX(point_x[index]);
					imageView.setY(point_y[index]);
				}
				break;
			}
			return true;
		}

	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			System.out.println("收到消息"+msg.what);
			// Gallery positions match piece indexes, so this piece's thumbnail turns half
			// transparent on redraw.
			adpater.success.add(msg.what);
			adpater.notifyDataSetChanged();
		
		}
	};

}
