/*
 * Shows one museum collection category at a time as a large image above a five-item bottom bar.
 * The field index picks the entry in the parallel categoryid, names and images arrays. A
 * horizontal swipe of more than 50 pixels on the image or the surrounding frame moves index by one
 * within 0 to 4, then AddBottomView rebuilds the bar and posts to myhaddler, which swaps the image
 * and fades it in. A near-stationary tap on the image opens ExhibitorProductS for the current
 * category. createReflectedImage and loadBitmaps are standalone bitmap helpers.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.adpater.HorizontalListviewAdpater;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 馆藏选项
 */
public class GuancangJinSuiActivity extends ParentActivity {
	
	private LinearLayout mylinearlayout;
	private GridView gridview;
	private FrameLayout framelayout;
	/**
	 * Created in setInitData during onCreate, so it is bound to the main thread's looper and its
	 * handleMessage may touch views.
	 */
	private myhaddler handler;
		
	private ImageView imageview;
	private Bitmap bitmap;
	private Animation animation;
	private List<View> Views;
	private LinearLayout bottom_linearlayout;
	private HorizontalListviewAdpater adpater;
	
	/**
	 * categoryid, names and images are parallel arrays read at the same position index, so they
	 * must keep the same length and order; AddBottomView sizes its loop from categoryid.
	 */
	private int[] categoryid={237,239,240,241,242};
	private String[] names={"陶瓷器","青铜器","书画","玉器","杂项"};
	private int[] images={R.drawable.type_taoci,R.drawable.type_qingtongqi,R.drawable.type_shuhua,R.drawable.type_yuqi,R.drawable.type_other};
	/**
	 * Starts at the middle of the five entries; the swipe handlers keep it within 0 to 4, matching
	 * the arrays' length of five.
	 */
	private int index=2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_guancang);
		animation = AnimationUtils.loadAnimation(GuancangJinSuiActivity.this,
				R.anim.fadein_wuhan);
		// Order matters. init() finds the views and setInitData() creates the handler, and
		// AddBottomView() needs both because it posts to the handler.
		init();
		setInitData();
		AddBottomView();
	}
	
	/**
	 * 初始化底部菜单
	 */
	private void AddBottomView(){
		// Rebuilt on every call, so views from the previous selection are dropped along with the
		// children removed just below.
		Views=new ArrayList<View>();
		bottom_linearlayout.removeAllViews();
		for(int i=0;i<categoryid.length;i++){
			View view=View.inflate(this, R.layout.horizontal_item, null);
			TextView text1=(TextView) view.findViewById(R.id.text1);
			TextView text2=(TextView) view.findViewById(R.id.text2);
			text1.setText(names[i]);
			text2.setText(names[i]);
			text1.setTypeface(MConfig.fontFace);
			text2.setTypeface(MConfig.fontFace);
			LinearLayout linearLayout=(LinearLayout) view.findViewById(R.id.linear);
			// The selected item hides its plain label and shows the linear block instead, and
			// every other item does the reverse; text1 and text2 carry the same name.
			if(i==index){
				text1.setVisibility(View.GONE);
				linearLayout.setVisibility(View.VISIBLE);
			}else{
				text1.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.GONE);
			}
			// Each item takes a fifth of the screen width, so five items fill it; on a
			// 1080-pixel-wide screen each item is 216 pixels wide.
			LinearLayout.LayoutParams linearparams=new LinearLayout.LayoutParams(Variable.ScreenWidth/5, Variable.ScreenHeight/5);
			text1.setLayoutParams(linearparams);
			view.setLayoutParams(linearparams);
			bottom_linearlayout.addView(view);
			Views.add(view);
			// Sent once per loop pass; the handler ignores msg.what and reads index itself, so
			// each message redraws the same current image.
			handler.sendEmptyMessage(index);
		}
	}
	
	private void init() {
		imageview=(ImageView) findViewById(R.id.imageview);
		getResources();
		imageview.setImageResource(images[index]);
		// The image is sized to half the screen width, keeping its natural height.
		LinearLayout.LayoutParams linearparams=new LinearLayout.LayoutParams(Variable.ScreenWidth/2, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridview=(GridView) findViewById(R.id.gridview);
		imageview.setLayoutParams(linearparams);
		framelayout=(FrameLayout) findViewById(R.id.framelayout);
		bottom_linearlayout = (LinearLayout) findViewById(R.id.bottom_linearlayout);
		mylinearlayout=(LinearLayout) findViewById(R.id.mylinearlayout);
		imageview.setOnTouchListener(new mytouch());
		// Returning true for the DOWN event keeps this listener receiving the matching UP event,
		// where the swipe is decided.
		framelayout.setOnTouchListener(new View.OnTouchListener() {
			private int down_x;
			private int move_x;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					down_x = (int) event.getX();
					System.out.println("按下" + down_x);
					break;

				case MotionEvent.ACTION_UP:
					move_x = (int) event.getX();
					System.out.println("拿起" + move_x);
					// A finger moving left by more than 50 pixels advances to the next category:
					// down at 300 and up at 200 gives 100, so index goes from 2 to 3. Moves of 50
					// pixels or less change nothing.
					if (down_x - move_x > 50) {
						System.out.println("Index的值:" + index);

						System.out.println("右滑");
						if(index<4){
							index++;
							AddBottomView();
						}
						
					}else if (move_x - down_x > 50) {
						System.out.println("左滑");
						if(index>0){
							index--;
							AddBottomView();
						}
					}
					break;
				}
				return true;
			}
		});

	}

	private void setInitData() {
		handler=new myhaddler();
		
	}
	
	 class myhaddler extends Handler{
		 @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("收到的消息"+msg.what);
			getResources();
			imageview.setImageResource(images[index]);
			imageview.startAnimation(animation);
		} 
	 }
	 
	 
	/**
	 * Builds a bitmap one and a half times the source height: the original on top, a 4-pixel strip
	 * drawn with a default paint, then the lower half of the source flipped vertically. For a
	 * 200-pixel-high source the result is 300 pixels high, with the strip at rows 200 to 204 and
	 * the flipped half starting at row 204.
	 */
	public static Bitmap createReflectedImage(Bitmap originalImage) {  
        final int reflectionGap = 4;  //图片之间的间距  
        int width = originalImage.getWidth();//获取图片的宽高  
        int height = originalImage.getHeight();  
        Matrix matrix = new Matrix();  
        matrix.preScale(1, -1);//x,y轴翻转  
        //创建倒影图片，宽不变，高度缩小一半  
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,  
            height / 2, width, height / 2, matrix, false);  
          
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width,  
            (height + height / 2), Bitmap.Config.ARGB_8888);//创建新的位图，用来合并原图与倒影部分  
          
        Canvas canvas = new Canvas(bitmapWithReflection);//创建画布  
        //画原图片  
        canvas.drawBitmap(originalImage, 0, 0, null);  
          
        //指定画笔  
        Paint defaultPaint = new Paint();  
        //绘制原图跟倒影之间的画笔  
        canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);  
          
        //绘制倒影  
        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);  
          
        //给倒影添加渐变效果  
        Paint paint = new Paint();   
        // With DST_IN the reflection keeps only as much alpha as the gradient allows, fading from
        // 0x70 at its top to fully transparent toward the bottom.
        LinearGradient shader = new LinearGradient(0,   
            originalImage.getHeight(), 0, bitmapWithReflection.getHeight()   
            + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);   
          
        paint.setShader(shader);   
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));  
        //绘制  
        canvas.drawRect(0, height, width,   
            bitmapWithReflection.getHeight() + reflectionGap, paint);   
          
        return bitmapWithReflection;  
    }  
	/**
	 * 将Drawable转换为Bitmap
	 */
	public Bitmap loadBitmaps(Drawable d) {
		// Renders the drawable stretched into a square whose side is half the screen width,
		// whatever the drawable's own size.
		Bitmap bmp=Bitmap.createBitmap(Variable.ScreenWidth/2, Variable.ScreenWidth/2, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bmp);
		d.setBounds(0, 0, Variable.ScreenWidth/2, Variable.ScreenWidth/2);
		d.draw(canvas);
		return bmp;
	}
	
	class mytouch implements View.OnTouchListener {

		private int down_x;
		private int down_y;
		private int move_x;
		private int move_y;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down_x = (int) event.getX();
				down_y=(int) event.getY();
				System.out.println("按下" + down_x);
				break;

			case MotionEvent.ACTION_UP:
				move_x = (int) event.getX();
				move_y=(int) event.getY();
				System.out.println("拿起" + move_x);
				if (down_x - move_x > 50) {
					System.out.println("Index的值:" + index);

					System.out.println("右滑");
					if(index<4){
						index++;
						AddBottomView();
					}
				} else if (move_x - down_x > 50) {
					System.out.println("左滑");
					if(index>0){
						index--;
						AddBottomView();
					}
				}
				//判断是不是点击了
				double distance = Math.sqrt(Math.abs(down_x - move_x)*Math.abs(down_x - move_x) + Math.abs(down_y - move_y)*Math.abs(down_y - move_y));
				Log.i("i", "x1 - x2>>>>>>"+distance);
				if (distance < 15.0) {
					// Carries the current category's id and display name to the product list, with
					// a flag naming this screen as the source.
					Intent intent=new Intent(GuancangJinSuiActivity.this,ExhibitorProductS.class);
					intent.putExtra("flg","guancang");
					intent.putExtra("categoryid", categoryid[index]);
					intent.putExtra("title", names[index]);
					intent.putExtra("imagePath", "");
					startActivity(intent);
				}
				
				break;
			}
			return true;
		}
		
		
	}
	
}
