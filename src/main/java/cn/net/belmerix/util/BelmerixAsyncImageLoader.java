/*
 * Fetches url on a worker thread and writes the body to filePath. It then decodes that saved file,
 * and on the UI thread puts it into the view and hands its bitmap to the listener. A
 * ProgressDialog is built for each task but shown only when MyConst.DIALOG_SUM is exactly 1, and
 * it is dismissed in every onPostExecute path. An IOException marks the task as failed; the
 * failure toast then clears MyConst.IS_HINT, so later failures stay silent while it is false.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.libs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@SuppressLint("NewApi")
public class BelmerixAsyncImageLoader extends AsyncTask<Object, String, Drawable> {
	private final String TAG = BelmerixAsyncImageLoader.class.getSimpleName();
	private Context context;

	String url;
	String filePath;
	ImageView image;
	BelmerixOnLoadedListener onLoadedListener;
	Drawable drawable;
	File file;
	ProgressDialog dialog=null;
	/** 本任务的下载是否出错 */
	boolean isErro;

	public BelmerixAsyncImageLoader(Context context, ImageView imageView,
			String url, String path, BelmerixOnLoadedListener onLoadedListener) {
		 dialog = new ProgressDialog(context, R.style.dialog);
		dialog.setMessage("努力加载中...");
		
		this.context = context;
		this.onLoadedListener = onLoadedListener;

		image = imageView;
		this.url = url;
		filePath = path;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// With two fallbacks started in a row and nothing lowering the counter, it reads 1 then 2,
		// so only the first task's dialog shows.
		if(MyConst.DIALOG_SUM==1){
			dialog.show();
		}
	}

	@Override
	protected Drawable doInBackground(Object... parmas) {
		drawable = null;

		try {

			file = new File(filePath);

			HttpClient httpClient = MyHttpClient.getNewHttpClient();
			HttpGet httpGet = new HttpGet(url);

			// The status code is not checked. Whatever body arrives is written to the file, and if
			// it does not decode, createFromPath below yields null.
			HttpResponse response = httpClient.execute(httpGet);

			// 创建文件所在目录
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			
			String type = String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();
			Log.w(TAG, "download type:" + type + " length:" + length);

			InputStream inputStream = response.getEntity().getContent();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int readlen = 0;

			int bufferSize = 0;
			while (true) {
				
				if ((bufferSize = inputStream.read(buffer, 0, 8192)) == -1) {	
					break;
				} else {
					os.write(buffer, 0, bufferSize);
					readlen += bufferSize;
					// 下载进度
					publishProgress((100f * readlen / length) + "%");
					Log.w(TAG, "---->download:" + readlen + "/" + length + "   "
							+ (100f * readlen / length) + "%");
				}

			}
			os.close();
			inputStream.close();

			// Decoding from the saved file rather than the stream means the view shows exactly
			// what was stored for later loads.
			drawable = Drawable.createFromPath(filePath);

		} catch (IOException e) {
			isErro = true;
			e.printStackTrace();
		}

		return drawable;
	}

	@Override
	protected void onProgressUpdate(String... values) {

		super.onProgressUpdate(values);
		Log.e(TAG, "onProgressUpdate:" + values[0]);

	}

	@Override
	protected void onPostExecute(Drawable drawable) {

		super.onPostExecute(drawable);
		// Suppose an IOException happens while IS_HINT is false. This branch is skipped, and
		// drawable is still null from the start of doInBackground, so the next branch only
		// dismisses the dialog.
		if (isErro == true && MyConst.IS_HINT) {
			Toast.makeText(context, "加载失败！请检查您的网络连接...", Toast.LENGTH_LONG)
					.show();
			MyConst.IS_HINT = false;
			dialog.dismiss();
		} else {
			if (drawable == null) {
				dialog.dismiss();
			} else {

				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					image.setImageDrawable(drawable);

				} else {

					image.setImageDrawable(drawable);

				}
				// 通知画面更新
				image.invalidate();

				dialog.dismiss();
				if (onLoadedListener != null) {
					BitmapDrawable bd = (BitmapDrawable) drawable;
					Bitmap bitmap = bd.getBitmap();
					onLoadedListener.OnLoaded(bitmap);
				}

			}

		}

	}

}
