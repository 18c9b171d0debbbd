/*
 * Shows one exhibit place passed in the Intent as a PlaceBean: a ViewPager of up to five images
 * with a matching strip of thumbnails, a title that toggles a sliding description panel, a map
 * shortcut, sharing, and an audio guide. onCreate calls initid, then setinitData, then playMp3, in
 * that order, because setinitData needs the views found by initid and playMp3 needs placeBean and
 * the handler made by setinitData. The activity is itself the Runnable the handler reposts every
 * ten seconds to animate the pager, and onDestroy removes that callback and releases the
 * MediaPlayer. Two flags, playing and playing_go_on, drive the play button's three states.
 */
package cn.net.belmerix.museum.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.adpater.StartGuide_ViewPagerAdpater;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.FileBean;
import cn.net.belmerix.expo.db.MapBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.ShareUtil;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.map.MapActivity;
import cn.net.belmerix.photowall.PhotoViewer;
import cn.net.belmerix.util.DownLoadMp3;
import cn.net.belmerix.wuhan.museum.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MustSeeDetailActivity extends ParentActivity implements View.OnClickListener, Runnable {

	private DBSearch dbSearch;
	private SQLiteDatabase db;
	private ViewPager viewpager;
	private ImageView map;
	private ImageView share;
	private ImageView show_context_button;
	private ImageView tebie1, tebie2;
	private LinearLayout mylinearlayout_bottom;
	private LinearLayout left_linearlayout;
	private LinearLayout exhibitor_bg;
	private LinearLayout bottom_bg;
	private TextView text_title;
	private TextView title_text;
	private TextView text_tebie;
	private TextView text_content;
	private Animation animation, animation2, animation3;
	private Handler handler;
	private ImageView play;
	private ProgressDialog dialog;
	private Bitmap bitmap;
	private Bitmap sentBitmap;
	private int[] images;
	private PlaceBean placeBean;
	private String content;
	private String title;
	private int index = 0;
	/**
	 * True while the description panel is open; title_click reads it to decide whether to open or
	 * close.
	 */
	private Boolean isshowcontent = false;
	/**
	 * Counts run() calls; its value modulo 4 picks which of four pager animations runs next.
	 */
	private int nums = 0;
	/**
	 * Thumbnail views, built in the same order as views, so index i in one list matches page i in
	 * the other.
	 */
	private List<View> leftViews;
	private List<ImageView> views;
	private Boolean isshowLeft = false;
	/**
	 * False while the description panel is open, so taps on pager pages do not open the photo
	 * viewer.
	 */
	private boolean showImage = true;
	/**
	 * playing is true while audio runs, and playing_go_on is true while paused after playing. Both
	 * false means the next tap must load and start from scratch.
	 */
	private boolean playing;
	private boolean playing_go_on;
	private MediaPlayer mediaPlayer;
	/**
	 * Remote address of the audio file, replaced by the local path when the file is already on
	 * disk; the download thread reads it.
	 */
	private String url;
	/**
	 * Local .mp3 path built from the file id; the play tap loads from here.
	 */
	private String path;
	private TranslateTool translateTool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mustsee_detail);
		initid();
		setinitData();
		playMp3();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
		}
		// Stops the ten-second animation loop so run() no longer fires after the activity is gone.
		handler.removeCallbacks(this);
	}

	private void initid() {
		title_text = (TextView) findViewById(R.id.title_text);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		map = (ImageView) findViewById(R.id.map);
		share = (ImageView) findViewById(R.id.share);
		show_context_button = (ImageView) findViewById(R.id.show_context_button);
		text_title = (TextView) findViewById(R.id.text_title);

		mylinearlayout_bottom = (LinearLayout) findViewById(R.id.mylinearlayout_bottom);
		left_linearlayout = (LinearLayout) findViewById(R.id.left_linearlayout);
		exhibitor_bg = (LinearLayout) findViewById(R.id.exhibitor_bg);

		bottom_bg = (LinearLayout) findViewById(R.id.bottom_bg);
		// 150 of 255 makes the bottom bar partly transparent over the images; title_click restores
		// this value when closing the panel.
		bottom_bg.getBackground().setAlpha(150);
		bottom_bg.setOnClickListener(this);

		text_content = (TextView) findViewById(R.id.text_content);
		show_context_button.setOnClickListener(this);
		show_context_button.setVisibility(View.GONE);

		share.setOnClickListener(this);
		map.setOnClickListener(this);
		text_title.setOnClickListener(this);
		play = (ImageView) findViewById(R.id.play);
		play.setOnClickListener(this);
		title_text.setOnClickListener(this);
	}

	private void setinitData() {
		leftViews = new ArrayList<View>();
		db = MyDatabase.getInstance(this);
		dbSearch = new DBSearch(this);
		translateTool = new TranslateTool(this);
		Intent intent = getIntent();
		// getStringExtra returns null when "flg" is absent, so the Intent must carry it or this
		// line throws. Values ending in "ExhibitorProductS" hide the thumbnail strip and map
		// button; all others show the text title instead of the title image.
		isshowLeft = intent.getStringExtra("flg").endsWith("ExhibitorProductS");
		if (isshowLeft) {
			left_linearlayout.setVisibility(View.GONE);
			map.setVisibility(View.GONE);
		}else {
			findViewById(R.id.titleimage).setVisibility(View.GONE);
			title_text.setVisibility(View.VISIBLE);
			title_text.setText(getString(R.string.mustsee));
		}
		placeBean = (PlaceBean) intent.getSerializableExtra("placebean");

		// 判断地图id是否为空
		if (placeBean.getMapid() == null) {
			map.setVisibility(View.GONE);
		}

		// Created before the first post so run() can reschedule itself on it.
		handler = new Handler();
		animation = AnimationUtils.loadAnimation(this, R.anim.shangyi);
		animation2 = AnimationUtils.loadAnimation(this, R.anim.xiayi);
		animation3 = AnimationUtils.loadAnimation(this, R.anim.fangda_home);

		// Starts the animation loop at once; run() then reposts itself every 10000 ms.
		handler.post(this);
		views = new ArrayList<ImageView>();

		// Each non-null image id adds one pager page that shows a placeholder until loaded, a
		// click handler that opens the .png under the download path, and a thumbnail. With ids 1,
		// 3 and 4 set, pages 0, 1 and 2 show them in that order.
		if (placeBean.getImageid1() != null) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.test);
			MyloadImagethSrc(imageView, placeBean.getImageid1());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			views.add(imageView);
			imageView.setOnClickListener(new myclick(Variable.imagedownloadPath + placeBean.getImageid1() + ".png"));
			setleftViews(placeBean.getImageid1());
		}
		if (placeBean.getImageid2() != null) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.test);
			MyloadImagethSrc(imageView, placeBean.getImageid2());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			views.add(imageView);
			imageView.setOnClickListener(new myclick(Variable.imagedownloadPath + placeBean.getImageid2() + ".png"));
			setleftViews(placeBean.getImageid2());
		}
		if (placeBean.getImageid3() != null) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.test);
			MyloadImagethSrc(imageView, placeBean.getImageid3());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			views.add(imageView);
			imageView.setOnClickListener(new myclick(Variable.imagedownloadPath + placeBean.getImageid3() + ".png"));
			setleftViews(placeBean.getImageid3());
		}
		if (placeBean.getImageid4() != null) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.test);
			MyloadImagethSrc(imageView, placeBean.getImageid4());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			views.add(imageView);
			imageView.setOnClickListener(new myclick(Variable.imagedownloadPath + placeBean.getImageid4() + ".png"));
			setleftViews(placeBean.getImageid4());
		}
		if (placeBean.getImageid5() != null) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.test);
			MyloadImagethSrc(imageView, placeBean.getImageid5());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			views.add(imageView);
			imageView.setOnClickListener(new myclick(Variable.imagedownloadPath + placeBean.getImageid5() + ".png"));
			setleftViews(placeBean.getImageid5());
		}
		// Thumbnail i gets a handler that moves the pager to page i, which relies on both lists
		// being filled in the same order.
		for (int i = 0; i < leftViews.size(); i++) {
			left_linearlayout.addView(leftViews.get(i));
			leftViews.get(i).setOnClickListener(new leftImageClick(i));
		}
		// 构造适配器
		viewpager.setAdapter(new StartGuide_ViewPagerAdpater(views));
		// Title and description pass through translateTool before display; content is reused below
		// for the inline-image cases.
		title = translateTool.translate(placeBean.getTitle());
		content = translateTool.translate(placeBean.getDescription());
		text_title.setText(title);

		text_content.setText(Html.fromHtml(content));

		// 在指定文字前插入占位符，再用图片替换该占位符
		if (placeBean.getPlaceid() == 1947) {
			// Only place id 1947 shows tebie1 and gets the inline image before "字在古文".
			tebie1 = (ImageView) findViewById(R.id.tebie1);
			tebie1.setVisibility(View.VISIBLE);
			content = splitAndFilterString(content, content.length());
			// A text without the marker gets the image at its start.
			String head = content.substring(0, Math.max(0, content.indexOf("字在古文"))) + "替换";
			String tail = content.substring(Math.max(0, content.indexOf("字在古文")), content.length());
			content = head + tail;

			SpannableString ss = new SpannableString(content);
			Drawable d = getResources().getDrawable(R.drawable.tebie_1);
			// An ImageSpan needs explicit bounds; the intrinsic size draws the picture at its
			// natural size.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);

			System.out.println("内容：" + content);
			// With content "ab字在古文…", indexOf gives 2, so content becomes "ab替换字在古文…"; the span
			// then covers indices 2 to 4 exclusive, and the two placeholder characters are drawn
			// as the tebie_1 image.
			ss.setSpan(span, content.indexOf("替"), content.indexOf("换") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			text_content.setText(ss);
		}
		// Place id 1992 gets the same treatment with tebie_2 before "宝尊"; tebie2 and text_tebie
		// are looked up only here, which is why title_click checks the id before touching them.
		if (placeBean.getPlaceid() == 1992) {
			tebie2 = (ImageView) findViewById(R.id.tebie2);
			text_tebie = (TextView) findViewById(R.id.text_tebie);
			System.out.println("内容:" + content);
			content = splitAndFilterString(content, content.length());
			String head = content.substring(0, Math.max(0, content.indexOf("宝尊"))) + "替换";
			String tail = content.substring(Math.max(0, content.indexOf("宝尊")), content.length());
			content = head + tail;

			SpannableString ss = new SpannableString(content);
			Drawable d = getResources().getDrawable(R.drawable.tebie_2);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);

			System.out.println("内容：" + content);
			ss.setSpan(span, content.indexOf("替"), content.indexOf("换") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			text_content.setText(ss);
		}

		// Returning false leaves swipes to the ViewPager's own handling.
		viewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_title:
			title_click();
			break;
		case R.id.map:
			if (this.placeBean.getMapid() != null) {
				// The map id is joined into the SQL text, and only the first matching row is read.
				String sql = "select * from map where mapid = " + placeBean.getMapid();
				Cursor cursor = db.rawQuery(sql, null);
				// With no row nothing starts, but the cursor is still closed below.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					MapBean bean = new MapBean();
					bean.setMapid(cursor.getInt(cursor.getColumnIndexOrThrow("mapid")));
					bean.setBgcolor(cursor.getString(cursor.getColumnIndexOrThrow("bgcolor")));
					bean.setFloor(cursor.getString(cursor.getColumnIndexOrThrow("floor")));
					bean.setMap_imageid(cursor.getInt(cursor.getColumnIndexOrThrow("map_imageid")));
					bean.setFloorName(cursor.getString(cursor.getColumnIndexOrThrow("floorname")));
					bean.setSequence(cursor.getInt(cursor.getColumnIndexOrThrow("sequence")));
					Intent intent = new Intent(this, MapActivity.class);
					// The map id goes through this shared static rather than the Intent extras.
					Variable.currentMapID = bean.getMapid();
					Log.i(TAG, "start map mapid:" + Variable.currentMapID);
					intent.putExtra("title", translateTool.translate(bean.getFloorName()));
					intent.putExtra("flag", "mustsee");
					List<PlaceBean> list = new ArrayList<PlaceBean>();
					list.add(placeBean);
					// The one-element list goes as an Object[] from toArray, not as a List.
					intent.putExtra("list", list.toArray());
					startActivity(intent);
				}
				cursor.close();
			}
			break;
		case R.id.share:
			ShareUtil.shareText(this, title, placeBean.getPlaceid());
			break;
		case R.id.play:
			// Fresh start: reset clears earlier state, then the file at path is loaded, prepared
			// synchronously and started. On any exception both flags stay false, so the next tap
			// tries again.
			if (!playing && !playing_go_on) {
				System.out.println("播放");
				mediaPlayer.reset();// 重置为初始状态
				try {
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();// 缓冲
					mediaPlayer.start();// 开始或恢复播放
					// Posting here restarts the animation loop that a pause removed.
					handler.post(this);
					play.setImageResource(R.drawable.pause);
					playing = true;

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {

				// Pausing removes the animation callback and marks the player resumable; the
				// resume branch restarts both without reloading the file.
				if (playing) {
					System.out.println("暂停");
					mediaPlayer.pause();// 暂停播放
					handler.removeCallbacks(this);
					play.setImageResource(R.drawable.play_click);
					playing_go_on = true;
					playing = false;
				} else if (playing_go_on) {
					System.out.println("继续");
					mediaPlayer.start();// 开始或恢复播放
					handler.post(this);
					play.setImageResource(R.drawable.pause);
					playing = true;
					playing_go_on = false;
				}
			}
			break;
		case R.id.title_text:
			title_click();
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the description panel. Closing plays animation2 and resets layout, colours and
	 * visibility only when it ends; opening applies all changes right after starting animation.
	 */
	private void title_click() {
		if (isshowcontent) {
			showImage = true;
			show_context_button.setImageResource(R.drawable.detail_button);
			mylinearlayout_bottom.startAnimation(animation2);

			// Set after startAnimation yet still fires at the end, since the animation runs on
			// later frames; each close replaces the previous listener.
			animation2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@SuppressWarnings("deprecation")
				@Override
				public void onAnimationEnd(Animation animation) {
					mylinearlayout_bottom.setGravity(Gravity.BOTTOM);
					exhibitor_bg.setBackgroundColor(MustSeeDetailActivity.this.getBGColor(cn.net.belmerix.libs.R.color.transparent));
					bottom_bg.setBackgroundResource(R.drawable.jianbian_bg);
					bottom_bg.getBackground().setAlpha(150);
					text_content.setVisibility(View.GONE);

					if (placeBean.getPlaceid() == 1992) {
						tebie2.setVisibility(View.GONE);
						text_tebie.setVisibility(View.GONE);
					}
					isshowcontent = false;
					// The thumbnail strip comes back only when setinitData did not hide it.
					if (isshowLeft) {
						left_linearlayout.setVisibility(View.GONE);
					} else {
						left_linearlayout.setVisibility(View.VISIBLE);
					}
					exhibitor_bg.setVisibility(View.GONE);
				}
			});

		} else {

			showImage = false;
			mylinearlayout_bottom.startAnimation(animation);
			mylinearlayout_bottom.setGravity(Gravity.TOP);
			// 155 of 255 alpha dims the images behind the open text.
			exhibitor_bg.setBackgroundColor(MustSeeDetailActivity.this.getBGColor(R.color.app_bg));
			exhibitor_bg.getBackground().setAlpha(155);
			exhibitor_bg.setVisibility(View.VISIBLE);

			bottom_bg.setBackgroundColor(MustSeeDetailActivity.this.getBGColor(cn.net.belmerix.libs.R.color.transparent));
			text_content.setVisibility(View.VISIBLE);

			if (placeBean.getPlaceid() == 1992) {
			}
			show_context_button.setImageResource(R.drawable.detail_button1);
			isshowcontent = true;
			// Thumbnails are hidden while the text covers the screen.
			left_linearlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one thumbnail from the mustsee_left layout and queues it in leftViews; setinitData
	 * attaches it to the strip afterwards.
	 */
	private void setleftViews(String imageid) {
		View view = View.inflate(this, R.layout.mustsee_left, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.image_left1);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		MyloadImagethSrc(imageView, imageid);
		resetImageSize(imageView, Variable.ScreenWidth / 5, 153, 153);
		leftViews.add(view);
	}

	/**
	 * Opens the image file at imagePath in the photo viewer.
	 */
	class myclick implements View.OnClickListener {
		private String imagePath;

		public myclick(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public void onClick(View v) {
			// Ignored while the description panel is open, since showImage is false then.
			if (showImage) {
				Intent intent = new Intent(MustSeeDetailActivity.this, PhotoViewer.class);
				intent.putExtra("imageid", "" + imagePath);
				startActivity(intent);
			}
		}

	}

	@Override
	public void run() {
		// Cycles through four pager animations; the sixth call has nums 5, 5 % 4 is 1, so
		// animation_zuoxia runs.
		if (nums % 4 == 0)
			viewpager.startAnimation(animation_youshang);
		else if (nums % 4 == 1)
			viewpager.startAnimation(animation_zuoxia);
		else if (nums % 4 == 2)
			viewpager.startAnimation(animation_zuoshang);
		else if (nums % 4 == 3)
			viewpager.startAnimation(animation_youxia);
		nums++;
		// Reposting keeps the loop going until removeCallbacks in onClick or onDestroy.
		handler.postDelayed(this, 10000);

	}

	/**
	 * Resets the play button to idle, makes a new MediaPlayer, then looks up this place's audio
	 * file. A local copy is prepared and the button shown; a missing copy shows a progress dialog
	 * and starts a download; no record or a file id of 0 or less hides the button and shows a
	 * toast.
	 */
	private void playMp3() {
		play.setImageResource(R.drawable.play_click);
		playing = false;
		playing_go_on = false;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
		}
		// handler stays the one setinitData posted the loop on, so onDestroy can remove it.

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Only the icon is reset; playing and playing_go_on keep their values.
				play.setImageResource(R.drawable.play_click);
			}
		});

		FileBean fileBean = new FileBean();
		// The bean created above is replaced by this lookup, which may return null.
		fileBean = dbSearch.getFileByPlaceid("" + placeBean.getPlaceid());

		if (fileBean != null) {
			if (fileBean.getFileid() > 0) {
				SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
				// The token comes from the "sp" preferences, an empty string if never stored.
				url = URLSet.getfile(Variable.Server, "" + fileBean.getFileid(), sp.getString("token", ""));
				path = Variable.imagedownloadPath + fileBean.getFileid() + ".mp3";
				Log.i(TAG, "path:" + path);
				File file = new File(path);
				if (file.exists()) {
					System.out.println("MP3文件存在");
					url = path;
					play.setVisibility(View.VISIBLE);

					try {
						// Prepared here, though the play tap resets and reloads from path anyway.
						mediaPlayer.reset();// 把各项参数恢复到初始状态
						mediaPlayer.setDataSource(url);
						mediaPlayer.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {

					dialog = new ProgressDialog(this, R.style.dialog);
					dialog.setMessage("努力加载中...");
					dialog.show();

					// The button stays hidden here; DownLoadMp3 receives both the button and the
					// dialog.
					play.setVisibility(View.GONE);
					System.out.println("下载音乐");
					new downloadMP3(fileBean).start();
				}

			} else {
				System.out.println("没有音乐文件！！");
				Toast.makeText(MustSeeDetailActivity.this, "此展品没有音乐介绍...", Toast.LENGTH_SHORT).show();
				play.setVisibility(View.GONE);
			}
		} else {
			System.out.println("没有音乐文件！！");
			Toast.makeText(MustSeeDetailActivity.this, "此展品没有音乐介绍...", Toast.LENGTH_SHORT).show();
			play.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the download off the UI thread. It reads url from the activity when run() executes, so
	 * url must be set before start().
	 */
	class downloadMP3 extends Thread {

		private FileBean bean;

		public downloadMP3(FileBean fileBean) {
			this.bean = fileBean;
		}

		@Override
		public void run() {
			super.run();

			DownLoadMp3 downloadmp3 = new DownLoadMp3(MustSeeDetailActivity.this.play, MustSeeDetailActivity.this.dialog);
			downloadmp3.execute(new String[]{MustSeeDetailActivity.this.url, "" + bean.getFileid()});
		}
	}

	class leftImageClick implements View.OnClickListener {
		private int index = 0;

		public leftImageClick(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Selects page index and dims all others; with index 1 and three pages, page 1 gets
			// alpha 1 and pages 0 and 2 get 0.5.
			viewpager.setCurrentItem(index);
			for (int i = 0; i < views.size(); i++) {
				if (i == index) {
					views.get(i).setAlpha(1f);
				} else
					views.get(i).setAlpha(0.5f);
			}
		}

	}

}
