/*
 * Fetches an image URL into a Drawable on a background thread and sets it on an ImageView as a
 * bitmap that BitmapUitl rounds with radius 10. The view travels with the execute arguments and is
 * kept in a field, so onPostExecute can reach it on the UI thread. The file path argument only
 * makes its parent folders exist. A failed request or an undecodable body leaves the view
 * unchanged.
 */
package cn.net.belmerix.wuhan.uitl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
public class ImageLoader extends AsyncTask<Object, String, Drawable> {
	private final String TAG = "AsyncImageLoader";

	/**
	 * Null unless createFromStream decoded the response body.
	 */
	Drawable drawable;
	File file;
	ImageView image;

	@Override
	protected Drawable doInBackground(Object... parmas) {
		// Arguments are ImageView, URL, file path, in that order, each cast without checks.
		image = (ImageView) parmas[0];
		String url = (String) parmas[1];
		String filePath = (String) parmas[2];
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
			
			// Returns null for data it cannot decode, which onPostExecute skips.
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
		if(drawable!=null){
		
		BitmapDrawable bd = (BitmapDrawable) drawable;
		
		// 圆角
		Bitmap roundedBitmap = BitmapUitl.getRoundedCornerBitmap(
				bd.getBitmap(), 10.0F);
		
		// Both branches set the same bitmap, so the SDK level makes no difference.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
			
			image.setImageBitmap(roundedBitmap);
		}else{
			
			image.setImageBitmap(roundedBitmap);
		}
		
		}
	}

}
