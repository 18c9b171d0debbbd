/*
 * Downloads an image on a background thread and writes it to the given file path. It then decodes
 * the image from that file and sets it as an ImageView's background, optionally showing a progress
 * dialog in the meantime. The constructor builds the dialog. onPreExecute shows it only when the
 * shared MyConst.DIALOG_SUM is 1. doInBackground downloads, saves and decodes the image, recording
 * any failure in isErro. onPostExecute dismisses the dialog on every path and shows a failure
 * toast at most once while the shared MyConst.IS_HINT flag allows it.
 */
package cn.net.belmerix.expo.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@SuppressLint("NewApi")
public class MyAsyncImageBackgroundLoader extends AsyncTask<Object, String, Drawable> {
	private final String TAG = "MyAsyncImageBackgroundLoader";
	ProgressDialog dialog = null;
	ImageView image;
	File file;
	Drawable drawable;
	/** 本任务的下载是否出错 */
	boolean isErro;
	private Context context;

	public MyAsyncImageBackgroundLoader(Context context) {
		dialog = new ProgressDialog(context, R.style.dialog);
		dialog.setMessage("努力加载中...");
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// With any other count the dialog is never shown, and the later dismiss calls have nothing
		// visible to close.
		if (MyConst.DIALOG_SUM == 1) {

			dialog.show();
		}
	}

	@Override
	protected Drawable doInBackground(Object... parmas) {
		// Starts as null so that an exception before decoding returns null to onPostExecute.
		drawable = null;
		try {
			// Arguments are positional: index 0 is the ImageView, 1 the URL and 2 the path where
			// the image is saved.
			image = (ImageView) parmas[0];
			String url = (String) parmas[1];
			String filePath = (String) parmas[2];

			file = new File(filePath);

			HttpClient client = MyHttpClient.getNewHttpClient();
			HttpGet get = new HttpGet(url);

			HttpResponse response = client.execute(get);

			File dir = file.getParentFile();

			if (dir != null && !dir.exists())
				dir.mkdirs();

			String type = String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();

			Log.w(TAG, "download type:" + type + " length:" + length);
			InputStream stream = response.getEntity().getContent();

			// save the image to filePath, then decode it from there
			OutputStream os = new FileOutputStream(file);
			// Copies the body in 8 KB chunks, keeping a running total for progress reports.
			byte[] buffer = new byte[8 * 1024];

			int readlen = 0;
			int b = 0;
			while ((b = stream.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, b);
				readlen += b;

				// The percentage comes from the running total over the header's content length.
				// For example, 4096 of 16384 bytes gives "25.0%". When no length is sent,
				// getContentLength is -1, and the figure becomes negative.
				publishProgress(100.0F * readlen / length + "%");

				Log.w(TAG, "---->download:" + readlen + "/" + length +
						"   " + (100.0F * readlen / length) + "%");
			}
			os.close();
			stream.close();

			// Decoding from the saved file rather than the consumed stream leaves a copy of the
			// image at filePath.
			drawable = Drawable.createFromPath(filePath);
		} catch (ClientProtocolException e) {
			// Each of these failures marks the task as failed and keeps drawable null.
			isErro = true;
		} catch (IllegalStateException e) {
			isErro = true;
		} catch (IOException e) {
			isErro = true;
		}
		return drawable;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Progress is only logged; no UI element shows it.
		Log.e(TAG, "onProgressUpdate:" + values[0]);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Drawable drawable) {
		super.onPostExecute(drawable);

		// The first failed task that finds IS_HINT true shows the toast and clears the shared
		// flag. While the flag stays false, later failures here or in MyAsyncImageLoader close the
		// dialog silently.
		if (isErro && MyConst.IS_HINT) {
			Toast.makeText(context, "加载失败！请检查您的网络连接...", Toast.LENGTH_SHORT).show();
			MyConst.IS_HINT = false;
			dialog.dismiss();
		} else if (drawable == null) {

			dialog.dismiss();

		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				image.setBackgroundDrawable(drawable);

			} else {
				image.setBackgroundDrawable(drawable);

			}

			// Forces a redraw so the new background appears at once.
			image.invalidate();
			dialog.dismiss();
		}
	}

}
