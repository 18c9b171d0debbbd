/*
 * Shared static state for the map screen: its real size and the current touch mode.
 */
package cn.net.belmerix.expo.constant;

/**
 * 地图的实际尺寸和触摸模式
 */
public class StaticInfo {
	/**
	 * 触摸模式："move" 或 "scale"
	 */
	public static String Mode = "";
	public static int realMapWidth;
	public static int realMapHeigth;
}
