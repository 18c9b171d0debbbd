/*
 * Reads one map row by id in the constructor and keeps its base image id and size for the later
 * calls. hasMap reports whether that row existed, checkAndDownlaodMap fetches the base image only
 * when its file is absent, and getRealMapWidthANdHeight publishes the stored size to StaticInfo,
 * where MyMapbackView reads it to size the map and its slices. When no row is found, the width and
 * height stay 0.
 */
package cn.net.belmerix.expo.map;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.utils.MyImageUtils;

import java.io.File;

/**
 * 地图工具：读取地图表，检测并下载地图底图，计算地图的实际大小
 */
public class DrawMapTool {

	private Context context;
	private int mapid;
	private String server;
	private String path;
	/** 地图底图的图片id，没有地图时为null */
	private String mapImageid;
	/** 地图表中的宽高（地图像素） */
	private int width, height;

	public DrawMapTool(Context context, int mapid, String server, String path) {
		this.context = context;
		this.mapid = mapid;
		this.server = server;
		this.path = path;
		SQLiteDatabase db = MyDatabase.getInstance(context);
		// mapid is bound as a string argument, and if several rows match only the first is used.
		Cursor cursor = db.rawQuery("select map_imageid, width, height from map where mapid = ?",
				new String[] { "" + mapid });
		if (cursor.moveToFirst()) {
			mapImageid = cursor.getString(0);
			width = cursor.getInt(1);
			height = cursor.getInt(2);
		}
		cursor.close();
	}

	/**
	 * 是否有这张地图
	 */
	public boolean hasMap() {
		return mapImageid != null;
	}

	/**
	 * 底图不在sd卡时从服务器下载
	 */
	public void checkAndDownlaodMap() {
		// The file name is path + imageid + ".png", so path must already end with a separator;
		// MyMapbackView builds the same name when it decodes.
		if (hasMap() && !new File(path + mapImageid + ".png").exists()) {
			new MyImageUtils(context, server, path).downloadImageById(mapImageid, false);
		}
	}

	/**
	 * 地图的实际宽高（地图像素）写入StaticInfo
	 */
	public void getRealMapWidthANdHeight() {
		StaticInfo.realMapWidth = width;
		StaticInfo.realMapHeigth = height;
	}
}
