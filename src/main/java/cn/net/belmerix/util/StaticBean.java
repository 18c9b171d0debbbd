package cn.net.belmerix.util;

/**
 * 共用的状态
 */
public class StaticBean {
	/**
	 * 语音是否已下载完
	 */
	public static boolean DOWN_LOAD_OVER = false;
}
