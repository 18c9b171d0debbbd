/*
 * Runs a treasure-hunt screen. On every start it loads the rows of table ar flagged use=1,
 * flagging nums random rows first when no game exists. It builds one card per row and stacks the
 * cards in a FrameLayout. Horizontal swipes move the front-card index, and a tap opens that card's
 * clue image in PhotoViewer. The scan button opens EasyARActivity, whose returned index marks a
 * row success=1. Once five rows are found, a dialog offers the wallpaper download. treasureBeans,
 * views and index are shared by the touch listener, setsize and the two sizing methods, so
 * getTreasures must fill the list before any card is built.
 */
package cn.net.belmerix.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.net.belmerix.ar.CreateARFile;
import cn.net.belmerix.ar.EasyARActivity;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ARBean;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.museum.ui.DownloadWallpaperActivity;
import cn.net.belmerix.museum.ui.ParentActivity;
import cn.net.belmerix.photowall.PhotoViewer;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏的主界面
 */
public class GameShowActivity extends ParentActivity {
	private FrameLayout myFrameLayout;// 支持view的重叠，移动，和隐藏显示的布局layout
	private String key = "YOUR_EASYAR_KEY";
	List<ARBean> treasureBeans;
	SQLiteDatabase db;
	DBSearch search;
	/**
	 * views holds one card per entry of treasureBeans in the same order; views_befor is rebuilt by
	 * setsize to hold the cards left of index.
	 */
	private List<View> views, views_befor;// 记录游戏里面的视图，用继承关系view
	private int nums = 5;// 默认的游戏视图的数量
	/**
	 * setsize plays the fade-in only when index differs from this value, then brings the two back
	 * in line.
	 */
	private int befor_index = 0;// 移动之前的View的位置值,根据这个值来判断移动的位置
	private ImageView xunbao;
	private Animation animation;
	private Animation animation_fadeout;
	private DBSearch dbSearch;
	/**
	 * Stays within 0..treasureBeans.size()-1 and is not reset when setinitData rebuilds the cards,
	 * so the front card survives a restart.
	 */
	private int index = 0;// 从第一个开始，记录当前指向的可是View的位置

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		animation = AnimationUtils.loadAnimation(this,
				R.anim.fadein_wuhan);
		this.animation_fadeout = AnimationUtils.loadAnimation(this,
				R.anim.fadeout_wuhan);
		init();
	}

	private void init() {
		RelativeLayout title_bg=(RelativeLayout) findViewById(R.id.title_bg);
		title_bg.setBackgroundColor(Color.GRAY);
		title_bg.getBackground().setAlpha(150);
		myFrameLayout = (FrameLayout) findViewById(R.id.myFrameLayout);
		search = new DBSearch(this);
		db = MyDatabase.getInstance(this);
		xunbao = (ImageView) findViewById(R.id.xunbao);
		xunbao.setVisibility(View.VISIBLE);
		// The result comes back in onActivityResult, which does not check the request code.
		xunbao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameShowActivity.this,
						EasyARActivity.class);
				intent.putExtra(EasyARActivity.KEY, key);
				startActivityForResult(intent, 0);
			}
		});
	}

	// 扫描之后，获取扫描到的位置
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("resultCode=" + resultCode);
		if (resultCode == RESULT_OK) {
			// This local shadows the field index; -1 means no target was matched.
			int index = data.getIntExtra("index", -1);
			if (index == -1) {
				Toast.makeText(this, "请重新扫描~", Toast.LENGTH_SHORT).show();
			} else {
				Log.e("debug", "index:" + index + "  size:"
						+ treasureBeans.size());
				// The modulo wraps the returned index onto the list, for example 7 with 5 beans
				// selects bean 2.
				index = index % treasureBeans.size();
				ARBean bean = treasureBeans.get(index);
				// The use = 1 clause limits the update to rows of the current game; rescanning an
				// item already found leaves the count unchanged.
				String sql = "update ar set success=1 where arid="
						+ bean.getArid() + " and use = 1";
				Log.i(TAG, sql);
				db.execSQL(sql);
				checkFound();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cards are rebuilt from the database on every start, so the found markers follow the
		// success column each time the screen returns.
		setinitData();
	}

	private void checkFound() {
		String sql = "select * from ar where  use=1 and success = 1";
		Cursor c = db.rawQuery(sql, null);
		// Exactly five found rows open the dialog, one to four show a progress toast, and none
		// shows nothing. The dialog reappears on every later successful scan, because the count
		// stays at five.
		if (c.getCount() == 5) {
			wallpaperDialog();
		}else if(c.getCount()>0){
			Toast.makeText(this,
					"恭喜您，您已找齐" + c.getCount() + "件展品,请再接再厉!",
					Toast.LENGTH_SHORT).show();
		}
		c.close();
	}

	// 获取指定数量的游戏里面展览，并将需要移动切换的View进行缩放，和添加到范布局里面
	private void setinitData() {
		views_befor = new ArrayList<View>();
		views = new ArrayList<View>();
		dbSearch = new DBSearch(this);
		getTreasures();
		for (int i = 0; i < treasureBeans.size(); i++) {
			
			View game_item = View.inflate(this, R.layout.game_item, null);

			ImageView image = (ImageView) game_item.findViewById(R.id.image);
			ImageView image2=new ImageView(this);
			if(treasureBeans.get(i).getShowimageid()!=null){
				MyloadImagethSrc(image2,treasureBeans.get(i).getShowimageid());
			}
			MyloadImagethSrc(image, CreateARFile.ARPath, treasureBeans
					.get(i).getTagimageid1());
			image.setBackgroundColor(Color.RED);

			LinearLayout right = (LinearLayout) game_item
					.findViewById(R.id.right);
			LinearLayout.LayoutParams params=null;
			// With ScreenWidth 1080 and 5 cards, the last card's image is 1080 - 4*50 = 880 px
			// wide and hides its right strip; the other images are 5 dp narrower.
			if (i == treasureBeans.size() - 1) {
				right.setVisibility(View.GONE);
				int width=Variable.ScreenWidth - (treasureBeans.size() - 1) * 50;
				params= new LinearLayout.LayoutParams(
						width,
						LinearLayout.LayoutParams.MATCH_PARENT);
				image.setLayoutParams(params);
			} else {
				int width=Variable.ScreenWidth - (treasureBeans.size() - 1) * 50
						-  DensityUtil.DipToPixels(this, 5);
				params = new LinearLayout.LayoutParams(
						width,
						LinearLayout.LayoutParams.MATCH_PARENT);
				image.setLayoutParams(params);
			}
			ImageView find=(ImageView) game_item.findViewById(R.id.find);
			// The found marker shows only for rows whose success is 1.
			if(treasureBeans.size()>0&&treasureBeans.get(i).getSuccess()==1){
				find.setVisibility(View.VISIBLE);
			}else{
				find.setVisibility(View.GONE);
			}
		
			setViewSize(game_item, i);
			views.add(game_item);
		}//创建更新移动的View。
		// FrameLayout draws later children on top, so adding in reverse puts card 0 on top. The
		// cards of an earlier start go first.
		myFrameLayout.removeAllViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			myFrameLayout.addView(views.get(i));
		}
		// 左右移动的关键之处
		myFrameLayout.setOnTouchListener(new View.OnTouchListener() {
			int down_x;
			int down_y;
			int move_x;
			int move_y;
			// sum counts the move events of a right swipe and sum2 those of a left swipe;
			// ACTION_DOWN resets both.
			private int sum=0;
			private int sum2=0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					sum=0;
					sum2=0;
					down_x = (int) event.getX();// x点位置
					down_y = (int) event.getY();// y点位置
					System.out.println("按下" + down_x);
					break;
				case MotionEvent.ACTION_UP:
					move_x = (int) event.getX();
					move_y = (int) event.getY();
					System.out.println("拿起" + move_x);
					// A swipe needs more than 50 px. At either end the index stays put, but
					// setsize still runs and snaps the cards back, undoing any drag offset.
					if ((down_x - move_x) > 50) {// 右滑动
						if (index < (treasureBeans.size() - 1)) {
							befor_index = index;
							index++;
							setsize();
						}else{//回复初始位置
							setsize();
						}

					} else if ((move_x - down_x) > 50) {// 左移动
						if (index > 0) {
							befor_index = index;
							index--;
							setsize();
						}else{//回复初始位置
							setsize();
						}
					}else{//回复初始位置
						setsize();
					}
					// The tap test runs after the swipe handling, so a tap first re-lays the
					// cards. For example, a press at (100,200) released at (109,212) travels
					// sqrt(81+144) = 15 px, which is not below 15, so it is not a tap.
					double x1 = Math.abs(down_x - move_x);
					double y1 = Math.abs(down_y - move_y);
					double c = Math.sqrt(x1 * x1 + y1 * y1);
					Log.i("i", "x1 - x2>>>>>>" + c);
					if (c < 15) {// 按下和拿起两点距离很小时视为点击，启动界面
						Intent intent = new Intent(GameShowActivity.this,
								PhotoViewer.class);
						String imageid=treasureBeans.get(index)
								.getShowimageid();
						// The literal string "null" is treated like a missing id.
						if(imageid!=null&&!"null".equals(imageid)){
							intent.putExtra("imageid", 
									Variable.imagedownloadPath + imageid+".png");
							startActivity(intent);
						}else{
							Toast.makeText(GameShowActivity.this, "线索资源不存在...", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// 记录原有的布局信息
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)views.get(index).getLayoutParams();
					// Once either counter passes 100, later moves are ignored until the next
					// press.
					if(sum<=100&&sum2<=100){
						move_x = (int) event.getX();
						if ((down_x - move_x) > 10) {// 右滑动
							if (index < (treasureBeans.size() - 1)) {
								sum2=0;
								System.out.println("右滑");
								// The card shifts one pixel per move event, not by the finger's
								// distance; 30 events move it 30 px left.
								setViewSizeMove(views.get(index), index, sum);
								sum++;
							}
						}else if((move_x - down_x) > 10){//左滑动
							// Turning left resets sum at once, while sum2 is reset only when a
							// right drag is allowed.
							sum=0;
							if (index > 0) {
								System.out.println("左滑滑");
								setViewSizeMove(views.get(index), index, -sum2);
								sum2++;
							}
						}
					}
					break;
				}
				return true;
			}
		});
		CreateARFile.createARJsonFile(treasureBeans);
	}

	// 按当前位置重新排列并加载集合里面的控件
	private void setsize() {
		// Cards from the last down to index are added first, then the cards left of index from
		// index-1 down to 0, and later children draw on top. With width 880 and index 2, cards 0
		// and 1 span 0..50 and 0..100 on top. Front card 2 starts at 92 and covers cards 3 and 4,
		// which start at 150 and 200, leaving only their right edges showing.
		myFrameLayout.removeAllViews();
		views_befor.removeAll(views_befor);
		for (int i = 0; i < views.size(); i++) {
			setViewSize(views.get(i), i);
		}
		for (int i = 0; i < index; i++) {
			views_befor.add(views.get(i));
		}
		for (int i = views.size() - 1; i >= views_befor.size(); i--) {
			myFrameLayout.addView(views.get(i));
		}
		for (int i = views_befor.size() - 1; i >= 0; i--) {
			myFrameLayout.addView(views_befor.get(i));
		}
		if (index != befor_index) {
			views.get(index).startAnimation(animation);
			befor_index = index;
		}
	}

	// 设置View视图集合里面的宽高,并且更新显示
	private void setViewSize(View item, int i) {
		// 设置总的宽和高
		int width = Variable.ScreenWidth -
				(treasureBeans.size() - 1) * 50 ;
		// The card is three quarters of the screen height and centred vertically; drag layouts use
		// MATCH_PARENT instead until setsize runs again.
		int height = Variable.ScreenHeight*3/4;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.gravity=Gravity.CENTER_VERTICAL;
		if (index == i) {
			// The front card sits 8 px left of its 50 px slot.
			params.setMargins(i * 50-8, 0, 0, 0);
		} else if (i < index) {
			// A card left of index is pushed off-screen except for its right 50*(i+1) px.
			params.setMargins(-width + 50 * (i + 1), 0, 0, 0);
		} else if (i > index) {
			params.setMargins(i * 50, 0, 0, 0);
		}
		item.setLayoutParams(params);
	}

	private void setViewSizeMove(View item, int i, int sum) {
		int width = Variable.ScreenWidth - (treasureBeans.size() - 1) * 50;
		// 设置总的宽和高
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// The touch listener passes index as i, so only this branch runs from there.
		if (index == i) {
			params.setMargins(i * 50 -sum, 0, 0, 0);
		} else if (i < index) {
			params.setMargins(-width + 50 * (i + 1) -sum, 0, 0, 0);
		} else if (i > index) {
			params.setMargins(50 * (i-1)+ width -sum, 0, 0, 0);
		}
		item.setLayoutParams(params);
		// setViewSize sets no padding of its own, so this 2 px padding is not cleared afterwards.
		item.setPadding(2, 2, 2, 2);
	}

	private void getTreasures() {
		treasureBeans = new ArrayList<ARBean>();
		// The largest use value tells whether a game has already been drawn.
		String sql = "SELECT max(use) FROM ar ";
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		// The column is looked up by the text of the expression, "max(use)".
		if (c.getInt(c.getColumnIndexOrThrow("max(use)")) == 1) {
			sql = "select * from ar where  use=1 ";
		} else {
			// Draws nums random rows, then flags each one use=1 and numbers its sequence 1..n in
			// draw order.
			sql = "select distinct * from ar order by random() limit "
					+ nums;
			c.close();
			c = db.rawQuery(sql, null);
			Log.e(TAG, "count:" + c.getCount());
			if (c.getCount() > 0) {
				int i = 0;
				// The new cursor starts before the first row, so moveToNext visits every drawn
				// row.
				while (c.moveToNext()) {
					i++;
					int arid = c.getInt(c
							.getColumnIndexOrThrow("arid"));
					String sql2 = "update ar set use=1 , sequence=" + i
							+ " where arid=" + arid;
					Log.i(TAG, "ARID:" + arid);
					Log.i(TAG, sql2);
					db.execSQL(sql2);
				}
			}
			// The cards are the rows just flagged, not a second random draw.
			sql = "select * from ar where  use=1 ";
		}
		// This closes whichever cursor is current, either the max(use) query or the random draw.
		c.close();

		System.out.println("：SQL" + sql);
		treasureBeans = search.getTreasureARBeans(sql);
	}

	/**
	 * 下载壁纸对话框
	 */
	protected void wallpaperDialog() {
		// Confirm closes this screen and opens the wallpaper download; cancel only dismisses the
		// dialog, and the game stays on screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您已经完成了寻宝游戏，是否进入壁纸下载界面？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				Intent intent = new Intent(
						GameShowActivity.this,
						DownloadWallpaperActivity.class);
				GameShowActivity.this.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();// 显示对话框
	}
}
