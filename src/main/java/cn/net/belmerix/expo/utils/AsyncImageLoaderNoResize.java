/*
 * Downloads an image over HTTP in the background and sets it as the background of any View. It
 * takes the same three positional execute arguments as the ImageView loader: view, URL and file
 * path. The file path only decides which parent directory is created. The view is held in a field
 * between doInBackground and onPostExecute, which runs on the UI thread.
 */
package cn.net.belmerix.expo.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import cn.net.belmerix.https.MyHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@SuppressLint("NewApi")
public class AsyncImageLoaderNoResize  extends AsyncTask<Object, String, Drawable> {
	private final String TAG = "AsyncImageLoaderNoResize";
	View image;
	File file;
	Drawable drawable;

	@Override
	protected Drawable doInBackground(Object... parmas) {
		// Index 0 may be any View subclass, because only background setters are called on it.
		image = (View) parmas[0];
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

			// An IOException is printed and leaves drawable null; nothing else assigns it.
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
		// The result is not checked, so a null drawable from a failed download clears the view's
		// existing background on either API branch.
		super.onPostExecute(drawable);

			// setBackground is only available from API 16 on
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				image.setBackgroundDrawable(drawable);
			} else {
				image.setBackground(drawable);

			}

	}

}
