/*
 * Downloads one wallpaper image to a file while a progress dialog is on screen, then reports the
 * outcome in a toast. The constructor builds the dialog, onPreExecute shows it, and doInBackground
 * either skips an existing file or saves the response body. Errors set isErro and dismiss the
 * dialog there. onPostExecute then shows either the saved-to-folder toast or an error toast. The
 * error toast is gated by the static MyConst.IS_HINT flag, which other tasks clear as well.
 */
package cn.net.belmerix.wuhan.uitl;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.expo.utils.StreamTool;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@SuppressLint("NewApi")
public class DownloadImageBizhi extends AsyncTask<Object, String, Drawable> {
	private final String TAG = "AsyncImageLoader";

	Drawable drawable;
	private Context context;
	/**
	 * Dismissed on the error paths in doInBackground, or in onPostExecute on success, so the error
	 * branch there does not dismiss it again.
	 */
	ProgressDialog dialog = null;
	/** 本任务的下载是否出错 */
	boolean isErro;
	ImageView image;

	public DownloadImageBizhi(Context context) {
		this.dialog = new ProgressDialog(context, R.style.dialog);
		this.dialog.setMessage("努力加载中...");
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	File file;

	@Override
	protected Drawable doInBackground(Object... parmas) {
		try {
			// Arguments are ImageView, URL, file path, in that order.
			image = (ImageView) parmas[0];
			String url = (String) parmas[1];
			String filePath = (String) parmas[2];
			Log.i(TAG, url);
			file = new File(filePath);
			// An existing file counts as already downloaded: with isErro still false,
			// onPostExecute dismisses the dialog and shows the success toast without any network
			// call.
			if (file.exists()) {
				return null;
			} else {
				HttpClient httpClient = MyHttpClient.getNewHttpClient();
				HttpGet httpGet = new HttpGet(url);

				HttpResponse response = httpClient.execute(httpGet);

				// 先接收一个头信息 查看数据类型 以及数据大小
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}

				// String.valueOf turns a missing Content-Type header into the text "null", which
				// passes the html check below, so such a body is still saved.
				String type = String.valueOf(response.getEntity().getContentType());
				long length = response.getEntity().getContentLength();
				Log.i(TAG, "type:" + type + " length:" + length);
				InputStream inputStream = response.getEntity().getContent();
				Log.i(TAG, "imageid: " + filePath + " type:" + type
						+ " length:" + length);
				// An HTML content type is taken as an error page. Nothing is saved and isErro is
				// set.
				if (type.contains("text/html")) {
					file.delete();
					dialog.dismiss();
					isErro = true;
					return null;
				}
				parent = file.getParentFile();

				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				// The finally block closes both streams even when the write fails; the IOException
				// handler then deletes the partial file.
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				try {
					byte[] buff = StreamTool.input2byte(inputStream);
					raf.write(buff);
				} finally {
					raf.close();
					inputStream.close();
				}
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so it must be caught first. It
			// comes from execute, before the file exists, so there is nothing to delete.
			dialog.dismiss();
			isErro = true;
		} catch (IllegalStateException e) {
			dialog.dismiss();
			isErro = true;
		} catch (IOException e) {
			file.delete(); // a partly written file would count as downloaded next time
			dialog.dismiss();
			isErro = true;
		}
		// drawable is never assigned here, so the result is always null. onPostExecute goes by the
		// flags only.
		return drawable;
	}

	@Override
	protected void onPostExecute(Drawable drawable) {

		super.onPostExecute(drawable);

		// IS_HINT is cleared after the first error toast. Later errors show nothing.
		if (isErro && MyConst.IS_HINT) {
			Toast.makeText(context, "加载失败！请检查您的网络连接...", Toast.LENGTH_SHORT)
					.show();
			MyConst.IS_HINT = false;
		} else if (!isErro) {
			// The message names MConfig.cameraPath, not the file path that was passed to execute.
			dialog.dismiss();
			Toast.makeText(context,
					"壁纸已下载到" + MConfig.cameraPath + "，请注意查看...",
					Toast.LENGTH_SHORT).show();
		}
	}

}
