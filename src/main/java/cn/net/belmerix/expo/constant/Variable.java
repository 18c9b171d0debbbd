/*
 * Global values shared across screens and set at startup. The empty defaults leave server URLs and
 * cache paths unusable until they are assigned.
 */
package cn.net.belmerix.expo.constant;

/**
 * 全局变量：服务器地址、下载路径、屏幕尺寸、当前语言和地图（MConfig.initConfig和ParentActivity赋值）
 */
public class Variable {
	/**
	 * 服务器，以"/tess/"结尾
	 */
	public static String Server = "";
	public static String Authcode = "";
	public static String Versiontype = "";
	/**
	 * 图片下载路径，以"/"结尾
	 */
	public static String imagedownloadPath = "";
	/**
	 * 翻译表的列名：chinese 或 english
	 */
	public static String Language = "chinese";
	public static int ScreenWidth;
	public static int ScreenHeight;
	/**
	 * MapActivity显示的地图
	 */
	public static int currentMapID;
}
