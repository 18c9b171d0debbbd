/*
 * Checks for a newer app version in the background. doInBackground keeps the activity passed to
 * execute, fetches the JSON at MConfig.apkUrl through MyDownloadDB.get and returns its version
 * string, or null on any network or parse error. onPostExecute compares that string with
 * MConfig.versionName and shows the matching toast.
 */
package cn.net.belmerix.db;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.net.belmerix.util.MConfig;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新：从MConfig.apkUrl取最新版本号，与当前版本比较后提示用户
 */
public class GetVersion extends AsyncTask<Activity, Void, String> {
	private Activity activity;

	@Override
	protected String doInBackground(Activity... params) {
		// Stored here because onPostExecute needs it on the UI thread to show toasts.
		activity = params[0];
		try {
			return new JSONObject(MyDownloadDB.get(MConfig.apkUrl)).getString("version");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String newestversion) {
		super.onPostExecute(newestversion);
		if (newestversion == null || newestversion.endsWith("null")) {
			Toast.makeText(activity, "获取版本信息失败！请检查您的网络连接...", Toast.LENGTH_SHORT).show();
			return;
		}
		// 同SplashActivity.updateAPP：比较第4个字符之后的数字，以1.0结尾的版本不提示
		Double nowVersion = Double.parseDouble(MConfig.versionName.substring(4,
				MConfig.versionName.length()));
		// The server string is cut the same way as the local one. E.g. "app-1.5" and "app-1.6"
		// give 1.5 and 1.6, and 1.5 < 1.6 leads to the new-version toast. A string shorter than
		// four characters, or one whose remainder is not numeric, throws here.
		Double serverVersion = Double.parseDouble(newestversion.substring(4,
				newestversion.length()));
		if (nowVersion < serverVersion && !newestversion.endsWith("1.0")) {
			Toast.makeText(activity, "发现新版本" + newestversion + "，请到应用商店更新", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, "当前已是最新版本" + MConfig.versionName, Toast.LENGTH_SHORT).show();
		}
	}
}
