/*
 * Downloads, in list order, every image in DownLoadImagesActivity.ImageBeans as "<imageid>.png"
 * under Variable.imagedownloadPath. After each image it sends a percentage to the handler and
 * closes the activity once all are counted. The execute arguments are ignored; all input comes
 * from static state. The static state is the bean list, the isGOonDownload stop flag, the
 * MConfig.downloadImages_index/downloadImages_sum counters and MyConst.IS_HINT. Each URL is built
 * by URLSet with the "token" stored in the "sp" preferences. The first failure ends the batch, and
 * onPostExecute decides between the error toast and finishing the activity.
 */
package cn.net.belmerix.wuhan.uitl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.StreamTool;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.ui.DownLoadImagesActivity;
import cn.net.belmerix.util.MConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@SuppressLint("NewApi")
public class DownloadImagess extends AsyncTask<Object, String, Boolean> {
	private final String TAG = "AsyncImageLoader";

	/**
	 * An Activity, so the task can finish() it when the batch completes.
	 */
	private Activity context;
	private SeekBar seekBar;
	private TextView textView;
	/**
	 * Receives each progress percentage as the message's what value.
	 */
	private Handler handler;;
	/** 本任务的下载是否出错 */
	boolean isErro;

	public DownloadImagess(Activity context, SeekBar seekBar, TextView textView,
			Handler handler) {
		this.context = context;
		this.seekBar = seekBar;
		this.textView = textView;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	File file;

	@Override
	protected Boolean doInBackground(Object... parmas) {
		try {
			// The size and the isGOonDownload flag are read again before each image, so clearing
			// the flag stops the loop after the current image and doInBackground returns true.
			for (int i = 0; i < DownLoadImagesActivity.ImageBeans.size()
					&& DownLoadImagesActivity.isGOonDownload; i++) {
				System.out.println("大小："
						+ DownLoadImagesActivity.ImageBeans.size());
				ImageBean imageBean = DownLoadImagesActivity.ImageBeans.get(i);

				// A missing token gives an empty string, which is still put into the URL.
				SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
				String url = URLSet.getimagefile(Variable.Server, imageBean
						.getImageid()
						+ "", sp.getString("token", ""));
				// For example, image id 42 is saved as Variable.imagedownloadPath + "42.png".
				String filePath = Variable.imagedownloadPath
						+ imageBean.getImageid() + ".png";
				Log.i(TAG, url);
				file = new File(filePath);
				// An existing file is counted as done without a request, so a rerun skips images
				// already saved and still advances the progress.
				if (file.exists()) {
					MConfig.downloadImages_index = MConfig.downloadImages_index + 1;
					// Integer percentage; index 3 of sum 8 gives 300 / 8 = 37. downloadImages_sum
					// must be nonzero here, or the division throws ArithmeticException.
					int jindu = MConfig.downloadImages_index * 100
							/ MConfig.downloadImages_sum;
					System.out.println("已下载" + MConfig.downloadImages_index
							+ "总共：" + MConfig.downloadImages_sum);
					System.out.println("进度：" + jindu);
					handler.sendEmptyMessage(jindu);
				} else {
					HttpClient httpClient = MyHttpClient.getNewHttpClient();
					HttpGet httpGet = new HttpGet(url);
					HttpResponse response = httpClient.execute(httpGet);
					File parent = file.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					String type = String.valueOf(response.getEntity().getContentType());
					long length = response.getEntity().getContentLength();
					Log.i(TAG, "type:" + type + " length:" + length);
					InputStream inputStream = response.getEntity().getContent();
					Log.i(TAG, "imageid: " + filePath + " type:" + type
							+ " length:" + length);
					// Returning null leaves isErro false, and Boolean.TRUE.equals(null) is false,
					// so onPostExecute shows nothing and the remaining images are not fetched.
					if (type.contains("text/html")) {
						file.delete();
						return null;
					}

					parent = file.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					try {
						byte[] buff = StreamTool.input2byte(inputStream);
						raf.write(buff);
					} finally {
						raf.close();
						inputStream.close();
					}
					// The counter advances only after the file is written and both streams are
					// closed.
					MConfig.downloadImages_index = MConfig.downloadImages_index + 1;
					int jindu = MConfig.downloadImages_index * 100
							/ MConfig.downloadImages_sum;
					System.out
							.println("BEAN:"
									+ imageBean.getImageid());
					System.out.println("已下载" + MConfig.downloadImages_index
							+ "总共：" + MConfig.downloadImages_sum);
					System.out.println("进度：" + jindu);
					handler.sendEmptyMessage(jindu);

				}

			}
		} catch (ClientProtocolException e) {
			// Any network failure ends the whole batch and sets the task's error flag.
			e.printStackTrace();
			isErro = true;
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();

			isErro = true;

			return false;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete(); // a partly written file would be counted as done on the next run
			isErro = true;

			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		super.onPostExecute(result);
		// Only the first error toast appears until something sets IS_HINT to true again.
		if (isErro && MyConst.IS_HINT) {
			Toast.makeText(context, "加载失败！请检查您的网络连接...", Toast.LENGTH_SHORT)
					.show();
			MyConst.IS_HINT = false;
		} else if (Boolean.TRUE.equals(result)
				&& MConfig.downloadImages_index == MConfig.downloadImages_sum) {
			// Reached only when the loop ran to the end and the counter equals downloadImages_sum.
			// A batch stopped through isGOonDownload returns true but falls short, so the activity
			// stays open.
			Toast.makeText(context, "数据包下载完成...", Toast.LENGTH_SHORT).show();
			context.finish();

		}
	}

}
