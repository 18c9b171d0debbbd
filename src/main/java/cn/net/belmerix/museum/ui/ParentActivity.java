/*
 * Base class for the app's screens. onCreate stores shared state: the "sp" preferences, screen
 * size and language in the static Variable fields, and database and translation helpers; it also
 * adds the activity to a static set. onStart wires the title bar's back button and font. The image
 * helpers build a local ".png" path from an image id and either show the cached file and resize
 * the view to keep its aspect ratio, or start a helper download from a URL that carries the saved
 * token. uploadData sends one JSON object to the server on a background thread.
 */
package cn.net.belmerix.museum.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.activity.BaseActivity;
import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.MyAsyncImageLoader;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.util.MyImageDown_height;
import cn.net.belmerix.util.MyImageDown_width;
import cn.net.belmerix.wuhan.museum.R;
import cn.net.belmerix.wuhan.uitl.DownloadImageBizhi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashSet;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity的父类
 */
@SuppressLint("NewApi")
public class ParentActivity extends BaseActivity{
	//底部
	LinearLayout item1,item2,item3,item4,item5;
	ImageView btnAR,btnBack,btnHome,btnMore,btnProduct,btnShare,btnTitleHome;
	private LinearLayout layoutLeft;
	private int mTitleRes;
	//底部更多按钮
	View moreLayout=null;
	boolean moreIsChecked=false;
	public Animation animation_zuoshang,animation_zuoxia,animation_youshang,animation_youxia; 
	public Animation fadein,fadeout;
	DisplayMetrics dm; 
	public static int heightTitle=0; 
	//数据库
	SQLiteDatabase db;
	//翻译工具
	TranslateTool translateTool;
	//数据库
	DBSearch search;
	/**
	 * Opened in onCreate from the "sp" file; uploadData reads the login token from it under the
	 * key "token".
	 */
	public SharedPreferences sp;
	//属性
	public static String TAG="ParentActivity";
	
	/**
	 * Static set of activities that have been created and not yet destroyed: onCreate adds each
	 * one and onDestroy removes it, so the set keeps references to them until then.
	 */
	public static HashSet<Activity> savedActivitys=new  HashSet<Activity>();

