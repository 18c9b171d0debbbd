/*
 * Downloads an image over HTTP on a background thread and shows it in an ImageView. The caller
 * passes the view, the URL and a file path to execute, in that order. doInBackground keeps the
 * view in a field so that onPostExecute, which runs on the UI thread, can set the decoded drawable
 * on it. The file path is used only to create its parent directory; nothing is written to the
 * file.
 */
package cn.net.belmerix.expo.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import cn.net.belmerix.https.MyHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@SuppressLint("NewApi")
public class AsyncImageLoader  extends AsyncTask<Object, String, Drawable> {
	private final String TAG = "AsyncImageLoader";
	ImageView image;
	File file;
	Drawable drawable;

	@Override
	protected Drawable doInBackground(Object... parmas) {
		// Arguments are positional: index 0 must be an ImageView, 1 the URL string and 2 the path
		// string. A wrong type throws ClassCastException, and fewer than three arguments throw
		// ArrayIndexOutOfBoundsException.
		image = (ImageView) parmas[0];
		String url = (String) parmas[1];
		String filePath = (String) parmas[2];

		Log.i(TAG, url);

		file = new File(filePath);

		HttpClient client = MyHttpClient.getNewHttpClient();
		HttpGet get = new HttpGet(url);

		try {
			HttpResponse response = client.execute(get);
			File dir = file.getParentFile();

			if (dir != null && !dir.exists())
				dir.mkdirs();

			String type = String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();
			Log.i(TAG, "type:"+type+" length:"+length);

			// Decodes straight from the response stream. On an IOException the stack trace is
			// printed and drawable stays null, because this is the only place that sets it.
			drawable =  Drawable.createFromStream(
					response.getEntity().getContent(), "src");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Drawable drawable) {
		super.onPostExecute(drawable);
		// A null result, from a failed request or an undecodable body, leaves the view unchanged.
		if (drawable == null) {
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				image.setImageDrawable(drawable);
			} else {
				image.setImageDrawable(drawable);

			}

		}
	}

}
