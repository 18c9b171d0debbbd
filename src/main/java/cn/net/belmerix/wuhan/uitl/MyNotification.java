/*
 * Posts one ongoing notification that the user cannot clear, with the launcher icon and a blue
 * light, through the system NotificationManager. It uses the static context, which must be
 * assigned before showNotification is called.
 */
package cn.net.belmerix.wuhan.uitl;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import cn.net.belmerix.libs.R;

public class MyNotification {

	/**
	 * Must be set before showNotification, or getSystemService is called on null and throws
	 * NullPointerException.
	 */
	public static Context context;
	public static int okshare = 0;

	public static void showNotification() {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.ic_launcher,
				"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be",
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_ONGOING_EVENT; // 放置在正在运行栏目中

		notification.flags |= Notification.FLAG_NO_CLEAR; // 把显示的notifaction不清除

		notification.flags |= Notification.FLAG_SHOW_LIGHTS; // 使用呼吸灯

		notification.defaults = Notification.DEFAULT_LIGHTS; // 设置通知的提醒方式
															// ：呼吸灯

		notification.ledARGB = Color.BLUE; // 设置通知灯光的颜色

		notification.ledOnMS = 5000; // 设置通知的闪光时间

		// Id 0 is fixed, so repeated calls replace the same notification instead of adding new
		// ones.
		notificationManager.notify(0, notification); // 发起通知

	}
}
