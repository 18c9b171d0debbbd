/*
 * Downloads one image from url into filePath in 8 KB chunks and reports progress as text that the
 * target view stores in progress_str and redraws. It then decodes the saved file into a Drawable.
 * The arguments passed to execute are ignored; the task uses only its constructor fields.
 * onPreExecute shows the dialog only when MyConst.DIALOG_SUM is 1, and every branch of
 * onPostExecute dismisses it. On success the drawable goes into the view and, when a listener was
 * given, its bitmap is passed to OnLoaded.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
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

/**
 * 提供图片加载，图片下载，图片显示，的异步加载，下载过程中，会有显示下载过程百分比
 * */
@SuppressLint("NewApi")
public class BelmerixAsyncProgressImageLoader extends AsyncTask<Object, String, Drawable> {
	
	private final String TAG = "BelmerixAsyncProgressImageLoader";
	
	private Context context=null;
	BelmerixAsyncProgressImageView image = null;
	String url = null;
	String filePath = null;
	Drawable drawable = null;
	File file = null;
	ProgressDialog dialog = null;
	/** 本任务的下载是否出错 */
	boolean isErro;
	/**
	 * Optional; when null, the bitmap callback after a successful load is skipped.
	 */
	BelmerixOnLoadedListener onLoadedListener=null;
	/**
	 * The dialog is created here so it already exists when onPreExecute runs.
	 */
	public BelmerixAsyncProgressImageLoader(Context context,BelmerixAsyncProgressImageView image,String url,String filePath,BelmerixOnLoadedListener onLoadedListener) {
		dialog = new ProgressDialog(context,R.style.dialog);
		dialog.setMessage("努力加载中...");
		this.context = context;
		this.onLoadedListener=onLoadedListener;
		this.image = image;
		this.url = url;
		this.filePath = filePath;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Only this exact count shows the dialog; with any other value the only feedback is the
		// progress text drawn in the view.
		if(MyConst.DIALOG_SUM == 1)
		{
			dialog.show();
		}
		
	}

	@Override
	protected Drawable doInBackground(Object... params) {
		drawable = null;
		try {
			file = new File(filePath);
			HttpClient client = MyHttpClient.getNewHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// String.valueOf turns a missing content-type header into the text "null" instead of
			// throwing; the value is only logged.
			String type = String.valueOf(response.getEntity().getContentType());
			long length = response.getEntity().getContentLength();
			Log.w(TAG, "download type:" + type+" length:" + length);
			InputStream in = response.getEntity().getContent();
			OutputStream out = new FileOutputStream(file);
			int len;
			int readlen=0;
			byte[] bytearray = new byte[8192];
			while ((len = in.read(bytearray,0,bytearray.length)) != -1) {
				out.write(bytearray, 0, len);
				readlen += len;
				// Percentage of the announced length read so far. Example: 16384 bytes of 65536
				// gives 25.0, which is published as "25.0%".
				float progressfloat=100.0F*readlen/length;
				if(progressfloat<99)
					publishProgress(progressfloat + "%");
				else
				{
					// From 99 percent up the view gets an empty string, so the progress text
					// disappears before the image is shown.
					publishProgress("");
				}
					
				Log.w(TAG,
						"---->download:" + readlen + "/" + length + "   "+progressfloat+"%" );
			}
			out.close();
			in.close();
				
			// The image is decoded from the file just written, so the copy on disk and the shown
			// image hold the same bytes.
			drawable = Drawable.createFromPath(filePath);
		}
		 catch (IOException e) {
			// Leaves the drawable null and raises the task's error flag that onPostExecute checks.
			isErro = true;
			e.printStackTrace();
		}
		return drawable;

	}
	

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		image.progress_str = values[0];
		image.invalidate();
	}

	@Override
	protected void onPostExecute(Drawable result) {
		super.onPostExecute(result);
		// IS_HINT is shared by all tasks and cleared after the first toast, so only one failure
		// message appears. Later failures fall through to the null branch, which only dismisses
		// the dialog.
		if (isErro&&MyConst.IS_HINT) {
			 Toast.makeText(context, "加载失败！请检查您的网络连接...",
	                 Toast.LENGTH_LONG).show();		
			 MyConst.IS_HINT = false;
			 dialog.dismiss();
		} else if(result==null)
		{
			 dialog.dismiss();
		}
		else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				image.setImageDrawable(result);

			} else {
				image.setImageDrawable(result);
			}
			image.invalidate();
			dialog.dismiss();
			if(onLoadedListener!=null){
				BitmapDrawable bd = (BitmapDrawable) result;   
				Bitmap bitmap = bd.getBitmap();   
				onLoadedListener.OnLoaded(bitmap);
			}
		}

	}

}
