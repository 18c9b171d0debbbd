/*
 * Puts images into views by id, trying three sources in turn: the PNG saved under
 * Variable.imagedownloadPath, then the bundled asset files/<id>.png, then the server. The server
 * step uses an asynchronous loader that saves to that same path, so a later call finds the image
 * on disk. The server URL carries the token kept under "token" in the "sp" preferences. Each
 * server fallback raises MyConst.DIALOG_SUM, which BelmerixAsyncImageLoader reads when deciding on
 * its dialog. An exception the inner fallback does not handle, including one raised while starting
 * the download, ends in a "加载失败!" toast. The class also keeps a shared static list of load
 * interfaces.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.MyAsyncImageBackgroundLoader;
import cn.net.belmerix.expo.utils.URLSet;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BelmerixAssetsLoader {
	public static String TAG = "BelmerixAssetsLoader";

	/**
	 * Public and static, so every caller shares one list for the whole process; this class only
	 * removes from it.
	 */
	public static List<BelmerixOnLoadedInterface> loadinterfaceList = new ArrayList<BelmerixOnLoadedInterface>();

	/**
	 * 空实现
	 */
	public static void loadinterfaceTouch() {
	}

	public static void loadinterfaceRemove(
			BelmerixOnLoadedInterface loadinterface) {
		// Removal goes by equals and drops the first match; an absent entry leaves the list
		// unchanged. The call that follows has an empty body.
		loadinterfaceList.remove(loadinterface);
		BelmerixAssetsLoader.loadinterfaceTouch();
	}

	public static void loadImageFromUrl(final Context context,
			ImageView image, String url) {
		// Only builds and starts the task; nothing here waits for it to finish.
		BelmerixAsyncUrlImageLoader imagedownloader = new BelmerixAsyncUrlImageLoader(
				context, image, url);
		imagedownloader.execute();
	}

	public static void DownloadImage(Context context, String imageid) {
		// 辨别是否已经存在
		String path = Variable.imagedownloadPath + imageid + ".png";
		File file = new File(path);
		// The download starts only when no file exists at the path. The downloader gets no
		// listener and no view, so the image only lands on disk for later loads.
		if (!file.exists()) {
			// 不存在则下载

			SharedPreferences sp = context.getSharedPreferences("sp",
					Context.MODE_PRIVATE);
			String url = URLSet.getimagefile(Variable.Server, imageid,
					sp.getString("token", ""));
			BelmerixAsyncImageDownloader imagedownloader = new BelmerixAsyncImageDownloader(
					context, url, file, null);
			imagedownloader.execute();

		}
	}

	/**
	 * 图像(原始id)
	 * 
	 * @param context
	 * @param image
	 *            图像控件
	 * @param imageid
	 *            图像id
	 */
	@SuppressLint("NewApi")
	public static void loadImageAsset(final Context context,
			ImageView image, String imageid) {
		// Delegates with a null listener, so no callback follows the load.
		BelmerixAssetsLoader.loadImageAsset(context, image, imageid, null);
	}

	/**
	 * 图像(原始id)
	 * 依次从下载目录、assets加载,都没有时从服务器异步下载
	 * 
	 * @param context
	 * @param image
	 *            图像控件
	 * @param imageid
	 */
	@SuppressLint("NewApi")
	public static void loadImageAsset(final Context context,
			ImageView image, final String imageid,BelmerixOnLoadedListener onLoadedlisener) {
		try {
			String path = Variable.imagedownloadPath + imageid + ".png";

			// createFromPath gives null when the file is missing or cannot be decoded, which sends
			// the load on to the assets.
			Drawable drawable = Drawable.createFromPath(path);
			if (drawable == null) {

				try {

					// open throws when the asset is missing, and the catch below then fetches from
					// the server. Any other exception in this block takes the same route.
					InputStream is = context.getResources().getAssets()
							.open("files/" + imageid + ".png");

					// decodeStream gives null for data it cannot decode. In that case the view is
					// cleared and the listener receives null.
					Bitmap imagebitmap = BitmapFactory.decodeStream(is);
					image.setImageBitmap(imagebitmap);
					is.close();
					if (onLoadedlisener != null) {
						onLoadedlisener.OnLoaded(imagebitmap);
					}
				} catch (Exception e) {
					SharedPreferences sp = context.getSharedPreferences("sp",
							Context.MODE_PRIVATE);
					String url = URLSet.getimagefile(Variable.Server, imageid,
							sp.getString("token", ""));
					// The counter is raised before the loader is built. BelmerixAsyncImageLoader
					// shows its dialog only when the counter is exactly 1, and nothing here lowers
					// it.
					MyConst.DIALOG_SUM++;
					Log.w(TAG, "path路径：" + path);
					Log.w(TAG, "url路径：" + url);
					BelmerixAsyncImageLoader imageLoader = new BelmerixAsyncImageLoader(context, image, url,
							path, onLoadedlisener);
					imageLoader.execute();

				}

			} else {
				// Both branches make the same call, so the SDK level does not change what is
				// shown.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {

					image.setImageDrawable(drawable);

				} else {
					image.setImageDrawable(drawable);

				}

				// 加载完成后
				if (onLoadedlisener != null) {
					// The cast expects a BitmapDrawable. If it fails, the outer catch shows the
					// failure toast after the view has already been set.
					BitmapDrawable bd = (BitmapDrawable) drawable;
					Bitmap bitmap = bd.getBitmap();
					onLoadedlisener.OnLoaded(bitmap);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			// Toast.makeText needs a thread with a looper, and the view calls above need the UI
			// thread, so these methods are meant to be called from the main thread.
			Toast.makeText(context, "加载失败!", Toast.LENGTH_LONG).show();
		}

	}
	
	
	/**
	 * 用户上传的图片的原始id
	 * @param imageid
	 * @param token
	 * @return
	 */
	public static String getuserimageth(String server,String imageid,String token) {
		// The one-argument URLEncoder.encode turns spaces in the token into '+', so the
		// replacement below only touches spaces in server or imageid. For example, an id of "a b"
		// becomes "a%20b".
		String url = server + "api/ips.php?getuserimageth=" + imageid
				+ "&token=" + java.net.URLEncoder.encode(token);
		url=url.replaceAll(" ", "%20");

		return url;
	}
	
	/**
	 * 用户上传的图像
	 * 
	 * @param context
	 * @param image
	 *            图像控件
	 * @param imageid
	 *            图像id
	 */
	@SuppressLint("NewApi")
	public static void loadImageUserAsset(Context context,
			ImageView image, String imageid) {
		// The server fallback uses the user-image endpoint (getuserimageth).
		BelmerixAssetsLoader.loadImageUserAsset(context, image, imageid, null);
	}

	/**
	 * 图像(原始id)
	 * 用户上传的图片id
	 * 
	 * @param context
	 * @param image
	 *            图像控件
	 * @param imageid
	 */
	@SuppressLint("NewApi")
	public static void loadImageUserAsset(final Context context,
			ImageView image, final String imageid,BelmerixOnLoadedListener onLoadedlisener) {
		try {
			String path = Variable.imagedownloadPath + imageid + ".png";

			Drawable drawable = Drawable.createFromPath(path);
			if (drawable == null) {

				try {
					InputStream is = context.getResources().getAssets()
							.open("files/" + imageid + ".png");

					Bitmap imagebitmap = BitmapFactory.decodeStream(is);
					image.setImageBitmap(imagebitmap);
					is.close();
					if (onLoadedlisener != null) {
						onLoadedlisener.OnLoaded(imagebitmap);
					}
				} catch (Exception e) {
					SharedPreferences sp = context.getSharedPreferences("sp",
							Context.MODE_PRIVATE);
					// Same sequence as loadImageAsset except for this URL, and the URL is not
					// logged here.
					String url = getuserimageth(Variable.Server, imageid,
							sp.getString("token", ""));
					MyConst.DIALOG_SUM++;
					Log.w(TAG, "path路径：" + path);
					BelmerixAsyncImageLoader imageLoader = new BelmerixAsyncImageLoader(context, image, url,
							path, onLoadedlisener);
					imageLoader.execute();

				}

			} else {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {

					image.setImageDrawable(drawable);

				} else {
					image.setImageDrawable(drawable);

				}

				// 加载完成后
				if (onLoadedlisener != null) {
					BitmapDrawable bd = (BitmapDrawable) drawable;
					Bitmap bitmap = bd.getBitmap();
					onLoadedlisener.OnLoaded(bitmap);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			Toast.makeText(context, "加载失败!", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 启动进度条
	 * 图像(原始id)
	 * @param context
	 * @param image
	 *            图像控件
	 * @param imageid
	 *            图像id
	 */
	@SuppressLint("NewApi")
	public static void loadImageAssetProgress(final Context context,
			BelmerixAsyncProgressImageView image, String imageid) {
		BelmerixAssetsLoader.loadImageAssetProgress(context, image, imageid, null);
	}

	/**
	 * 图像(原始id)
	 * 
	 * @param context
	 * @param image
	 *            图像控件
	 * @param imageid
	 */
	@SuppressLint("NewApi")
	public static void loadImageAssetProgress(final Context context,
			BelmerixAsyncProgressImageView image, final String imageid,BelmerixOnLoadedListener onLoadedlisener) {
		try {
			String path = Variable.imagedownloadPath + imageid + ".png";

			Drawable drawable = Drawable.createFromPath(path);
			if (drawable == null) {

				try {

					InputStream is = context.getResources().getAssets()
							.open("files/" + imageid + ".png");
					Bitmap imagebitmap = BitmapFactory.decodeStream(is);
					// progress_str is cleared whenever the image comes from disk or assets. Only
					// the server path leaves it to BelmerixAsyncProgressImageLoader.
					image.progress_str = "";
					image.setImageBitmap(imagebitmap);
					is.close();
					if (onLoadedlisener != null) {
						onLoadedlisener.OnLoaded(imagebitmap);
					}

				} catch (Exception e) {

					SharedPreferences sp = context.getSharedPreferences("sp",
							Context.MODE_PRIVATE);

					String url = URLSet.getimagefile(Variable.Server, imageid,
							sp.getString("token", ""));
					MyConst.DIALOG_SUM++;
					Log.w(TAG, "path路径：" + path);
					Log.w(TAG, "url路径：" + url);
					BelmerixAsyncProgressImageLoader imageLoader = new BelmerixAsyncProgressImageLoader(context,
							image, url, path, onLoadedlisener);
					imageLoader.execute();

				}

			} else {

				image.progress_str = "";
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					image.setImageDrawable(drawable);

				} else {
					image.setImageDrawable(drawable);

				}

				// 完成后
				if (onLoadedlisener != null) {
					BitmapDrawable bd = (BitmapDrawable) drawable;
					Bitmap bitmap = bd.getBitmap();
					onLoadedlisener.OnLoaded(bitmap);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			Toast.makeText(context, "加载失败!", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 采用异步的方案,正常使用的图片
	 * 
	 * @param context
	 * @param image
	 * @param imageid
	 */
	@SuppressLint("NewApi")
	public static void loadImageBackgroundAsset(final Context context,
			ImageView image, final String imageid ) {
		// This variant takes no listener, so callers learn nothing about when or whether the image
		// arrived.
		try {

			String path = Variable.imagedownloadPath + imageid + ".png";
			Log.d(TAG, "路径：" + path);

			Drawable drawable = Drawable.createFromPath(path);
			if (drawable == null) {
				try {
					InputStream is = context.getResources().getAssets()
							.open("files/" + imageid + ".png");
					Bitmap imagebitmap = BitmapFactory.decodeStream(is);
					image.setImageBitmap(imagebitmap);
					is.close();

				} catch (Exception e) {
					SharedPreferences sp = context.getSharedPreferences("sp",
							Context.MODE_PRIVATE);

					// 异步加载数据的代码
					MyAsyncImageBackgroundLoader imageLoader = new MyAsyncImageBackgroundLoader(
							context);
					String url = URLSet.getimagefile(Variable.Server, imageid,
							sp.getString("token", ""));
					Log.w(TAG, "loadImageBackgroundAsset path路径：" + path);
					Log.w(TAG, "loadImageBackgroundAsset url路径：" + url);
					MyConst.DIALOG_SUM++;
					// The view, URL and save path travel as execute arguments rather than
					// constructor arguments. The counter is already raised when execute is called.
					imageLoader.execute(image, url, path);

				}

			} else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {

				image.setImageDrawable(drawable);

			} else {
				image.setImageDrawable(drawable);

			}

		} catch (Exception e) {

			e.printStackTrace();
			Toast.makeText(context, "加载失败!", Toast.LENGTH_LONG).show();
		}

	}

}
