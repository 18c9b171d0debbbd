/*
 * Lists places in two columns of image-and-title cards, loaded ten at a time as the user scrolls.
 * setinitdata chooses a query from the intent. It queries by category when flg ends with
 * "guancang", and by type-2 places under the children of parentid when placeid equals a nonzero
 * parentid; otherwise it queries the direct children of placeid. DBSearch runs the query into
 * placebeans. addImage inflates cards for the current page and alternates them between the two
 * LinearLayouts; each card opens MustSeeDetailActivity with its bean. TouchListenerImpl adds the
 * next page when a move event finds the scroll view at its bottom, at most once per two seconds.
 * loadImageTo360 either opens a stored panorama image or starts downloading it.
 */
package cn.net.belmerix.museum.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PanoramaBean;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;
import cn.net.belmerix.wuhan.uitl.DownloadImage;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorProductS extends ParentActivity {

	private int x; 
	/**
	 * Column for the next card, 0 or 1; it is kept across pages, so the alternation continues
	 * where the last page stopped.
	 */
	private int y; 
	private DBSearch dbSearch;
	private String sql;
	private LinearLayout myLinearLayout1;
	/**
	 * Starts at 1 and is incremented on the first top hit, so the top message prints only once.
	 */
	int i=1;
	private  ScrollView myScrollView;
	private LinearLayout myLinearLayout2;
	private List<PlaceBean> placebeans;
	private FrameLayout myFrameLayout;
	private int placeid;
	private String titletex;
	
	private TextView title_text;
	private ImageButton start_backhome;
	private TranslateTool translateTool;
	private String imagepath;
	private String image360id;
	
	private ImageButton title_360;
	private String flg;
	private int parentid;
	
	//分页加载的当前页
	private int current_page=1;
	//分页加载每次加载个数
	private int count=10;
	private Boolean IsShowloading=false;
	/**
	 * Set when the activity is constructed, so a bottom hit within two seconds of that adds no
	 * page; afterwards it holds the time of the last accepted bottom hit.
	 */
	private Long starttime=System.currentTimeMillis();
	private Long endttime=0L;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhibitor_products);
		init();
		setinitdata();
	}

	private void init() {
		title_360 = (ImageButton) findViewById(R.id.title_360);
		title_360.setVisibility(View.GONE);
		findViewById(R.id.titleimage).setVisibility(View.GONE);
		
		title_text=(TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		myScrollView=(ScrollView) findViewById(R.id.myScrollView);
        myLinearLayout1=(LinearLayout) findViewById(R.id.myLinearLayout1);
        myLinearLayout2=(LinearLayout) findViewById(R.id.myLinearLayout2);
        myFrameLayout=(FrameLayout) findViewById(R.id.myFrameLayout);
        
        myScrollView.setOnTouchListener(new TouchListenerImpl());
        
        translateTool= new TranslateTool(this);
        
        start_backhome = (ImageButton) findViewById(R.id.start_backhome);
		start_backhome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExhibitorProductS.this,HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
        
	}

	
	/**
	 * The listener reads titletex and placeid at click time, so it sees the values setinitdata
	 * stores.
	 */
	private void setclick360() {
		title_360.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExhibitorProductS.this, PanoramaGL_360_List.class);
				intent.putExtra("title", titletex);
				intent.putExtra("placeid", placeid);
				startActivity(intent);
			}
		});
	}
	private void setinitdata() {
		Intent intent = getIntent();
		flg=intent.getStringExtra("flg");
		// Missing extras default to 0; since the grouped query also requires placeid to be
		// nonzero, two zeros fall through to the direct-children query.
		placeid= intent.getIntExtra("placeid", 0);
		parentid = intent.getIntExtra("parentid", 0);
		titletex= intent.getStringExtra("title");
		imagepath=intent.getStringExtra("imagePath");
		image360id=intent.getStringExtra("imageid");
		
		setclick360();
		title_text.setText(titletex);
		placebeans=new ArrayList<PlaceBean>();
		dbSearch=new DBSearch(ExhibitorProductS.this);
		// flg is called without a null check, so every caller must put the flg extra.
		if (flg.endsWith("guancang")) {
			title_360.setVisibility(View.GONE);
			int categoryid = intent.getIntExtra("categoryid", 0);
			sql="select p.* from place p ,placecategory pc where p.[placeid] = pc.[placeid] and pc.[categoryid]="+categoryid;
		}else {
			// Example: children with ids 5 and 7 build "select * from place where placetypeid = 2
			// and (parentid = 5 or parentid = 7 or parentid = 7)"; the last id appears twice,
			// which does not change the result of the OR.
			if (placeid==parentid&&placeid!=0) {
				String sql1 = "select * from place where parentid = "+parentid;
				placebeans= dbSearch.getPlaceBeans(sql1);
				sql="select * from place where placetypeid = 2 and (";
				for (int i = 0; i < placebeans.size(); i++) {
					sql = sql+"parentid = "+placebeans.get(i).getPlaceid()+" or ";
					if (i==placebeans.size()-1) {
						sql = sql +"parentid = "+placebeans.get(i).getPlaceid();	
					}
				}
				sql = sql +")";
				System.out.println("拼凑的SQL："+sql);
			}else{
				sql="select * from place where parentid = "+placeid;
			}
		}
		System.out.println("parentid:"+parentid);
		System.out.println("Sql:"+sql);
		// This overwrites the child list from the branch above, which only served to build the
		// SQL.
		placebeans=dbSearch.getPlaceBeans(sql);
		
		// An empty result only shows a toast; addImage then adds no card.
		if (placebeans.size()<=0) {
			Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
		}
	
		addImage(current_page, count);
	}

	/**
	 * The loop bounds come from the current_page and count fields, not from the parameters; page 2
	 * with count 10 covers indexes 10 to 19 and stops early at the end of placebeans.
	 */
	private void addImage(int pageNo, int pageSize) {
		for(int x =(current_page-1)*count;x<current_page*count;x++){
			if (x>=placebeans.size()) {
				break;
			}
			addBitMapToImage(placebeans.get(x).getPlaceid(), placebeans.get(x).getImageid1(), y,x,placebeans.get(x).getTitle());
			y++;
			// y cycles 0, 1, 0 and so on; on the first page indexes 0, 2 and 4 go to the left
			// column and 1, 3 and 5 to the right.
			if (y>=2) {
				y=0;
			}
		}
	}
	
	//把数据赋值到LinearLayout里面 动态添加
	public void addBitMapToImage(int placeId,String imageid,int column,int index,String title) {
		//把需要添加子View用View.inflate填充进来
		View view = View.inflate(ExhibitorProductS.this, R.layout.exhibitor_products_item, null);
		//添加子View
		ImageView item = (ImageView) view.findViewById(R.id.ExhibitorProducts_item_image);
		
		//按半屏宽度加载图片
		loadImageth_parent(item, imageid,
                ((Variable.ScreenWidth/2-DensityUtil.DipToPixels(getApplicationContext(), 10))));
	    
		// The title is translated when the card is created, while placebeans keeps the
		// untranslated text.
		Button button = (Button) view.findViewById(R.id.ExhibitorProducts_item_text);
		String  titleX= translateTool.translate(title);
		
		//替换展示所
		if (placeId==1947) {
			// The two appended characters are a placeholder that the ImageSpan below draws over
			// with the tebie3 drawable, so only this place's card shows an icon after its title.
			titleX = titleX+"替换";
			SpannableString ss=new SpannableString(titleX);
            // 把间歇值替换成ImageSpan
            Drawable d2=getResources().getDrawable(R.drawable.tebie3);
            // A drawable with no bounds draws at zero size, so the intrinsic size is set before
            // the drawable is wrapped.
            d2.setBounds(0, 0, d2.getIntrinsicWidth(), d2.getIntrinsicHeight());  
            ImageSpan span2=new ImageSpan(d2,ImageSpan.ALIGN_BASELINE);
            System.out.println("内容："+titleX);
            ss.setSpan(span2, titleX.indexOf("替"),titleX.indexOf("换")+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            button.setText(ss);
		}else {
			//给按钮控件添加数据		(布局里面控件的ID)
			button.setText(titleX);
		}
		
		// The button width below matches the width passed to loadImageth_parent above, so the
		// image and the title line up in the column.
		button.setTypeface(MConfig.fontFace);
		//宽度为半屏宽度
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((Variable.ScreenWidth/2-DensityUtil.DipToPixels(getApplicationContext(), 10)),LinearLayout.LayoutParams.WRAP_CONTENT);
		//设置View的大小,只有设置后才行，反正是这样。
		button.setLayoutParams(layoutParams);
		
		
		// The list index is stored on both the card and its button; both click handlers read it
		// back from v.getTag() to pick the bean they pass on.
		view.setTag(index);
		button.setTag(index);
		//将这个view添加到我们的布局文件里
	    if (column == 0) {
	    	myLinearLayout1.addView(view);
		}else if(column==1) {
			myLinearLayout2.addView(view);
		}
	    //点击事件
	    view.setOnClickListener(new View.OnClickListener() {          
	    	
			@Override
			public void onClick(View v) {
				
				//通过v.getTag()来的到位置
				
				Intent intent = new Intent(ExhibitorProductS.this,MustSeeDetailActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("placebean", placebeans.get((Integer)v.getTag()));
				intent.putExtras(bundle);
				intent.putExtra("title", titletex);
				intent.putExtra("flg", "ExhibitorProductS");
				startActivity(intent);
				
			}
		});
	    
	    button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExhibitorProductS.this,MustSeeDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("placebean", placebeans.get((Integer)v.getTag()));
				intent.putExtras(bundle);
				intent.putExtra("title", titletex);
				intent.putExtra("flg", "ExhibitorProductS");
				startActivity(intent);
			}
		});
	    
	}
	/**
	 * Draws an opaque rounded rectangle with corner radius pixels on a transparent ARGB_8888
	 * bitmap of the source size. It then draws the source with SRC_IN, so only pixels inside the
	 * rectangle keep the source; the corners stay transparent and the input bitmap is left
	 * unchanged.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;
		
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	
	}
	
	
	/**
	 * Only the first panorama row for placeid is read, and of the filled bean only the equirect
	 * image id is passed on; when there is no row, a toast is shown.
	 */
	private void setimagePath() {
		 PanoramaBean bean = new PanoramaBean();
		 dbSearch.getPanoramaBeans();
		 String sql="select * from panorama  where placeid = "+placeid;
		 db = MyDatabase.getInstance(this);
		 Cursor cursor = db.rawQuery(sql, null);
		 
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				bean.setPanoramaid(cursor.getInt(cursor.getColumnIndexOrThrow("panoramaid")));
				bean.setImageid_equirect(cursor.getString(cursor.getColumnIndexOrThrow("imageid_equirect")));
				bean.setPlaceid(cursor.getString(cursor.getColumnIndexOrThrow("placeid")));
				bean.setSequence(cursor.getString(cursor.getColumnIndexOrThrow("sequence")));
				bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
				
				loadImageTo360( bean.getImageid_equirect());
				
			}else {
				Toast.makeText(this, "此处没有虚拟游览！~", Toast.LENGTH_SHORT).show();
			}
	}
	@SuppressLint("NewApi")
	public void loadImageTo360(String imageid) {
		String  imagePath= Variable.imagedownloadPath + imageid + ".png" ;
		
		//	创建Drawable对象
		Drawable drawable = Drawable.createFromPath(imagePath);
		// A null Drawable means the file is absent or cannot be decoded, so the image is
		// downloaded instead; the viewer opens only when the file already decodes.
		if (drawable == null) {
			DownloadImage imageLoader = new DownloadImage(this, imagePath);
			SharedPreferences sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
			String url = URLSet.getimagefile(Variable.Server, imageid, 
					sp.getString("token", ""));
			
			MyImageUtils myImageUtils = new MyImageUtils(this, Variable.Server, Variable.imagedownloadPath);
			myImageUtils.downloadImageById(imageid, false);
			
			imageLoader.execute(url, imagePath);
		}
		else {
			Intent intent2 = new Intent(this, PanoramaGL_360.class);
			intent2.putExtra("imagePath", imagePath);
			startActivity(intent2);
		}
	}
	
	
	/**
	 * 
	 * @ClassName: TouchListenerImpl
	 * @Description: 重写onTouch实现屏幕移动事件
	 *               滑动屏幕时，动态添加图片
	 */
	private class TouchListenerImpl implements View.OnTouchListener {
		
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int scrollY = view.getScrollY();
					int height = view.getHeight();
					// The scroll view's single child holds all the cards; at the bottom, scrollY +
					// height equals its measured height, for example 1800 + 1200 = 3000.
					int scrollViewMeasuredHeight = myScrollView.getChildAt(0).getMeasuredHeight();
					
					if(scrollY == 0 && i==1){			//滑动到了顶端 view.getScrollY()=0
						System.out.println("滑动到了顶端 view.getScrollY()="+scrollY);
                        i++;
					}
					
					//当屏幕移动到底部显示 滑动到底部 显示添加新的图片
					if (scrollY + height == scrollViewMeasuredHeight) {
						
						 endttime=System.currentTimeMillis();//记录结束时间  
				            System.out.println("滑动到了底部 scrollViewMeasuredHeight="+scrollViewMeasuredHeight);
				            System.out.println(current_page+"---"+count);
				            // ACTION_MOVE keeps firing while the finger moves at the bottom, so
				            // hits within 2000 ms of the last accepted one are ignored instead of
				            // each adding a page.
				            if (endttime-starttime>=2000) {
				            	//判断是否全部加载完成
					            if ((current_page*count) >= placebeans.size()) {  
					            	Toast.makeText(ExhibitorProductS.this, "下面没内容了...", Toast.LENGTH_SHORT).show();
					             //说明已全部加载，不进行分页    
					            	} else {  
					             //准备下一页的数据   
					            	current_page++;    
					            	Toast.makeText(ExhibitorProductS.this, "玩命加载中...", Toast.LENGTH_SHORT).show();
					            	// 加载数据  
					            	addImage(current_page, count); 
					           }
				            	// Updated whether or not a page was added, so the end toast is
				            	// also limited to one per two seconds.
				            	starttime=endttime;
								
							}
						}
					
					break;
					
			default:
				break;
			}
			// Returning false leaves the event to the ScrollView, so scrolling still works.
			return false;
		}
	}
}
