package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.wuhan.museum.R;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 图片下载，按给定宽度等比调整ImageView高度后显示
 */
@SuppressLint("NewApi")
public class MyImageDown_width extends AsyncTask<Object, String, Drawable> {
	private final String TAG = "AsyncImageLoader";
	private Context context = null;
	ImageView image = null;
	Drawable drawable = null;
	File file = null;
	ProgressDialog dialog = null;
	private int ViewWidth;

	public MyImageDown_width(Context context, int ViewWidth) {
		dialog = new ProgressDialog(context, R.style.dialog);
		dialog.setMessage("努力加载中...");
		this.context = context;
		MyConst.IS_ERRO = false;
		this.ViewWidth = ViewWidth;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (MyConst.DIALOG_SUM == 1) {
			dialog.show();
		}
	}

	@Override
	protected Drawable doInBackground(Object... params) {
		try {
			// params: ImageView, URL, 文件路径
			image = (ImageView) params[0];
			String url = (String) params[1];
			String filePath = (String) params[2];
			Log.i(TAG, url);
			file = new File(filePath);
			HttpClient client = MyHttpClient.getNewHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);

			File file2 = file.getParentFile();
			if (file2 != null && !file2.exists()) {
				file2.mkdirs();
			}
			String type = response.getEntity().getContentType().toString();
			long length = response.getEntity().getContentLength();
			Log.i(TAG, "type:" + type + " length:" + length);
			drawable = Drawable.createFromStream(response.getEntity().getContent(), "src");
		} catch (ClientProtocolException e) {
			dialog.dismiss();
			MyConst.IS_ERRO = true;
		} catch (IllegalStateException e) {
			dialog.dismiss();
			MyConst.IS_ERRO = true;
		} catch (IOException e) {
			dialog.dismiss();
			MyConst.IS_ERRO = true;
		}

		return drawable;
	}

	@Override
	protected void onPostExecute(Drawable result) {
		super.onPostExecute(result);
		if (MyConst.IS_ERRO && MyConst.IS_HINT) {
			Toast.makeText(context, "加载失败！请检查您的网络连接...",
					Toast.LENGTH_SHORT).show();
			MyConst.IS_HINT = false;
		} else if (result != null) {
			//变换宽度
			Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
			ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			// 高度按给定宽度等比缩放
			layoutParams.height = ViewWidth * height / width;
			image.setLayoutParams(layoutParams);
			image.setImageBitmap(bitmap);
		}
		dialog.dismiss();
	}

}
