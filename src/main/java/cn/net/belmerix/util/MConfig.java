/*
 * Holds app-wide settings in static fields that other classes read directly. initConfig fills them
 * from the font asset, the manifest's server and vm meta-data and the package version. It points
 * the download paths at the cache and storage folders, copies several values into Variable, and
 * loads the server table through getServerList. updateServer relies on that load, because it steps
 * Server through serverList and falls back to originalServer.
 */
package cn.net.belmerix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.ServerBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MConfig {
	private final String TAG = "MConfig";
	
	/**
	 * apk的下载路径
	 */
	public static String apkDownloadPath = Environment.getExternalStorageDirectory()+"/.belmerix/";
	
	/**
	 * Full base URLs built from the server table in descending priority; updateServer picks from
	 * this list by index.
	 */
	public static List<String> serverList = new ArrayList<String>();
	
	/**
	 * Authcode
	 */
	public static String Authcode = "YOUR_AUTHCODE";
	
	
	/**
	 * 服务器
	 */
	public static String Server = "";
	
	/**
	 * initConfig replaces this with versionName, an underscore and the vm meta-data value.
	 */
	public static String versiontype ="1.0.1_GOP";
	
	/**
	 * 下载路径
	 */
	public static String imageDoloadPath = Environment.getExternalStorageDirectory()+"/.belmerix/";
	
	public static String token = "";
	
	public static String VM="";
	/**
	 * 应用版本名
	 */
	public static String versionName="";
	
	/**
	 * 应用版本号码
	 */
	public static int versionCode=1;
	
	public static int serverid;
	
	/**
	 * 当前使用的服务器在serverList中的下标
	 */
	private static int currentServerindex = -2;//初始值是－2
	/**
	 * 服务器主机列表
	 */
	public static List<ServerBean> servers = new ArrayList<ServerBean>();
	
	public static Typeface fontFace;//FONT
    public static String imagepath;//图片路径
    public static String cameraPath;
    public static String PhotoWallPath;//图片墙图片目录
    public static int currentMapid=21;
    public static String originalServer;
    Context context;
	public static int downloadImages_sum;//需要下载的图片总数
	public static int downloadImages_index;//下载图片的计数器
	public MConfig(Context context){
		this.context=context;
	}
	public static String st; 
	public static String apkUrl;
	/**
	 * 图片路径
	 * 
	 * @param imageid
	 * @return
	 */
	public static String getImagePath(String imageid) {
		// Uses the current imageDoloadPath, which initConfig switches to the app cache folder, so
		// paths built before and after that call differ. Example: id "12" ends in "12.png", and
		// getImagethPath gives "12th.png".
		return imageDoloadPath + imageid + ".png";
	}

	public static String getImagethPath(String imageid) {
		return imageDoloadPath + imageid + "th.png";
	}

	public void initConfig() {
		try {
			//字体
			fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/fonts.TTF");
			
			
			// 网络请求地址
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA); 
	        // Both values come from meta-data entries in the manifest. Server and originalServer
	        // start out equal, each with "/tess/" appended.
	        String server = info.metaData.getString("server");   
	        VM = info.metaData.getString("vm");
	        originalServer = server + "/tess/";
	        Server=server + "/tess/";
	        System.out.println("server:"+Server);
	        System.out.println("vm:"+VM); 
	        
	        
	        //版本信息
			PackageInfo packageInfo = context.getPackageManager()  
		            .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);  
			versionCode=packageInfo.versionCode;
			versionName=packageInfo.versionName;
		    System.out.println("versionCode:"+versionCode); 
		    System.out.println("versionName:"+versionName); 
		    versiontype=versionName+"_"+VM;
		    apkUrl=Server+"/ips.php?getversion="+Authcode+"&vi="+versiontype;
		    
		    // From here on, getImagePath points into the app's private cache folder instead of the
		    // external-storage default set when the class loads.
		    imageDoloadPath = context.getCacheDir().getAbsolutePath() + "/";//App专用缓存
		    imagepath = getSDPath()+"/.belmerix.wuhan.museum/";
		    Variable.imagedownloadPath=imagepath;
		    cameraPath=getSDPath()+"/wuhan.bizhi/";
		    PhotoWallPath=imagepath+"photowall/";		    
		    Variable.Server=Server;
		    Variable.Versiontype = versiontype;
		    Variable.Authcode=Authcode;
		    System.out.println();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		getServerList();
	}
	
	/**
	 * Moves Server to the next entry of serverList on each call. With three entries, successive
	 * calls pick entries 0, 0, 1, 2, then 0, 1, 2 again: the index starts at -2, the first call
	 * reads entry 0, and reaching the last index resets it to -1. With an empty list, Server is
	 * left as is while the index still grows.
	 */
	public void updateServer(){
		Log.i(TAG, "currentIndex:"+currentServerindex);
		if(currentServerindex == serverList.size()-1){ //相等的话，从主机开始
			currentServerindex = -1;
		}
		
		for(int i=0;i<serverList.size();i++){
			if(currentServerindex!=-2){//不是初始值，从后台取值
				if(currentServerindex+1<serverList.size()){//防止溢出，如果到末端，取主机
					Server = serverList.get(currentServerindex+1);//currentServerindex之后开始更新
				}else{
					Log.i(TAG, "else");
					Server = originalServer;
				}
			}else{//初始位置：即是0，第一个主机
				Server = serverList.get(0);
			}
			
		}
		Log.i(TAG, "update server:"+Server);
		currentServerindex++;
	}
	
	public List<ServerBean> getServerList(){
		servers = new ArrayList<ServerBean>();
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from server order by priority desc";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			ServerBean serverBean = new ServerBean();
			String hostname = cursor.getString(cursor.getColumnIndexOrThrow("hostname"));
			String port = cursor.getString(cursor.getColumnIndexOrThrow("port"));
			serverList.add("https://"+hostname+":"+port+"/tess/");
			serverBean.setHostname(cursor.getString(cursor.getColumnIndexOrThrow("hostname")));
			serverBean.setPort(cursor.getString(cursor.getColumnIndexOrThrow("port")));
			serverBean.setServerid(cursor.getInt(cursor.getColumnIndexOrThrow("serverid")));
			servers.add(serverBean);
			cursor.moveToNext();
		}
		cursor.close();
		Log.i(TAG, "serverListSize:"+serverList.size());
		Log.i(TAG, serverList.toString());
		
		return servers;
	}

	/**
	 * The external storage's root; the app's own files folder when no card is mounted.
	 */
	public String getSDPath(){ 
	    File sdDir = context.getFilesDir(); 
	    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
	    if(sdCardExist)   
	    {                               
	      sdDir = Environment.getExternalStorageDirectory();//获取根目录 
	      }   
	    return sdDir.toString();
	}
	
}
