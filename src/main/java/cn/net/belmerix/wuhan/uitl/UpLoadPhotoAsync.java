/*
 * Uploads form fields and files to a URL through UploadPhotoUtil.post off the UI thread, then
 * shows a toast when the upload succeeds. A failure, whether an IOException or a false result from
 * post, is silent apart from a printed stack trace.
 */
package cn.net.belmerix.wuhan.uitl;

import android.R;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class UpLoadPhotoAsync extends
		AsyncTask<Void, R.integer, Boolean> {

	private String requestURL;
	Map<String, File> files;
	private Map<String, String> params2;
	private Context context;

	public UpLoadPhotoAsync(Context context, String requestURL,
			Map<String, String> params2, Map<String, File> files) {
		this.files=files;
		this.requestURL = requestURL;
		this.params2 = params2;
		// A null file map is only logged; it is still stored and passed on to post.
		if(files==null){
			System.out.println("为NUll");
		}
		this.context=context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// An IOException or a refused upload (post returns false) counts as failure.
			boolean result = UploadPhotoUtil.post(requestURL, params2, files);
			System.out.println("返回码：" + result);
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Unboxing is safe because doInBackground always returns either post's boolean or false,
		// never null.
		if (result) {
			System.out.println("上传成功");
			Toast.makeText(context, "照片上传成功，审核通过后将出现在照片墙", Toast.LENGTH_SHORT).show();
		}
	}

}
