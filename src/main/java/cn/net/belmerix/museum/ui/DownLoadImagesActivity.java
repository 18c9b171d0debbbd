/*
 * Reads every row of the image table into a static list, resets the shared download counters in
 * MConfig and starts a DownloadImagess task for the first image, handing it this screen's seek
 * bar, label and handler. The handler reads each message's what value as a percentage for the bar
 * and the label; at 100 it shows a toast and closes the screen. The public static isGOonDownload
 * flag is raised in onCreate and lowered in onDestroy, so it tells whether this screen is still
 * alive.
 */
package cn.net.belmerix.museum.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;
import cn.net.belmerix.wuhan.uitl.DownloadImagess;
import cn.net.belmerix.wuhan.uitl.ImageBean;

import java.util.ArrayList;

public class DownLoadImagesActivity extends ParentActivity {

	private SeekBar seekbar;
	private Handler handler;
	private TextView textview;
	
    private Toast mToast;
	/**
	 * Public and static, so it can be read without a reference to this activity.
	 */
	public static Boolean isGOonDownload=true;  //是否继续下载
	/**
	 * Replaced with a fresh list on each downloadimages call, so it only holds the rows of the
	 * latest query.
	 */
	public static ArrayList<ImageBean> ImageBeans;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downimages);

		isGOonDownload=true;
		
		init();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isGOonDownload=false;
	}
	private void init() {

		// msg.what is used directly as progress against the max of 100 set in downloadimages;
		// what=42 moves the bar to 42 and shows 42% in the label.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int jindu = msg.what;
				seekbar.setProgress(jindu);
				textview.setText("正在下载数据包("+jindu+"%)");
				if(jindu==100){
					
					// One toast is created and then reused, so repeated 100 messages update it
					// instead of stacking new toasts.
					if (mToast == null) {
						mToast = Toast.makeText(DownLoadImagesActivity.this, "数据包下载完成...", Toast.LENGTH_SHORT);
					} else {
						mToast.setText("数据包下载完成...");
					}
					mToast.show();
					
					DownLoadImagesActivity.this.finish();
					
				}
			}
			
		};
		// Must stay before downloadimages, which calls seekbar.setMax and passes both views to the
		// loader.
		textview= (TextView) findViewById(R.id.textview);
		seekbar=(SeekBar)findViewById(R.id.seekbar);
		downloadimages();
		
	}
	private void downloadimages() {
		String sql = "select * from image ";
		ImageBeans = new ArrayList<ImageBean>();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() >= 0) {
			while (cursor.moveToNext()) {
				ImageBean imageBean = new ImageBean();
				imageBean.setImageid(cursor.getInt(cursor
						.getColumnIndex("imageid")));
				imageBean.setImage_type(cursor.getString(cursor
						.getColumnIndex("image_type")));

				ImageBeans.add(imageBean);
			}
		}
		cursor.close();

		// The row count: 50 image rows give 50, and the counter starts again from 0.
		MConfig.downloadImages_sum = ImageBeans.size();
		MConfig.downloadImages_index = 0;
		System.out.println(MConfig.downloadImages_sum);

		seekbar.setMax(100);
		
		// Only the first image is handed over here (none with an empty image table); the loader
		// gets the seek bar, text view and handler.
		String first = ImageBeans.isEmpty() ? "" : "" + ImageBeans.get(0).getImageid();
		String path = Variable.imagedownloadPath + first+".png";
		DownloadImagess imageLoader = new DownloadImagess(this,seekbar,textview,handler);
		// A missing token becomes an empty string in the URL.
		SharedPreferences sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
		String url = URLSet
				.getimagefile(Variable.Server, first, sp
						.getString("token", ""));
		imageLoader.execute(url, path);

	}
}