	//打开地图
	public void openMap(String address){
		try {
			// The address is appended to the URI without encoding. startActivity throws
			// ActivityNotFoundException when no installed app accepts the intent, and the catch
			// then opens the same query as a web map URL.
			String uriBegin="geo:0,0?q="+address;
			Uri uri = Uri.parse(uriBegin);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW,uri); 
			startActivity(mapIntent); 
		}catch(Exception e) {
			String uriBegin="http://ditu.google.cn/?q="+address;
			Uri uri = Uri.parse(uriBegin);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW,uri); 
			startActivity(mapIntent); 
		}
	}	
	
	@Override
	protected void onStart() {
		// The layout set in the subclass's onCreate must contain title_back and title_text,
		// because both lookups are used at once without a null check.
		super.onStart();
		ImageButton title_back=(ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(new MyClickListener());
		TextView title_text=(TextView) findViewById(R.id.title_text);
		title_text.setTypeface(MConfig.fontFace);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same preferences file that the image loaders below open again to read the token.
		this.sp=this.getSharedPreferences("sp",MODE_PRIVATE);
		savedActivitys.add(this);
		// TAG is static, so every instance shares it and it holds the simple class name of the
		// most recently created activity; uploadData logs under this value.
		TAG=this.getClass().getSimpleName();
		
		//初始化配置
		new MConfig(this).initConfig();
		
		//初始化语言
		Variable.Language="chinese";
		//初始化屏幕长宽
		dm = getResources().getDisplayMetrics();
		// Stored in static fields so that other code can size views without a Context;
		// loadImageSrcid uses ScreenWidth for its 4/5-width ViewPager.
		Variable.ScreenWidth = dm.widthPixels;
		Variable.ScreenHeight= dm.heightPixels;
		db=MyDatabase.getInstance(this);
		search=new DBSearch(this);
		translateTool=new TranslateTool(this);
	
		//放大动画
		animation_zuoshang = AnimationUtils.loadAnimation(this, R.anim.fangda_home3);
		animation_zuoxia = AnimationUtils.loadAnimation(this, R.anim.fangda_home2);
		animation_youshang = AnimationUtils.loadAnimation(this, R.anim.fangda_home);
		animation_youxia = AnimationUtils.loadAnimation(this, R.anim.fangda_home4);

	    //效果
	    fadein = AnimationUtils.loadAnimation(this, R.anim.fadein_wuhan);
	    fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout_wuhan);
	    
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the activity here pairs with the add in onCreate, so a destroyed activity no
		// longer stays in the static set.
		savedActivitys.remove(this);
	}

	/**
	 * 重设图片大小
	 * @param iv ImageView
	 * @param width 图片显示的宽带
	 * @param width1 图片原来的宽带
	 * @param heigh1 图片原来的高带
	 */
	public void resetImageSize(ImageView iv,int width,int width1,int heigh1){
		int width2=width;
		// Height keeps the source aspect ratio. The float cast makes the multiplication and
		// division happen before truncation: width 600 with an 800x400 source gives 400*600/800 =
		// 300. If width1 is 0, float division gives Infinity, which casts to Integer.MAX_VALUE.
		int heigh2=(int) ((float)heigh1*width/width1);
		Log.i(getClass().getSimpleName(), "width:"+width2+" height:"+heigh2);
		// LinearLayout.LayoutParams assumes the view's parent is a LinearLayout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width2, heigh2);
		iv.setLayoutParams(layoutParams);
	}
	public void resetImageSize_height(ImageView iv,int height2,int width1,int heigh1){
		// The mirror of resetImageSize: the height is fixed and the width scales. Height 300 with
		// an 800x400 source gives 800*300/400 = 600.
		int width2=(int) ((float)width1*height2/heigh1);
		int heigh2=height2;
		Log.i(getClass().getSimpleName(), "width:"+width2+" height:"+heigh2);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width2, heigh2);
		iv.setLayoutParams(layoutParams);
	}
	/**
	 * 重设图片大小
	 * @param image
	 * @param width 图片显示的宽带
	 * @param width1 图片原来的宽带
	 * @param heigh1 图片原来的高带
	 */
	public void resetImageSize(View image,int width,int width1,int heigh1){
		int width2=width;
		// Same calculation as the ImageView overload, but it accepts any View.
		int heigh2=(int) ((float)heigh1*width/width1);
		Log.i(getClass().getSimpleName(), "width:"+width2+" height:"+heigh2);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width2, heigh2);
		image.setLayoutParams(layoutParams);
	}
	/**
	 * 重设ViewPager大小
	 * @param iv ViewPager
	 * @param width 图片显示的宽带
	 * @param width1 图片原来的宽带
	 * @param heigh1 图片原来的高带
	 */
	public void resetViewPagerSize(ViewPager iv,int width,int width1,int heigh1){
		int width2=width;
		// The ViewPager gets the displayed image's proportions, so its pages are not letterboxed.
		int heigh2=(int) ((float)heigh1*width/width1);
		Log.i(getClass().getSimpleName(), "width:"+width2+" height:"+heigh2);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width2, heigh2);
		iv.setLayoutParams(layoutParams);
	}
	
	/**
	 * 重设图片大小
	 * @param iv
	 * @param width 图片显示的宽带
	 * @param width1 图片原来的宽带
	 * @param heigh1 图片原来的高带
	 * @param marginLeft
	 * @param marginRight
	 */
	public void resetImageSize(ImageView iv,int width,int width1,int heigh1,int marginLeft,int marginRight){
		int width2=width;
		int heigh2=(int) ((float)heigh1*width/width1);
		Log.i(getClass().getSimpleName(), "width:"+width2+" height:"+heigh2);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width2, heigh2);
		// The margins are set on the same new params, so any margins the view had before are
		// replaced.
		layoutParams.leftMargin=marginLeft;
		layoutParams.rightMargin=marginRight;
		iv.setLayoutParams(layoutParams);
	}
	
	/**
	 * 返回键点击
	 */
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Only the title bar's back id is handled; clicks on other views do nothing.
			switch (v.getId()) {
			case R.id.title_back://返回键
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 上传数据到服务器
	 * @param json json数据，包含在obj对象内
	 * @param controller 数据类型
	 */
	public void uploadData(JSONObject json, String controller) {
		
		// url stays null if URLSet.submitdata throws, and the request thread then runs with it.
		String url=null;
		//读取token
		String token=sp.getString("token","");
		// The server call takes an array, so the single object is wrapped as its only element.
		JSONArray jsonArray=new JSONArray();
		jsonArray.put(json);
		try {
			url=URLSet.submitdata(Variable.Server, controller, jsonArray, token);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		
		//请求地址带有token，不写入日志
		Log.i(TAG, "submitdata: "+controller);
		
		final String submitUrl=url;
		// 在后台线程访问网络，不阻塞界面
		new Thread() {
			public void run() {
			HttpClient client =MyHttpClient.getNewHttpClient();
			HttpGet get = new HttpGet(submitUrl);
			
			HttpResponse response=null;
			try {
				response = client.execute(get);
				
			
			// The body is read only for HTTP 200; other statuses are dropped without logging.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				String responseText=EntityUtils.toString(response.getEntity());
				Log.i(TAG, responseText);
				try {
					// Parsing the body or looking up "status" can throw JSONException, and only
					// the stack trace is printed.
					JSONObject js=new JSONObject(responseText);
					js.get("status").equals("0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
			}
		}.start();
		
	}
	
	/**
	 * 本地不存在时下载图片
	 */
	@SuppressLint("NewApi")
	public void downlodImage(String imageid){
		
		// Drawable.createFromPath returns null when the file is absent or cannot be decoded, and
		// only that case starts a download.
		final String path=Variable.imagedownloadPath+imageid+".png";
		Drawable image=Drawable.createFromPath(path);
		
		if(image==null){
			MyImageUtils imageUtils=new MyImageUtils(this, Variable.Server,Variable.imagedownloadPath);
			imageUtils.downloadImageById(imageid,false);
		}
	}
	
	/**
	 * 缓存调用时根据是否存在于sd卡，如果存在即调用，不存在即下载并保存在sd卡里
	 * 
	 * @param cachedImage
	 *            按图片大小重设尺寸的ViewPager
	 */
	@SuppressLint("NewApi")
	public  void loadImageSrcid(final ImageView image, String imageid,final ViewPager cachedImage) {

		
		// Cache key is imagedownloadPath + id + ".png".
		final String path=Variable.imagedownloadPath+imageid+".png";//缓存路径
		System.out.println("路径："+path);
		Drawable mDrawable =Drawable.createFromPath(path);//直接加载
		
		
		// On a miss, two loads start: MyImageUtils downloads by id, and MyAsyncImageLoader fetches
		// the URL and writes to the same path for this ImageView. The ViewPager is not resized on
		// this path.
		if (mDrawable == null) {//如果缓存没有加载
			MyAsyncImageLoader imageLoader=new MyAsyncImageLoader(this);
			// This local shadows the sp field but opens the same "sp" file.
			SharedPreferences sp=this.getSharedPreferences("sp",MODE_PRIVATE);
			String url=URLSet.getimagefile(Variable.Server, imageid, sp.getString("token",""));
			MyImageUtils imageUtils=new MyImageUtils(this, Variable.Server,Variable.imagedownloadPath);
			imageUtils.downloadImageById(imageid,false);
			
			imageLoader.execute(image, url, path);

		} else {
			
			int sdk=android.os.Build.VERSION.SDK_INT; 
			if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN)
				image.setImageDrawable(mDrawable);
			else
				image.setImageDrawable(mDrawable);
			
			// The cached file is decoded a second time only to read its pixel size.
			Bitmap bitmap=BitmapFactory.decodeFile(Variable.imagedownloadPath+imageid+".png");
			System.out.println("分辨率："+bitmap.getWidth()+"*"+bitmap.getHeight());

			// Integer division runs first: a 1080-pixel screen gives 1080/5*4 = 864, and 1078
			// gives 215*4 = 860.
			resetImageSize(cachedImage, Variable.ScreenWidth/5*4, bitmap.getWidth(), bitmap.getHeight());
		}
	}

	
	/**
	 * Null or whitespace-only input returns "" before any HTML parsing.
	 */
	public String splitAndFilterString(String input,int length) {
	    if (input == null||(input.trim().equals("")))
	        return "";
		// Html.fromHtml drops the tags, and the length limit then counts characters of the plain
		// text.
		String str=Html.fromHtml(input).toString();
		int len=str.length();
		// Text over the limit is cut to length characters plus six dots, so the result can be
		// length+6 long. Length 10 with 15 characters of text gives 10 characters followed by
		// "......".
		if(len>length){
			str=str.substring(0,length);
			str= str+"......";
		}
	   return str;
	}
	
	
	
	 /**
	  * Always writes JPEG, whatever extension bitName has; yasuolv is the 0–100 quality passed to
	  * Bitmap.compress.
	  */
	 public void saveMyBitmap(String bitName,Bitmap mBitmap,int yasuolv) throws IOException{ 
	    File f = new File(bitName); 
	    // Missing parent directories are created. FileOutputStream creates the file itself when it
	    // is absent.
	    if(!f.getParentFile().exists()){
	    	f.getParentFile().mkdirs();
	    	
		    f.createNewFile();
	    }
	    System.out.println("saveMyBitmap:"+f.toString());
	    FileOutputStream fOut = null; 
	    try { 
	            fOut = new FileOutputStream(f); 
	    } catch (FileNotFoundException e) { 
	            e.printStackTrace(); 
	            throw e; // nothing to write to: the caller's IOException path
	    } 
	    // The stream is closed below even when flush fails. A failure inside compress itself is
	    // not caught here.
	    mBitmap.compress(Bitmap.CompressFormat.JPEG, yasuolv, fOut); 
	    try { 
	            fOut.flush(); 
	    } catch (IOException e) { 
	            e.printStackTrace(); 
	    } 
	    try { 
	             fOut.close(); 
	    } catch (IOException e) { 
	            e.printStackTrace(); 
	    } 
	} 
	
	

	@SuppressLint("NewApi")
	/**
	 * 缓存调用时根据是否存在于sd卡，如果存在即调用，不存在即下载并保存在sd卡里
	 * @param image 显示图片的ImageView
	 * @param ViewWidth imageview的宽度
	 */
	public void loadImageSrc_parent(final ImageView image, String imageid,int ViewWidth){
		
		// Any exception, including a failed BitmapDrawable cast, ends in a "load failed" toast
		// instead of a crash.
		try{
			final String path=Variable.imagedownloadPath+imageid+".png";//缓存路径
			System.out.println("路径："+path);
			Drawable mDrawable =Drawable.createFromPath(path);//直接加载
			
			if (mDrawable == null) {//如果缓存没有加载
				MyImageDown_width imageLoader=new MyImageDown_width(this,ViewWidth);
				SharedPreferences sp=this.getSharedPreferences("sp",MODE_PRIVATE);
				String url=URLSet.getimagefile(Variable.Server, imageid, sp.getString("token",""));
				MyImageUtils imageUtils=new MyImageUtils(this, Variable.Server,Variable.imagedownloadPath);
				imageUtils.downloadImageById(imageid,false);
				
				// Shared counter, raised once for each network load started here and never on a
				// cache hit.
				MyConst.DIALOG_SUM++;
				imageLoader.execute(image, url, path);
	
			} else {
				int sdk=android.os.Build.VERSION.SDK_INT; 
				if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN)
					image.setImageDrawable(mDrawable);
				else
					image.setImageDrawable(mDrawable);
				
				// A file decoded by createFromPath is expected to give a BitmapDrawable. Any other
				// type throws ClassCastException, which the outer catch turns into the toast.
				BitmapDrawable bd = (BitmapDrawable) mDrawable;  
				Bitmap bitmap = bd.getBitmap();  
				
				int height=bitmap.getHeight();
				int width=bitmap.getWidth();
				System.out.println(width+"--"+height);
				//重置大小
				resetImageSize(image, ViewWidth, width, height);
			}
			
		}catch(Exception e){
			
			Toast.makeText(this, "加载失败!", Toast.LENGTH_SHORT).show();
		}
	}
	@SuppressLint("NewApi")
	/**
	 * 缓存调用时根据是否存在于sd卡，如果存在即调用，不存在即下载缩略图并保存在sd卡里
	 * @param image 显示图片的ImageView
	 * @param ViewWidth imageview的宽度
	 */
	public void loadImageth_parent(final ImageView image, String imageid,int ViewWidth){
		
		try{
			final String path=Variable.imagedownloadPath+imageid+".png";//缓存路径
			System.out.println("路径："+path);
			Drawable mDrawable =Drawable.createFromPath(path);//直接加载
			
			if (mDrawable == null) {//如果缓存没有加载
				MyImageDown_width imageLoader=new MyImageDown_width(this,ViewWidth);
				SharedPreferences sp=this.getSharedPreferences("sp",MODE_PRIVATE);
				// Same flow as loadImageSrc_parent, but the URL points at the thumbnail
				// (getimageth) instead of the full image file.
				String url=URLSet.getimageth(Variable.Server, imageid, sp.getString("token",""));
				MyImageUtils imageUtils=new MyImageUtils(this, Variable.Server,Variable.imagedownloadPath);
				imageUtils.downloadImageById(imageid,false);
				
				MyConst.DIALOG_SUM++;
				imageLoader.execute(image, url, path);
	
			} else {
				int sdk=android.os.Build.VERSION.SDK_INT; 
				if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN)
					image.setImageDrawable(mDrawable);
				else
					image.setImageDrawable(mDrawable);
				
				BitmapDrawable bd = (BitmapDrawable) mDrawable;  
				Bitmap bitmap = bd.getBitmap();  
				
				int height=bitmap.getHeight();
				int width=bitmap.getWidth();
				System.out.println(width+"--"+height);
				//重置大小
				resetImageSize(image, ViewWidth, width, height);
			}
			
		}catch(Exception e){
			
			Toast.makeText(this, "加载失败!", Toast.LENGTH_SHORT).show();
		}
	}
	@SuppressLint("NewApi")
	/**
	 * 缓存调用时根据是否存在于sd卡，如果存在即调用，不存在即下载并保存在sd卡里
	 * @param image 显示图片的ImageView
	 * @param Viewheight imageview的高度
	 * @param matrix 图片旋转矩阵
	 */
	public void loadImageSrc_height(final ImageView image, String imageid,int Viewheight,final Matrix matrix){
		
		try{
			// User images use their own "userImage/" subfolder, and the download helper below is
			// given that same folder.
			final String path=Variable.imagedownloadPath+"userImage/"+imageid+".png";//缓存路径
			System.out.println("路径："+path);
			Drawable mDrawable =Drawable.createFromPath(path);//直接加载
			Log.e("debug", "isuserimagefile:"+mDrawable);
			
			if (mDrawable == null) {//如果缓存没有加载
				MyImageDown_height imageLoader=new MyImageDown_height(this,Viewheight,matrix);
				SharedPreferences sp=this.getSharedPreferences("sp",MODE_PRIVATE);
				// Built by this class's own getuserimageth, not by URLSet.
				String url=getuserimageth(Variable.Server, imageid, sp.getString("token",""));
				
				MyImageUtils imageUtils=new MyImageUtils(this, Variable.Server,Variable.imagedownloadPath+"userImage/");
				// Passes true here, while the general image folder calls pass false.
				imageUtils.downloadImageById(imageid,true);
				
				MyConst.DIALOG_SUM++;
				imageLoader.execute(image, url, path);
	
			} else {
				// Only the cache-hit path rotates the bitmap with matrix; on a miss the matrix
				// goes to MyImageDown_height.
				Log.e("debug", "isuserimagefile:"+mDrawable.getAlpha());
				BitmapDrawable bd = (BitmapDrawable) mDrawable;  
				Bitmap bitmap = bd.getBitmap();  
				
				int height=bitmap.getHeight();

				int width=bitmap.getWidth();
				System.out.println(width+"--"+height);
				// The matrix is applied to a new bitmap with filtering on. The view is sized to the
				// turned bitmap.
				bitmap=Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				// A 400x300 file turned 90° becomes 300x400, so with Viewheight 200 the width
				// becomes 300*200/400 = 150.
				int sdk=android.os.Build.VERSION.SDK_INT; 
				if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN)
					image.setImageBitmap(bitmap);
				else
					image.setImageBitmap(bitmap);
				//重置大小
				resetImageSize_height(image, Viewheight, bitmap.getWidth(), bitmap.getHeight());
			}
			
		}catch(Exception e){
			Toast.makeText(this, "加载失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 下载摄像机的相关预览图
	 * @param image
	 * @param imageid
	 */
	@SuppressLint("NewApi")
	public void DownloadImageSrcid(final ImageView image, String imageid){
		// Camera previews are cached under MConfig.cameraPath. When the file already exists, the
		// method leaves the ImageView untouched.
		final String path=MConfig.cameraPath+imageid+".png";
		System.out.println("路径："+path);
		Drawable mDrawable =Drawable.createFromPath(path);
		
		if (mDrawable == null) {//如果缓存没有加载
			DownloadImageBizhi imageLoader=new DownloadImageBizhi(this);
			SharedPreferences sp=this.getSharedPreferences("sp",MODE_PRIVATE);
			String url=URLSet.getimagefile(Variable.Server, imageid, sp.getString("token",""));
			MyImageUtils imageUtils=new MyImageUtils(this, Variable.Server,MConfig.cameraPath);
			imageUtils.downloadImageById(imageid,false);
			
			imageLoader.execute(image, url, path);
		}
	}
	
	
	/**
	 * 用户图片缩略图的下载地址
	 * @param server
	 * @param imageid
	 * @param token
	 */
    public static String getuserimageth(String server,String imageid,String token){

    	// URLEncoder.encode turns spaces in the token into '+', so the %20 replacement affects
    	// only the server and imageid parts; imageid "a b" becomes "a%20b".
    	return (server+"api/ips.php?getuserimageth="+imageid+"&token="+ URLEncoder.encode(token)).replaceAll(" ", "%20");
    }

	
	/**
	 * 下载功能图片
	 * @param showImage
	 * @param imageid
	 */
	@SuppressLint("NewApi")
	public void MyloadImagethSrc(final ImageView showImage, String imageid) {
		
		//如果图片已经存在cache中，直接读取并显示
		final String path=Variable.imagedownloadPath+imageid+".png";
		// Cache hits show the file as is, with no resizing, unlike the _parent loaders.
		Drawable mDrawable =Drawable.createFromPath(path);
		if (mDrawable == null) {//如果缓存没有加载
			MyAsyncImageLoader imageLoader=new MyAsyncImageLoader(this);
			SharedPreferences sp=this.getSharedPreferences("sp",MODE_PRIVATE);
			String url=URLSet.getimageth(Variable.Server, imageid, sp.getString("token",""));
			MyImageUtils imageUtils=new MyImageUtils(this, Variable.Server,Variable.imagedownloadPath);
			//get the thumbnail
			imageUtils.downloadImageThById(imageid);
			imageLoader.execute(showImage, url, path);
		} else {
			int sdk=android.os.Build.VERSION.SDK_INT; 
			if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN)
				showImage.setImageDrawable(mDrawable);
			else
				showImage.setImageDrawable(mDrawable);
		}
	}
	

	@SuppressLint("NewApi")
	/**
	 * 下载功能图片
	 * @param showImage
	 * @param dirPath
	 * @param imageid
	 */
	public void MyloadImagethSrc(final ImageView showImage,String dirPath, String imageid) {
		
		//如果图片已经存在cache中，直接读取并显示
		final String path=dirPath+imageid+".png";
		// The path is joined by plain concatenation, so dirPath must end with a separator; the
		// same dirPath is given to MyImageUtils.
		Drawable mDrawable =Drawable.createFromPath(path);
		if (mDrawable == null) {//如果缓存没有加载
			MyAsyncImageLoader imageLoader=new MyAsyncImageLoader(this);
			SharedPreferences sp=this.getSharedPreferences("sp",MODE_PRIVATE);
			String url=URLSet.getimageth(Variable.Server, imageid, sp.getString("token",""));
			MyImageUtils imageUtils=new MyImageUtils(this, Variable.Server,dirPath);
			//get the thumbnail
			imageUtils.downloadImageThById(imageid);
			imageLoader.execute(showImage, url, path);
		} else {
			int sdk=android.os.Build.VERSION.SDK_INT; 
			if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN)
				showImage.setImageDrawable(mDrawable);
			else
				showImage.setImageDrawable(mDrawable);
		}
	}

}
