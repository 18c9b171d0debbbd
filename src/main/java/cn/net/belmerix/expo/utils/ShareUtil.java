/*
 * Opens the system share chooser with plain text. The exhibit variant builds that text from the
 * title and a link that carries the place id.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 分享文字（系统的分享选择）
 */
public class ShareUtil {

	public static void shareText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, "分享到");
		// NEW_TASK lets a context that is not an Activity start the chooser.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/**
	 * 分享一件展品
	 */
	public static void shareText(Context context, String title, int placeid) {
		shareText(context, "<" + title + "> 更多信息请点击: http://download.example/tess/ips.php?dl=museumapp&placeid=" + placeid);
	}
}
