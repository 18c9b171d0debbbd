package cn.net.belmerix.expo.utils;

import android.content.res.Resources;

/**
 * 设备信息
 */
public class DeviceInfo {
	/**
	 * 屏幕宽度（像素）
	 */
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
}
