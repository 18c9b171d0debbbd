package cn.net.belmerix.expo.constant;

/**
 * 图片加载器共用的标志
 */
public class MyConst {
	/**
	 * 已开始的下载数，为1时加载器显示进度对话框
	 */
	public static int DIALOG_SUM = 0;
	/**
	 * 是否还要提示加载失败（加载器提示一次后置为false）
	 */
	public static boolean IS_HINT = true;
}
