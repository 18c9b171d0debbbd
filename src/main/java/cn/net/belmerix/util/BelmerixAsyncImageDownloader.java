/*
 * Streams the body in 8192-byte chunks into the target file, creating its folders first. After
 * each chunk it publishes a percent string, which onProgressUpdate only logs. onPostExecute does
 * nothing beyond the base call, so the outcome shows only as the file on disk and in the log.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.net.belmerix.https.MyHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads url into file on a worker thread. Returns false on an IOException or a status other
 * than 200.
 */
@SuppressLint("NewApi")
public class BelmerixAsyncImageDownloader extends AsyncTask<Object, String, Boolean> {
	private final String TAG = BelmerixAsyncImageDownloader.class
			.getSimpleName();
	private Context context;
	String url;
	File file;
	BelmerixOnLoadedListener onLoadedListener;

	public BelmerixAsyncImageDownloader(Context context, String url, File file,
			BelmerixOnLoadedListener onLoadedListener) {
		this.context = context;
		this.onLoadedListener = onLoadedListener;

		this.url = url;
		this.file = file;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Boolean doInBackground(Object... parmas) {

		// 下载图片文件
		try {

			HttpClient httpClient = MyHttpClient.getNewHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			// Only a 200 answer is the image; another status leaves the file as it was.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return false;
			}

			// 创建文件所在目录
			File parent = file.getParentFile();
			// The folders must exist before FileOutputStream opens the file; otherwise the open
			// throws and the task returns false.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}

			String type = String.valueOf(response.getEntity().getContentType());
			// getContentLength gives a negative value when the size is unknown. With a length of
			// 16384, the first 8192-byte chunk reports "50.0%".
			long length = response.getEntity().getContentLength();
			Log.w(TAG, "download type:" + type + " length:" + length);

			InputStream inputStream = response.getEntity().getContent();
			// Opening the stream truncates any file already at this path.
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int readlen = 0;

			int bufferSize = 0;
			while (true) {

				// read returns -1 only at the end of the body. Every other count, which may be
				// less than 8192, is written as is.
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

		} catch (IOException e) {
			// The failure is this task's result.
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	protected void onProgressUpdate(String... values) {

		super.onProgressUpdate(values);
		Log.e(TAG, "onProgressUpdate:" + values[0]);

	}

	@Override
	protected void onPostExecute(Boolean result) {

		super.onPostExecute(result);

	}

}
