/*
 * Fetches an image with an HTTP GET and, once the body decodes into a Drawable, opens
 * PanoramaGL_360 with the image path given to the constructor. The client comes from MyHttpClient.
 * doInBackground takes the URL and a file path, but the file path is used only to create the
 * file's parent folders. doInBackground hands its Drawable to onPostExecute, which starts the
 * activity only for a non-null result. Any IOException is printed and leaves the result null, so
 * nothing opens.
 */
package cn.net.belmerix.wuhan.uitl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.ui.PanoramaGL_360;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Execute with the URL first and the file path second; both are cast to String, so any other
 * argument type throws ClassCastException.
 */
@SuppressLint("NewApi")
public class DownloadImage extends AsyncTask<Object, String, Drawable> {
	private final String TAG = "AsyncImageLoader";

	/**
	 * Stays null when the request fails or the body can't be decoded.
	 */
	Drawable drawable;
	private Context context;
	/**
	 * Sent as the "imagePath" extra; it is independent of the file path passed to execute.
	 */
	private String imagepath;

	public DownloadImage(Context context, String imagepath) {
		this.context = context;
		this.imagepath = imagepath;
	}

	private Bitmap bitmap;

	File file;

	@Override
	protected Drawable doInBackground(Object... parmas) {
		
		String url = (String) parmas[0];
		String filePath = (String) parmas[1];
		Log.i(TAG, url);
		file = new File(filePath);
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		HttpGet httpGet = new HttpGet(url);
		
		try {
			HttpResponse response = httpClient.execute(httpGet);

			// 先接收一个头信息 查看数据类型 以及数据大小
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			String type = String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();
			Log.i(TAG, "type:" + type + " length:" + length);

			// Drawable.createFromStream returns null for data it cannot decode, which
			// onPostExecute treats like a failed request.
			drawable = Drawable.createFromStream(response.getEntity()
					.getContent(), "src");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	@Override
	protected void onPostExecute(Drawable drawable) {

		super.onPostExecute(drawable);
		if (drawable != null) {
			BitmapDrawable bd = (BitmapDrawable) drawable;

			bitmap = bd.getBitmap();
			// Both branches build the same intent with the same extra, so the SDK level does not
			// change what starts.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
				Intent intent = new Intent(context, PanoramaGL_360.class);  
				intent.putExtra("imagePath", imagepath);
				context.startActivity(intent);  
			}else{
				Intent intent = new Intent(context, PanoramaGL_360.class);
				intent.putExtra("imagePath", imagepath);
				context.startActivity(intent);  
			}

		}

	}

}
