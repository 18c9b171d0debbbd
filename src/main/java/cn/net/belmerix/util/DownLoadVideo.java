/*
 * Resumes a video download. The constructor reads from the local file table how many bytes were
 * stored earlier for the given file id, then shows a horizontal progress dialog. doInBackground
 * asks the server for the rest with a Range header; params[0] is the URL and params[1] the file
 * name under Variable.imagedownloadPath. The body is gathered in memory while percentages are
 * published, then written in one go at the stored offset. On success the handler receives message
 * 1 and the dialog closes; on failure neither happens.
 */
package cn.net.belmerix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.https.MyHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class DownLoadVideo extends AsyncTask<String, Integer, Boolean> {
	private ProgressDialog mProgressDialog;
	private File file;
	private Context context;
	private Handler handler;
	/**
	 * Byte offset to resume from. It is loaded in the constructor, reset to 0 on a full response,
	 * and advanced as bytes arrive.
	 */
	long total=0;
	public DownLoadVideo(Context context, Handler handler,int fileid) {
		this.context=context;
		this.handler=handler;
		mProgressDialog = new ProgressDialog(context);
		    mProgressDialog.setMessage("正在下载视频，请勿关闭...");
	        mProgressDialog.setIndeterminate(false);
	        mProgressDialog.setMax(100);
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        mProgressDialog.setCancelable(true);
	        mProgressDialog.setCanceledOnTouchOutside(false);
	        //获取当前数据库中的值
	        db = MyDatabase.getInstance(context);
	      	String sql = "select * from file  " +
					"where fileid = " + fileid;
	      	Cursor cursor = db.rawQuery(sql, null);
	      	// Expects a row for this file id; with no row, the getLong call that follows throws on
	      	// the empty cursor.
	      	cursor.moveToFirst();
			total=cursor.getLong(cursor
							.getColumnIndexOrThrow("parameter"));//本地上次下载长度
			System.out.println("进度"+total);
			mProgressDialog.show();
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
        mProgressDialog.setProgress(values[0]);
	}	
	
	
    SQLiteDatabase db;
	@Override
	protected Boolean doInBackground(String... params) {
		System.out.println("下载地址："+params[0]);
		HttpGet request = new HttpGet(params[0]);
		request.addHeader("Range", "bytes=" + total + "-");//从上次下载的地方继续
		HttpClient client = MyHttpClient.getNewHttpClient();

		try {
			HttpResponse response = client.execute(request);
			// 206 carries the rest of the file; 200 is the whole file, written from the start.
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK || status == HttpStatus.SC_PARTIAL_CONTENT) {
				if (status == HttpStatus.SC_OK) {
					total = 0;
				}
				file = new File(Variable.imagedownloadPath + params[1]);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				InputStream in = response.getEntity().getContent();
				String type =String.valueOf(response.getEntity().getContentType());				
				long length = response.getEntity().getContentLength();			
				// An HTML reply counts as a failure and removes the target file, so no page text
				// is kept as the video.
				if(type.contains("text/html"))
				{
					file.delete();
					return false;
				}
				
				File parentDir=file.getParentFile();
	            if(parentDir!=null&&!parentDir.exists()){  
	            	parentDir.mkdirs();  
	            }	
				RandomAccessFile raf = new RandomAccessFile(file,"rw");
				// New bytes go after the previously stored length (0 when the whole file came).
				raf.seek(total);//上次本地下载的地方

				int count = 0;
				byte[] bytearray = new byte[4096];
				ByteArrayOutputStream swapStream  = new ByteArrayOutputStream();
				// Reads at most 100 bytes per call into the 4096-byte buffer and stops when read
				// returns 0 or -1. Progress example for a full 200 reply: after 300 bytes of a
				// 1200-byte body, 300*100/1200 gives 25.
				while ((count = in.read(bytearray,0,100)) > 0) {
					total += count;
					swapStream.write(bytearray, 0, count);
					publishProgress((int)((total*100)/length));
					
				}	
				// Nothing reaches the disk until the whole body has been read, so the single write
				// below puts all new bytes at the seek position.
				byte[] data = swapStream.toByteArray();
				raf.write(data);
				raf.close();
				in.close();

			} else {
				return false;
			}
		} catch (ClientProtocolException e) {
			return false;
		} catch (IOException e) {
			// The partial file is deleted, and the download counts as failed.
			if(file != null && file.exists())
				file.delete();
			return false;
		}

		return true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(result){
            System.out.println("下载结束");
            // Message 1 is the only completion signal sent to the caller's handler.
            handler.sendEmptyMessage(1);
           
    		mProgressDialog.dismiss();
    		}
	}

}
