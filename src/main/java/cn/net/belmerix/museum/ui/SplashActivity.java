/*
 * Plays a zoom animation over a splash image while the app prepares its data, then moves on to
 * HomeActivity. On each start it checks the network. With a connection, or after the user declines
 * to open Wi-Fi settings, downloadDB loads the bundled database, sets up config, starts
 * MyDownloadDB and then compares versions in updateAPP. A newer server version leads to the update
 * dialogs; otherwise, or if loading throws, startMainOnTime opens HomeActivity after three
 * seconds. The skip button opens HomeActivity at once, but only while mainStarted is still false.
 */
package cn.net.belmerix.museum.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.belmerix.db.MyDownloadDB;
import cn.net.belmerix.expo.activity.AbsSplashActivity;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

public class SplashActivity extends AbsSplashActivity {
	String TAG = "SplashActivity";
	private Animation animation_bgimage;
	/**
	 * Preferences file named sp. updateAPP reads newestversion from this field, while downloadDB
	 * re-reads the same file for hasRegister.
	 */
	SharedPreferences sp;
	private SharedPreferences.Editor editor;
	// 是否已经开始启动主Activity
	private Boolean mainStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splash);
		animation_bgimage = AnimationUtils.loadAnimation(this, R.anim.fangda_home);
		ImageView imageview = (ImageView) findViewById(R.id.imageview);
		imageview.startAnimation(animation_bgimage);	
		sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
		editor = sp.edit();
		findViewById(R.id.title_back).setVisibility(View.GONE);

		ImageView skip = (ImageView) findViewById(R.id.skip);
		skip.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Once startMainOnTime has set mainStarted, a delayed launch is already
						// pending, so skipping here would start HomeActivity a second time.
						if (!mainStarted) {
							Intent mainIntent = new Intent(SplashActivity.this, HomeActivity.class);
							SplashActivity.this.startActivity(mainIntent);
							SplashActivity.this.overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
							SplashActivity.this.finish(); // Activity 结束
						}
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Since this check runs in onStart, coming back from the Wi-Fi settings screen runs it
		// again.
		if (isOpenNetwork()) { // 当有可用网络的时候,才执行.
			try {
				downloadDB();
			} catch (Exception e) {
				e.printStackTrace();
				startMainOnTime(); // Home all the same
			}
		} else {
			// 网络设置对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("没有可用的网络").setMessage("是否对网络进行设置?");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
					} catch (Exception e) {
						Log.w(TAG, "open network settings failed, please check...");
						e.printStackTrace();
					}
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					try {
						// Declining the settings still attempts the load; any exception goes
						// straight to the delayed HomeActivity start.
						downloadDB();
					} catch (Exception e) {
						e.printStackTrace();
						startMainOnTime(); // Home all the same
					}
				}
			}).show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Description: 启动HomeActivity <br>
	 * <p>
	 * 延时3s，跳转HomeActivity
	 * </p>
	 */
	private void startMainOnTime() {
		System.out.println("进入HomeActivity...");
		mainStarted = true;
		new Handler().postDelayed(new Runnable() { // 延时3s，跳转HomeActivity
					public void run() {
						Intent mainIntent = new Intent(SplashActivity.this, HomeActivity.class);
						SplashActivity.this.startActivity(mainIntent);
						SplashActivity.this.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						SplashActivity.this.finish(); // Activity 结束
					}
				}, 3000); // 延迟 3 秒.
	}

	/**
	 * Description: downloadDB <br>
	 * <p>
	 * 加载数据库、配置config、下载数据库，然后检查版本更新
	 * </p>
	 */
	private void downloadDB() {
		// 加载引用的数据库
		initDatabase(true, R.raw.database);

		// 配置config
		new MConfig(this).initConfig(); // 准备App运行的常量

		// 下载Database数据库
		new MyDownloadDB(this).execute(this);
		// 等待注册完成，最多检查11次
		int i = 0;
		// Reads hasRegister from the sp file up to twelve times in a row (i from 0 to 11), leaving
		// as soon as it is true. updateAPP runs either way.
		while (true) {
			SharedPreferences sp = this.getSharedPreferences("sp", Context.MODE_PRIVATE);
			boolean registered = sp.getBoolean("hasRegister", false);
			Log.i(TAG, "registered:" + registered);
			if (registered || i > 10) {
				break;
			}
			i++;
		}
		// version update
		updateAPP();
	}

	/**
	 * Confirming leads to the choice of update method; declining goes to HomeActivity after the
	 * usual delay.
	 */
	protected void updateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("版本更新？");
		builder.setTitle("提示");
		builder.setPositiveButton("更新", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				updateWayDialog();
			}
		});
		builder.setNegativeButton("暂不更新", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startMainOnTime();
			}
		});
		builder.create().show();
	}

	protected void updateWayDialog() {
		// Both choices first open a chooser for a store detail link built from getPackageName(),
		// then open a second link. The first item opens a store search and the second a web
		// download page. Cancel returns to updateDialog.
		final String[] items = new String[] { "商店更新", "直接更新" };
		new AlertDialog.Builder(this).setTitle("选择更新方式").setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("samsungapps://ProductDetail/"
									+ getPackageName() + "/"));
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(Intent.createChooser(intent, "下载方式"));
							Uri uri = Uri.parse("market://search?q=pname:cn.net.belmerix.wuhan.museum");
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
							dialog.dismiss();
							break;
						}
						case 1: 
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("samsungapps://ProductDetail/"
									+ getPackageName() + "/"));
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(Intent.createChooser(intent, "下载方式"));
							Uri uri = Uri.parse("https://updates.example/tess/ips.php?dl=wuhanmuseum");
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
							dialog.dismiss();
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				updateDialog();
			}
		}).show();
	}

	private void updateAPP() {
		// Both version strings lose their first four characters before being parsed as doubles.
		// With the default 1.0.1 the server part is "1", giving 1.0. A server value of 1.0.3 gives
		// 3.0, so if the current version parses to 2.0 the update dialog appears. A remainder that
		// is not a number throws, and the catch in onStart then starts HomeActivity.
		String newestversion = sp.getString("newestversion", "1.0.1");

		if (newestversion != null && !newestversion.endsWith("null")) {// 如果获取不到服务器版本信息
																		// 直接进入home页面
			Double nowVersion = Double.parseDouble(MConfig.versionName.substring(4,
					MConfig.versionName.length()));
			Double serverVersion = Double.parseDouble(newestversion.substring(4,
					newestversion.length()));
			System.out.println("当前版本：" + nowVersion + "服务器版本:" + serverVersion);
			// A server value ending in 1.0 never prompts, even when it parses higher than the
			// current version.
			if (nowVersion < serverVersion && !newestversion.endsWith("1.0"))// 服务器版本大于当前版本&&服务器版本号不以1.0结尾，弹出更新对话框
				updateDialog();
			else
				startMainOnTime();
		} else
			startMainOnTime();
	}

	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as offline; otherwise the result is that network's
		// isAvailable().
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	
	public void resetImageSize(View view, int screenWidth, int imageInitWidth,
			int imageInitHeight) {
		int new_width = screenWidth;
		// Height keeps the base aspect ratio. With screenWidth 360 and a 173 by 193 base, 193 *
		// 360 / 173 = 401.6, which is cut to 401.
		int new_height = (int) ((float) imageInitHeight * new_width / imageInitWidth);
		Log.i(getClass().getSimpleName(), "width:" + new_width + " height:"
				+ new_height);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new_width, new_height);

		view.setLayoutParams(params);
	}

}
