/*
 * Checks SplashActivity's start-up against the stub server. StubMuseum.splash() builds it and
 * waits for its sync, then each test moves the main looper's clock and reads the screens started,
 * through StubMuseum.next(). Two tests change the server's version and set it back in finally,
 * because every test in the JVM shares one server.
 */
package cn.net.belmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.net.belmerix.StubMuseum.next;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;

import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.museum.ui.HomeActivity;
import cn.net.belmerix.museum.ui.SplashActivity;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.server.MuseumServer;

/** SplashActivity as the app's start: sync, the wait or skip to Home, version and network prompts. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	static void home(Intent started) {
		assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void syncFillsTheTablesThenHomeOpensAfterTheWait() throws Exception {
		SplashActivity splash = StubMuseum.splash();
		Cursor c = MyDatabase.getInstance(splash).rawQuery("select count(*) from place", null);
		c.moveToFirst();
		// The sync filled place with the stub data's 49 rows and stored a non-empty token in the
		// sp preferences.
		assertEquals(49, c.getInt(0));
		c.close();
		assertTrue(splash.getSharedPreferences("sp", Context.MODE_PRIVATE).getString("token", "").length() > 0);
		// The wait is 3 s: nothing has started at 2900 ms, Home starts once the last 100 ms pass,
		// and the splash finishes itself.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(next());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		home(next());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newerVersionAsksToUpdateAndSkipStillOpensHome() throws Exception {
		MuseumServer server = StubMuseum.start();
		// The first launch stores this version, so the second splash compares against a stored
		// 1.0.2.
		server.setVersion("1.0.2");
		try {
			StubMuseum.launch(); // a first start stores the newest version
			// Drains the starts the first launch queued, so the next() calls below see only the
			// second splash's.
			while (next() != null) {
			}
			SplashActivity splash = StubMuseum.splash();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("版本更新？", shadowOf(ask).getMessage());
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			assertNull(next()); // no timer while asking
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			AlertDialog how = ShadowAlertDialog.getLatestAlertDialog();
			// The positive button opens a second dialog, whose item 1 yields an intent to the
			// update host followed by a chooser.
			shadowOf(how).clickOnItem(1);
			ShadowLooper.idleMainLooper();
			assertEquals("updates.example", next().getData().getHost());
			assertEquals(Intent.ACTION_CHOOSER, next().getAction());
			// Skip still opens Home after the update choices have been used.
			splash.findViewById(R.id.skip).performClick();
			home(next());
		} finally {
			server.setVersion("1.0.1");
		}
	}

	@Test
	public void aServerWithoutAVersionStillLeadsHome() throws Exception {
		MuseumServer server = StubMuseum.start();
		server.setVersion(null);
		try {
			StubMuseum.launch(); // a first start stores what the server said
			while (next() != null) {
			}
			// With no version from the server, no prompt holds the timer back, and Home opens 3 s
			// later.
			StubMuseum.splash();
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			home(next());
		} finally {
			server.setVersion("1.0.1");
		}
	}

	@Test
	public void withoutACardTheAppsOwnFolderHoldsItsFilesAndHomeOpens() throws Exception {
		StubMuseum.start();
		// start() mounts the storage, so the removal has to follow it; the splash is built
		// directly because splash() would call start() and mount it again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		StubMuseum.await();
		// Without a card, the image path is a hidden folder inside the app's files dir.
		assertEquals(splash.getFilesDir() + "/.belmerix.wuhan.museum/", MConfig.imagepath);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		home(next());
	}

	@Test
	public void withoutNetworkItOffersTheSettingsOrGoesOn() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the splash asks before it syncs.
		shadowOf(cm).setActiveNetworkInfo(null);
		StubMuseum.splash();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否对网络进行设置?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Yes opens the Wi-Fi settings.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, next().getAction());
		StubMuseum.splash();
		// No dismisses the prompt; the sync then runs, and Home opens after the 3 s wait.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		StubMuseum.await();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		home(next());
	}
}
