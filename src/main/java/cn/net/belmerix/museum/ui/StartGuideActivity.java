/*
 * Shows a swipeable guide through the places that share one parent id. Each page has its
 * translated description, a clickable progress strip, audio commentary and a panorama entry
 * button. onCreate finds the views in init, loads places from the local database in setinitData,
 * then prepares audio for the first page with playMp3. Each page change updates index and
 * placeBean, recolors the strip, rechecks panoramas and prepares that page's audio. playMp3, the
 * play button and run share the mediaPlayer, handler and two playback flags, and run redraws the
 * seek bar during playback.
 */
package cn.net.belmerix.museum.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.adpater.StartGuide_ViewPagerAdpater;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.FileBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PanoramaBean;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.map.MapActivity;
import cn.net.belmerix.util.DownLoadMp3;
import cn.net.belmerix.wuhan.museum.R;
import cn.net.belmerix.wuhan.uitl.DownloadImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 开始后的展馆讲解界面
 */
public class StartGuideActivity extends ParentActivity implements
		OnClickListener, Runnable {

	private ImageView back_home;
	private ImageView introduce;
	private ViewPager viewpager;
	private ImageView play;
	private ImageView bottom1;// 简介
	private ImageView bottom2;
	private ImageView bottom3;// 地图
	/**
	 * Recreated by every playMp3 call; run reposts itself through it while audio plays.
	 */
	private Handler handler;

	private SeekBar seekBar;
	private TextView content;

	private List<PlaceBean> placebeans;
	private List<ImageView> views;
	private PlaceBean placeBean;
	private DBSearch dbSearch;
	private Intent intent;
	/**
	 * Shared by onPageSelected, playMp3 and setimagePath as the position in placebeans, so it must
	 * stay below placebeans.size().
	 */
	private int index = 0;// 当前页数

	private String title;
	private TextView title_text;

	/**
	 * Built as imagedownloadPath + fileid + ".mp3"; the play button loads audio from here, not
	 * from url.
	 */
	private String path;// 本地路径
	/**
	 * Holds the server address with the token until the cached file is found, then the local path;
	 * downloadMP3 reads it when its thread runs.
	 */
	private String url;// 播放路径

	private List<ImageView> jindutiaos;

	private String image360id;// 360中图片的id

	private LinearLayout jindutiao;
	private LinearLayout play_parent_view;

	private int parentid;// 父id
	/**
	 * Toggled by the introduce, bottom1 and title_text clicks to show or hide the description
	 * panel.
	 */
	private Boolean isShowIntroduce = false;
	private MediaPlayer mediaPlayer;
	private TranslateTool translateTool;
	private ScrollView content_scrollview;
	/**
	 * Playback state: playing is true while audio runs, playing_go_on is true after a pause so the
	 * next tap resumes. Both false means the next tap reloads path from the start.
	 */
	private boolean playing, playing_go_on;

	private LinearLayout start_textshow_bg; // 背景图层

	private ProgressDialog dialog;

	private ImageButton title_360; // 360按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startguide);
		// Order matters: init finds the views that setinitData fills, and setinitData loads
		// placebeans, which playMp3 reads at index.
		init();
		setinitData();
		playMp3();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Same steps as the pause branch in onClick, so a tap after returning resumes from the
		// paused position instead of reloading.
		if (playing) {
			mediaPlayer.pause();
			handler.removeCallbacks(this);
			play.setImageResource(R.drawable.play_click);
			playing_go_on = true;
			playing = false;
		}
	}

	private void init() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// Full screen width and two thirds of its height, e.g. 1080x1920 gives a 1080x1280 pager.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Variable.ScreenWidth, Variable.ScreenHeight * 2 / 3);
		viewpager.setLayoutParams(lp);
		introduce = (ImageView) findViewById(R.id.introduce);
		play = (ImageView) findViewById(R.id.play);
		bottom1 = (ImageView) findViewById(R.id.bottom1);
		bottom2 = (ImageView) findViewById(R.id.bottom2);
		bottom3 = (ImageView) findViewById(R.id.bottom3);
		back_home = (ImageView) findViewById(R.id.back_home);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		content = (TextView) findViewById(R.id.content);
		title_text = (TextView) findViewById(R.id.title_text);
		play_parent_view = (LinearLayout) findViewById(R.id.play_parent_view);
		findViewById(R.id.titleimage).setVisibility(View.GONE);
		content_scrollview = (ScrollView) findViewById(R.id.content_scrollview);
		jindutiao = (LinearLayout) findViewById(R.id.jindutiao);
		start_textshow_bg = (LinearLayout) findViewById(R.id.start_textshow_bg);
		title_text.setOnClickListener(this);
		play.setOnClickListener(this);
		bottom1.setOnClickListener(this);
		bottom2.setOnClickListener(this);
		bottom3.setOnClickListener(this);
		back_home.setOnClickListener(this);
		introduce.setOnClickListener(this);
		resetImageSize(back_home, Variable.ScreenWidth / 4
				- DensityUtil.DipToPixels(this, 15), 135, 135);
		title_360 = (ImageButton) findViewById(R.id.title_360);
		// Shown by default; select360 in setinitData hides it again when the place has no
		// panoramas.
		title_360.setVisibility(View.VISIBLE);
		title_360.setOnClickListener(this);
	}

	private void setinitData() {

		jindutiaos = new ArrayList<ImageView>();// 进度条图片
		placebeans = new ArrayList<PlaceBean>();
		views = new ArrayList<ImageView>();
		dbSearch = new DBSearch(this);
		translateTool = new TranslateTool(this);
		// ****************************************主体页面数据***********************************************************
		Intent intent = getIntent();
		// Defaults to 0 when the launching intent carries no parentid.
		parentid = intent.getIntExtra("parentid", 0);
		title = intent.getStringExtra("title");
		title = translateTool.translate(title);
		title_text.setText(title);
		title_text.setVisibility(View.VISIBLE);
		String sql = "select * from place where parentid =" + parentid;
		placebeans = dbSearch.getPlaceBeans(sql);
		// The query must return at least one place, because the first row is read without a size
		// check.
		placeBean = placebeans.get(0);
		// 360入口的判断显示
		select360(placeBean.getPlaceid());// 此处从数据库查询该景点下是否有全景图
		for (int i = 0; i < placebeans.size(); i++) {
			//引导页滑动的页面图片控件
			final ImageView itemview = new ImageView(this);
			itemview.setImageResource(R.drawable.test);
			loadImageSrc(itemview, placebeans.get(i).getImageid1());
			itemview.setScaleType(ScaleType.CENTER_CROP);
			views.add(itemview);
			//下面滑动条控件
			ImageView img = new ImageView(this);
			// With six or more places each strip segment is (width minus 20dp) / count; the first
			// is a fifth of that as a lead gap. E.g. 1080px wide, 20dp = 60px at 3x density, 6
			// places: (1080-60)/6 = 170, first = 170/5 = 34. Below six places the images keep
			// their natural size.
			if (placebeans.size() >= 6) {
				if (i == 0) {// 设置开头的间隔时使用
					resetImageSize(img, (Variable.ScreenWidth - DensityUtil
							.DipToPixels(this, 20))
							/ placebeans.size()/5, 13, 13);
				} else {
					resetImageSize(img, (Variable.ScreenWidth - DensityUtil
							.DipToPixels(this, 20)) / placebeans.size(), 73, 13);
				}
			}
			// Segment 0 has its own image and is never recolored later; the others start in the
			// not-yet-reached look.
			if (i == 0) {
				img.setImageResource(R.drawable.jundu1);
			} else {
				img.setImageResource(R.drawable.jindutiao3);
			}
			jindutiaos.add(img);
			jindutiao.addView(img);
		}
		// Tapping a segment moves the pager to the same position, which in turn fires
		// onPageSelected.
		for (int i = 0; i < jindutiaos.size(); i++) {// 点击跳页
			this.jindutiaos.get(i).setOnClickListener(
					new JindutiaoClick(i));

		}
		content.setText(Html.fromHtml(translateTool.translate(placebeans.get(0)
				.getDescription())));
		viewpager.setAdapter(new StartGuide_ViewPagerAdpater(views));
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				StartGuideActivity.this.index = index;
				System.out.println("滑动到第" + StartGuideActivity.this.index
						+ "页面");
				content.setText(Html.fromHtml(translateTool
						.translate((placebeans.get(
								StartGuideActivity.this.index)).getDescription())));
				placeBean = placebeans.get(StartGuideActivity.this.index);
				// Starts at 1 so segment 0 keeps its image; segments up to the current page become
				// jindutiao2, later ones jindutiao3. E.g. page 2 of 5: segments 1 and 2 get
				// jindutiao2, 3 and 4 get jindutiao3.
				for (int i = 1; i < jindutiaos.size(); i++) {
					System.out.println("I值：" + i + "----index值"
							+ StartGuideActivity.this.index);
					if (i <= StartGuideActivity.this.index) {
						jindutiaos.get(i).setImageResource(R.drawable.jindutiao2);
					} else if (i > StartGuideActivity.this.index) {
						jindutiaos.get(i).setImageResource(R.drawable.jindutiao3);
					}
				}
				title_text.setText(translateTool.translate((placeBean
						.getTitle())));
				select360(placeBean.getPlaceid());
				// The audio follows the page on screen.
				playMp3();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		for (int i = 0; i < this.views.size(); i++) {
			// Uses the placeBean field, which tracks the selected page, and passes the same extras
			// as the bottom2 button.
			this.views.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StartGuideActivity.this,
							ExhibitorProductS.class);
					intent.putExtra("imageid", image360id);
					intent.putExtra("placeid", placeBean.getPlaceid());
					intent.putExtra("parentid", parentid);
					intent.putExtra("title", title);
					intent.putExtra("flg", "start");
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * title_360 is visible only when the panorama table has at least one row for this place id.
	 */
	private void select360(int id) {
		dbSearch.getPanoramaBeans();
		String sql = "select * from panorama  where placeid = " + id
				+ " order by sequence ";
		db = MyDatabase.getInstance(StartGuideActivity.this);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			title_360.setVisibility(View.VISIBLE);
		} else {
			title_360.setVisibility(View.GONE);
		}
		cursor.close();
	}

	/**
	 * Resets the button, seek bar and both flags first, so the new page always starts in the
	 * stopped state whichever branch follows.
	 */
	private void playMp3() {
		play.setImageResource(R.drawable.play_click);
		seekBar.setProgress(0);
		playing = false;
		playing_go_on = false;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}
		// Created on the main thread (from onCreate or onPageSelected), so run and its seek bar
		// updates execute there.
		handler = new Handler();
		mediaPlayer = new MediaPlayer();

		FileBean fileBean = new FileBean();
		// Looks up the audio for placebeans.get(index), not placeBean, so index must already point
		// at the shown page.
		fileBean = dbSearch.getFileByPlaceid("" + placebeans.get(index)
				.getPlaceid());
		// A missing record or a fileid of 0 or less means the page has no audio, and only the bar
		// is hidden.
		if (fileBean != null && fileBean.getFileid() > 0) {

			SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
			// The token comes from the "sp" preferences, or an empty string when none is stored.
			url = URLSet.getfile(Variable.Server, "" + fileBean.getFileid(),
					sp.getString("token", ""));

			// 下载路径
			path = Variable.imagedownloadPath + fileBean.getFileid() + ".mp3";
			Log.i(TAG, "path:" + path);

			File file = new File(path);
			if (file.exists()) {// 判断该地址 下 有没有改文件
				System.out.println("文件存在");
				url = path;
				play_parent_view.setVisibility(View.GONE);// 隐藏下载的栏目
				// Prepared synchronously from the local file; any failure is only printed, leaving
				// the player unprepared.
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url);
					mediaPlayer.prepare();
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (SecurityException e2) {
					e2.printStackTrace();
				} catch (IllegalStateException e3) {
					e3.printStackTrace();
				} catch (IOException e4) {
					e4.printStackTrace();
				}
			} else {
				play_parent_view.setVisibility(View.GONE);
				System.out.println("下载音乐");
				// The dialog is handed to the download task with play_parent_view.
				dialog = new ProgressDialog(this, R.style.dialog);
				dialog.setMessage("努力下载音乐中...");
				dialog.show();
				new downloadMP3(fileBean).start();// 下载音乐
			}
		} else {
			play_parent_view.setVisibility(View.GONE);// 隐藏下载的栏目
		}
	}

	/**
	 * 这里是处理进度条的Runnable
	 */
	@Override
	public void run() {
		// percent is integer math: 45000 ms played of 180000 gives 45000*100/180000 = 25. Once
		// playback stops the method posts nothing more, so the bar keeps its last value.
		if (mediaPlayer.isPlaying()) {
			int percent = (mediaPlayer.getCurrentPosition() * 100 / mediaPlayer
					.getDuration());
			seekBar.setProgress(percent);
			handler.postDelayed(this, 100);// 每0.1秒更新一次界面
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.play:
			// Three-way button: neither flag loads path anew and starts, playing pauses,
			// playing_go_on resumes where it stopped.
			if (!playing && !playing_go_on) {
				System.out.println("播放");
				// reset is needed because playMp3 may have prepared the player already, and
				// setDataSource on a prepared MediaPlayer throws IllegalStateException.
				mediaPlayer.reset();
				try {
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();
					mediaPlayer.start();
					handler.post(this);
					play.setImageResource(R.drawable.pause);
					playing = true;
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (SecurityException e2) {
					e2.printStackTrace();
				} catch (IllegalStateException e3) {
					e3.printStackTrace();
				} catch (IOException e4) {
					e4.printStackTrace();
				}
			} else if (playing) {
				System.out.println("暂停");
				mediaPlayer.pause();
				handler.removeCallbacks(this);
				play.setImageResource(R.drawable.play_click);
				playing_go_on = true;
				playing = false;
			} else if (playing_go_on) {
				System.out.println("继续");
				mediaPlayer.start();
				handler.post(this);
				play.setImageResource(R.drawable.pause);
				playing = true;
				playing_go_on = false;
			}
			break;

		case R.id.back_home:
			intent = new Intent(this, HomeActivity.class);
			// CLEAR_TOP brings back an existing HomeActivity in the task and finishes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.introduce:
			// The same toggle as bottom1 and title_text, except that this one dims the backdrop
			// with alpha 160 instead of 130.
			if (isShowIntroduce == true) {
				content_scrollview.setVisibility(View.GONE);
				isShowIntroduce = false;
				start_textshow_bg.setBackgroundColor(Color.TRANSPARENT);;
			} else if (isShowIntroduce == false) {
				content_scrollview.setVisibility(View.VISIBLE);
				isShowIntroduce = true;
				start_textshow_bg.setBackgroundColor(Color.BLACK);;
				// After setBackgroundColor the background is a ColorDrawable, so setAlpha changes
				// how dark the backdrop over the page is.
				start_textshow_bg.getBackground().setAlpha(160);
			}
			break;
		case R.id.bottom1:
			if (isShowIntroduce == true) {
				content_scrollview.setVisibility(View.GONE);
				isShowIntroduce = false;
				start_textshow_bg.setBackgroundColor(Color.TRANSPARENT);;
			} else if (isShowIntroduce == false) {
				content_scrollview.setVisibility(View.VISIBLE);
				isShowIntroduce = true;
				start_textshow_bg.setBackgroundColor(Color.BLACK);;
				start_textshow_bg.getBackground().setAlpha(130);
			}
			System.out.println("点击下面");
			break;
		case R.id.bottom2:
			intent = new Intent(this, ExhibitorProductS.class);
			intent.putExtra("imageid", image360id);
			intent.putExtra("placeid", placeBean.getPlaceid());
			intent.putExtra("parentid", parentid);
			intent.putExtra("title", title);
			intent.putExtra("flg", "start");
			startActivity(intent);
			break;
		case R.id.bottom3: {
			Intent intent = new Intent(this, MapActivity.class);//开启展馆地图
			// The place's map id is kept as text; parseInt throws NumberFormatException when it is
			// not a decimal integer. The value goes into the static Variable.currentMapID rather
			// than the intent.
			Variable.currentMapID = Integer.parseInt(placeBean.getMapid());
			Log.i(TAG, "start map mapid:" + Variable.currentMapID);
			intent.putExtra("title", translateTool.translate(placeBean
					.getTitle()));
			intent.putExtra("flag", "mapChoose");
			startActivity(intent);
			break;
		}
		case R.id.title_text:
			if (isShowIntroduce == true) {
				content_scrollview.setVisibility(View.GONE);
				isShowIntroduce = false;
				start_textshow_bg.setBackgroundColor(Color.TRANSPARENT);;
			} else if (isShowIntroduce == false) {
				content_scrollview.setVisibility(View.VISIBLE);
				isShowIntroduce = true;
				start_textshow_bg.setBackgroundColor(Color.BLACK);;
				start_textshow_bg.getBackground().setAlpha(130);
			}
			break;
		case R.id.title_360:
			Intent intent1 = new Intent(this, PanoramaGL_360_List.class);
			// Sends the translated title from the launching intent, not the current page's title.
			intent1.putExtra("title", title);
			intent1.putExtra("placeid", placeBean.getPlaceid());
			startActivity(intent1);
			break;
		}
	}

	/**
	 * 设置图片的路径
	 */
	private void setimagePath() {
		PanoramaBean beans = new PanoramaBean();
		dbSearch.getPanoramaBeans();
		String sql = "select * from panorama  where placeid = "
				+ placebeans.get(index).getPlaceid();
		db = MyDatabase.getInstance(StartGuideActivity.this);
		Cursor cursor = db.rawQuery(sql, null);
		String imagePath;
		if (cursor.getCount() > 0) {
			// 只取第一条记录
			while (cursor.moveToNext()) {
				beans.setPanoramaid(cursor.getInt(cursor
						.getColumnIndexOrThrow("panoramaid")));
				beans.setImageid_equirect(cursor.getString(cursor
						.getColumnIndexOrThrow("imageid_equirect")));
				beans.setPlaceid(cursor.getString(cursor
						.getColumnIndexOrThrow("placeid")));
				beans.setSequence(cursor.getString(cursor
						.getColumnIndexOrThrow("sequence")));
				beans.setTitle(cursor.getString(cursor
						.getColumnIndexOrThrow("title")));
				imagePath = Variable.imagedownloadPath
						+ beans.getImageid_equirect() + ".png";
				new File(imagePath);
				loadImageTo360(beans.getImageid_equirect());
				break;
			}
		} else {
			Toast.makeText(this, "此处没有虚拟游览！~", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps the page position captured when the strip was built.
	 */
	class JindutiaoClick implements OnClickListener {
		private int id;

		public JindutiaoClick(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			viewpager.setCurrentItem(id);
		}

	}

	/**
	 * Runs DownLoadMp3 from a plain thread with the url field as it is when run executes, plus the
	 * file id as text.
	 */
	class downloadMP3 extends Thread {
		private FileBean bean;

		public downloadMP3(FileBean bean) {
			this.bean = bean;
		}

		@Override
		public void run() {
			super.run();
			DownLoadMp3 mp3 = new DownLoadMp3(play_parent_view, dialog);// 音乐解释下载
			mp3.execute(url, bean.getFileid() + "");
		}
	}

	@SuppressLint("NewApi")
	public void loadImageTo360(String imageid) {
		String bitmapPath = Variable.imagedownloadPath + imageid + ".png";
		Drawable drawable = Drawable.createFromPath(bitmapPath);
		if (drawable == null) {
			DownloadImage downTask = new DownloadImage(this, bitmapPath);
			SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
			String token = sp.getString("token", "");
			String url = URLSet.getimagefile(Variable.Server, imageid, token);
			MyImageUtils imageUtils = new MyImageUtils(this, Variable.Server,
					Variable.imagedownloadPath);
			imageUtils.downloadImageById(imageid, false);
			downTask.execute(url, bitmapPath);
		} else {
			Intent intent = new Intent(StartGuideActivity.this,
					PanoramaGL_360.class);
			intent.putExtra("imagePath", bitmapPath);
			StartGuideActivity.this.startActivity(intent);
		}
	}

}
