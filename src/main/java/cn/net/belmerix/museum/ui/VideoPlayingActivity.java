/*
 * Plays the video for the FileBean passed in the launching intent, downloading it first when no
 * local copy exists. onCreate keeps the screen on and records the screen size. downloadVideo then
 * either calls init directly or starts a DownLoadVideo task that is given myhandler, and a message
 * with what 1 on that handler calls init. init plays the file from the download folder and resizes
 * the VideoView to the screen width, with the height scaled from a thumbnail. onPause pauses
 * playback, and onDestroy cancels any download and stops playback.
 */
package cn.net.belmerix.museum.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import cn.net.belmerix.expo.activity.BaseActivity;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.FileBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.util.DownLoadVideo;
import cn.net.belmerix.wuhan.museum.R;

import java.io.File;

public class VideoPlayingActivity extends BaseActivity implements Runnable {

	private VideoView videoView;
	private int width;
	private int height;
	private String url;
	private String fileName;
	private DownLoadVideo downLoadVideo;
	private myhandler handler;
	private TranslateTool translateTool;
	
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 清除全屏
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Used in init as the target width of the VideoView.
		width = dm.widthPixels;
		height = dm.heightPixels;// 获取屏幕分辨率

		setContentView(R.layout.activity_videoplaying);
		initid();
		downloadVideo();
	}

	private void initid() {
		videoView = (VideoView) findViewById(R.id.videoView);
	}

	private void downloadVideo() {
		translateTool=new TranslateTool(this);
		handler = new myhandler();
		FileBean fileBean = (FileBean) getIntent().getSerializableExtra(
				"filebean");
		// Without the extra, neither init nor a download runs, so the screen stays empty.
		if (fileBean != null) {
			sp=getSharedPreferences("sp", MODE_PRIVATE);
			// The token comes from the "sp" preferences, and an empty string is used when none is
			// stored.
			url = URLSet.getfile(Variable.Server, ""+fileBean.getFileid(),sp.getString("token", ""));
			fileName = translateTool.translate(fileBean.getTitle()) + ".3gp";
			File file = new File(Variable.imagedownloadPath + fileName);
			// The cache check is by name only. The name depends only on the translated title, so
			// files with the same title share one local copy.
			if (file.exists()) {
				init();
			} else {
				Toast.makeText(VideoPlayingActivity.this, "正在下载视频，请勿关闭...",
						Toast.LENGTH_SHORT).show();
				downLoadVideo = new DownLoadVideo(VideoPlayingActivity.this,
						handler, fileBean.getFileid());
				downLoadVideo.execute(url, fileName);
			}
		}
	}


	@Override
	protected void onPause() {
		

		super.onPause();
		System.out.println("暂停");
		videoView.pause();
	}
	MediaController mediaController;
	private void init() {
		mediaController=new MediaController(VideoPlayingActivity.this);
		String path = Variable.imagedownloadPath + fileName;
		System.out.println("路径：" + path);
		videoView.setVideoPath(path);
		videoView.setMediaController(mediaController);
		mediaController.setMediaPlayer(videoView);
		videoView.requestFocus();
		// jindu is the start position in milliseconds. It starts at 0, and each run call adds
		// 1000, one second.
		videoView.seekTo(jindu);
		videoView.start();
		try {
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Video.Thumbnails.MINI_KIND);
			System.out.println(bitmap);
			// A null thumbnail deletes the file, so the next visit downloads it again. The
			// getWidth call that follows then throws into the empty catch, leaving the view size
			// unchanged.
			if(bitmap==null){
				File file = new File(path);
				if(file.exists()){
					file.delete();
				}
			}
			System.out.println("宽：" + bitmap.getWidth() + "高："
					+ bitmap.getHeight());

			resetImageSize(videoView, width, bitmap.getWidth(),
					bitmap.getHeight());

		} catch (Exception e) {
			
		}
	}

	public void resetImageSize(View imageView, int width, int imgWidth,
			int imgHeight) {
		// The height keeps the source aspect ratio at the given width. For a screen width of 1080
		// and a 512 by 384 thumbnail, 384 * 1080 / 512 = 810.
		int resizeHeight = (int) ((float) imgHeight * width / imgWidth);

		Log.i(getClass().getSimpleName(), "width:" + width + " height:"
				+ resizeHeight);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, resizeHeight);
		imageView.setLayoutParams(params);
	}

	private int jindu=0;

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if (downLoadVideo != null) {
			downLoadVideo.cancel(true); // no playback for a closed screen
		}
		videoView.stopPlayback();
		
	}

	@Override
	public void run() {
		 jindu=jindu+1000;
	}

	/**
	 * Created in downloadVideo on the main thread, so handleMessage runs there and init can touch
	 * the views. Any what value other than 1 is ignored.
	 */
	class myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				init();
				break;
			default:
				break;
			}
		}
	}

}
