/*
 * Downloads an image for an ImageView. execute takes the view, the URL and a file path as its
 * first three arguments. The HTTP body is decoded straight into a Drawable, and the file path is
 * only used to create its parent folder. On the UI thread the bitmap is copied through the
 * constructor's matrix, and the view's layout width is set so the picture keeps its proportions at
 * ViewHeight. The dialog shows only when MyConst.DIALOG_SUM is 1.
 */
package cn.net.belmerix.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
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
 * 图片下载，按给定高度等比调整ImageView宽度后显示
 */
@SuppressLint("NewApi")
public class MyImageDown_height extends AsyncTask<Object, String, Drawable> {	
	private final String TAG = "AsyncImageLoader";	
	private Context context=null;
	ImageView image = null;
	Drawable drawable = null;
	File file = null;
	ProgressDialog dialog = null;
	/** 本任务的下载是否出错 */
	boolean isErro;
	private int ViewHeight;
	private Matrix matrix;
	/**
	 * ViewHeight is the target display height, and matrix is applied when the bitmap is copied.
	 */
	public MyImageDown_height(Context context,int ViewHeight,Matrix matrix) {
		dialog = new ProgressDialog(context,R.style.dialog);
		dialog.setMessage("努力加载中...");
		this.context = context;
		this.ViewHeight=ViewHeight;
		this.matrix=matrix;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(MyConst.DIALOG_SUM == 1)
		{
			dialog.show();
		}		
	}

	@Override
	protected Drawable doInBackground(Object... params) {
		
		try {
			// The casts expect the order ImageView, URL, file path; any other order fails with a
			// ClassCastException before the request is sent.
			image=(ImageView) params[0];
			String url=(String) params[1];
			String filePath=(String) params[2];
			Log.i(TAG, url);
			file = new File(filePath);
			HttpClient client = MyHttpClient.getNewHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			
			File parent=file.getParentFile();
            if(parent!=null&&!parent.exists()){  
            	parent.mkdirs();  
            }	
			String type =String.valueOf(response.getEntity().getContentType());				
			long length = response.getEntity().getContentLength();
			Log.i(TAG, "type:"+type+" length:"+length);
			// The body is decoded without being saved, so nothing is written to filePath.
			drawable = Drawable.createFromStream(response.getEntity().getContent(), "src"); 
		} catch (ClientProtocolException e) {
			// Every failure leaves drawable null and raises this task's error flag.
			dialog.dismiss();
			isErro = true;
		}catch (IllegalStateException e) {
			dialog.dismiss();
			isErro = true;
		}catch (IOException e) {
			dialog.dismiss();
			isErro = true;
		}

		return drawable;
	}
	
	

	@Override
	protected void onPostExecute(Drawable result) {
		super.onPostExecute(result);
		// IS_HINT is cleared after the first toast, so later failures show nothing. An error or a
		// null result leaves the view and its layout untouched.
		if (isErro&&MyConst.IS_HINT) {
			 Toast.makeText(context, "加载失败！请检查您的网络连接...",
	                 Toast.LENGTH_SHORT).show();		
			 MyConst.IS_HINT = false;
		} else if(result!=null)
		{
			//变换高度
			BitmapDrawable bd = (BitmapDrawable) result;   
			Bitmap bitmap = bd.getBitmap(); 
			// Only the width is changed here; the view keeps its existing layout height.
			ViewGroup.LayoutParams layoutParams=image.getLayoutParams();
			int height= bitmap.getHeight();
			int width= bitmap.getWidth();
			System.out.println("图片的宽高:"+width+":"+height+"理想的高："+ViewHeight);
			// The last argument turns on filtering while the matrix is applied. The width below is
			// computed from this copy's size, not from the original bitmap's.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true); 
			// Width is scaled to keep the turned bitmap's aspect ratio at the target height. For
			// example, 800x600 at height 400 gives 400*800/600 = 533 after integer division.
			layoutParams.width=ViewHeight*bitmap.getWidth()/bitmap.getHeight();
			image.setLayoutParams(layoutParams);	
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					image.setImageBitmap(bitmap);
				} else {
					image.setImageBitmap(bitmap);
				}
				dialog.dismiss();

		}

	}

}
