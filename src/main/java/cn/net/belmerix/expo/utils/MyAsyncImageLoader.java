/*
 * Downloads an image over HTTP in the background and shows it in an ImageView with
 * setImageDrawable, with an optional progress dialog. It decodes the image directly from the
 * response stream and never writes to the file path it receives; that path only gets its parent
 * directory created. It shares two static flags with the background loader. The dialog is shown
 * only when MyConst.DIALOG_SUM is 1, and MyConst.IS_HINT allows a single failure toast until it is
 * cleared.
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
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@SuppressLint("NewApi")
public class MyAsyncImageLoader extends AsyncTask<Object, String, Drawable> {
	private final String TAG = "MyAsyncImageLoader";
	ProgressDialog dialog = null;
	ImageView image;
	File file;
	Drawable drawable;
	/** 本任务的下载是否出错 */
	boolean isErro;
	private Context context;

	public MyAsyncImageLoader(Context context) {
		dialog = new ProgressDialog(context, R.style.dialog);
		dialog.setMessage("努力加载中...");
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Any count other than 1 skips the dialog, so the dismiss calls below have no effect.
		if (MyConst.DIALOG_SUM == 1) {

			dialog.show();
		}
	}

	@Override
	protected Drawable doInBackground(Object... parmas) {
		drawable = null;
		try {
			// Arguments are positional: the ImageView, then the URL, then the path whose parent
			// directory is created.
			image = (ImageView) parmas[0];
			String url = (String) parmas[1];
			String filePath = (String) parmas[2];

			Log.i(TAG, url);

			file = new File(filePath);

			HttpClient client = MyHttpClient.getNewHttpClient();
			HttpGet get = new HttpGet(url);

			HttpResponse response = client.execute(get);

			File dir = file.getParentFile();

			if (dir != null && !dir.exists())
				dir.mkdirs();

			String type = String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();
			Log.i(TAG, "type:" + type + " length:" + length);

			InputStream in = response.getEntity().getContent();
			// If the body cannot be decoded, createFromStream returns null without throwing, so
			// isErro stays false and onPostExecute takes the quiet null branch.
			drawable = Drawable.createFromStream(in, "src");
			in.close();
		} catch (ClientProtocolException e) {
			// Each of these exceptions only sets isErro; drawable remains null.
			isErro = true;
		} catch (IllegalStateException e) {
			isErro = true;
		} catch (IOException e) {
			isErro = true;
		}
		return drawable;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Drawable drawable) {
		super.onPostExecute(drawable);

		// When IS_HINT is true, the toast is shown and IS_HINT is set to false, so failures in
		// either loader class stay silent while it is false.
		if (isErro && MyConst.IS_HINT) {
			Toast.makeText(context, "加载失败！请检查您的网络连接...", Toast.LENGTH_SHORT).show();
			MyConst.IS_HINT = false;
			dialog.dismiss();
		} else if (drawable == null) {

			dialog.dismiss();

		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				image.setImageDrawable(drawable);

			} else {
				image.setImageDrawable(drawable);

			}

			image.invalidate();
			dialog.dismiss();
		}
	}

}
