/*
 * Exercises HomeActivity as StubMuseum.launch leaves it: the first-use guide, the menu buttons
 * that show and hide the dial, the changing background, the month calendar, the Back key and the
 * dial screens. The dial on show is child 0 of home_LinearLayout. StubMuseum.tap picks a point on
 * it by index, and index -1 returns to the previous dial. The static HomeActivity.is_child is
 * checked as the dials change.
 */
package cn.net.belmerix.myviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.net.belmerix.StubMuseum.opened;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.StubMuseum;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.museum.ui.AboutUsActivity;
import cn.net.belmerix.museum.ui.DownLoadImagesActivity;
import cn.net.belmerix.museum.ui.HomeActivity;
import cn.net.belmerix.museum.ui.NewActivity;
import cn.net.belmerix.museum.ui.PlayMuseumActivity;
import cn.net.belmerix.museum.ui.SerachActivity;
import cn.net.belmerix.wuhan.museum.R;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Home from SplashActivity: menu, guide, calendar, Back, the dials and app management. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StubMuseum.PHONE)
public class HomeTest {
	/**
	 * Set afresh for each test by setUp.
	 */
	HomeActivity home;
	LinearLayout dials;

	@Before
	public void setUp() throws Exception {
		home = StubMuseum.launch();
		// Child 0 of this layout is replaced as the dials change, so dial() reads it again each
		// time.
		dials = (LinearLayout) home.findViewById(R.id.home_LinearLayout);
	}

	void click(int id) {
		home.findViewById(id).performClick();
	}

	View dial() {
		return dials.getChildAt(0);
	}

	@Test
	public void guideAndMenuButtonShowAndHideTheDials() {
		View guide = home.findViewById(R.id.home_first);
		assertEquals(View.VISIBLE, guide.getVisibility());
		click(R.id.title_menu2);
		// The second menu button closes the guide and opens the main dial directly.
		assertEquals(View.GONE, guide.getVisibility());
		assertEquals(View.VISIBLE, dials.getVisibility());
		assertTrue(dial() instanceof TurnplateView);
		click(R.id.title_menu);
		assertEquals(View.GONE, dials.getVisibility());
		click(R.id.title_menu);
		assertEquals(View.VISIBLE, dials.getVisibility());
		// the guide shows on first use only
		assertTrue(home.getSharedPreferences("sp", Context.MODE_PRIVATE).getBoolean("first", false));
	}

	@Test
	public void backgroundRotatesAndBlursUnderTheDials() {
		ImageView bg = (ImageView) home.findViewById(R.id.home_bg);
		assertEquals(R.drawable.home_show2, shadowOf(bg.getDrawable()).getCreatedFromResId());
		// 10250 ms of main-looper time moves the picture on from home_show2 to home_show3.
		ShadowLooper.idleMainLooper(10250, TimeUnit.MILLISECONDS);
		assertEquals(R.drawable.home_show3, shadowOf(bg.getDrawable()).getCreatedFromResId());
		click(R.id.title_menu);
		// -1 means the drawable was not made from a resource: with the dial open, the background
		// is a picture made at run time.
		assertEquals(-1, shadowOf(bg.getDrawable()).getCreatedFromResId());
		click(R.id.title_menu);
		// Closing the dial brings back the picture it replaced.
		assertEquals(R.drawable.home_show3, shadowOf(bg.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void calendarStepsMonths() {
		TextView month = (TextView) home.findViewById(R.id.moth);
		Calendar c = Calendar.getInstance();
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", month.getText());
		click(R.id.right);
		// The expected month is stepped with Calendar so the year rolls over: if the current month
		// is 12, one step right shows the next year and month 1.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", month.getText());
		click(R.id.left);
		// Two steps left from next month land on the month before the current one.
		click(R.id.left);
		c.add(Calendar.MONTH, -2);
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", month.getText());
	}

	@Test
	public void backClosesTheDialsThenAsksBeforeLeaving() {
		click(R.id.title_menu);
		// The first Back only closes the open dial.
		back();
		assertEquals(View.GONE, dials.getVisibility());
		assertFalse(home.isFinishing());
		back();
		// The next Back asks first, and nothing closes until a button is chosen.
		assertFalse(home.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The looper runs so that work posted by the click is done before the check.
		ShadowLooper.idleMainLooper();
		assertFalse(home.isFinishing());
		back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
	}

	void back() {
		// Sends key down then up, as a full press, then runs the looper so that posted handling is
		// done.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void mainDialItemsOpenTheirScreensAndDials() throws Exception {
		click(R.id.title_menu);
		// Main dial points: 0 opens news, 1 search, 2 the More dial, 3 the children's dial, 4
		// HudongTurnplateView and 5 PlayMuseum.
		StubMuseum.tap(home, 0);
		opened(NewActivity.class);
		StubMuseum.tap(home, 1);
		opened(SerachActivity.class);
		StubMuseum.tap(home, 5);
		opened(PlayMuseumActivity.class);
		StubMuseum.tap(home, 2);
		assertTrue(dial() instanceof TurnplateView_More);
		StubMuseum.tap(home, -1);
		assertTrue(dial() instanceof TurnplateView);
		// is_child is false on the main and More dials. It turns true with the children's dial and
		// stays true after going back from it.
		assertFalse(HomeActivity.is_child);
		StubMuseum.tap(home, 3);
		assertTrue(dial() instanceof ChildTurnplateView);
		StubMuseum.tap(home, -1);
		StubMuseum.tap(home, 4);
		assertTrue(dial() instanceof HudongTurnplateView);
		// The last point of the Hudong dial opens the game dial.
		StubMuseum.tap(home, ((BaseTurnplateView) dial()).points.size() - 1);
		assertTrue(dial() instanceof GameTurnplateView);
		StubMuseum.tap(home, -1);
		assertTrue(dial() instanceof HudongTurnplateView);
		assertTrue(HomeActivity.is_child);
		StubMuseum.tap(home, -1);
		assertTrue(dial() instanceof TurnplateView);
	}

	@Test
	public void appManagementItemsGiveTheirResults() throws Exception {
		click(R.id.title_menu);
		StubMuseum.tap(home, 2);
		// The last point of the More dial opens the app management dial.
		StubMuseum.tap(home, ((BaseTurnplateView) dial()).points.size() - 1);
		assertTrue(dial() instanceof APPManageTurnplateView);
		// clear cache keeps the treasure hunt's target images
		File junk = new File(Variable.imagedownloadPath, "11801.png");
		File target = new File(Variable.imagedownloadPath, "6011.png");
		junk.createNewFile();
		// 6011.png must already exist, or keeping it would prove nothing.
		assertTrue(target.exists());
		StubMuseum.tap(home, 0);
		assertFalse(junk.exists());
		assertTrue(target.exists());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		StubMuseum.tap(home, 1);
		opened(AboutUsActivity.class);
		StubMuseum.tap(home, 2);
		// The version answer does not come at once, so the toast is read only after
		// StubMuseum.await.
		StubMuseum.await();
		assertEquals("当前已是最新版本1.0.1", ShadowToast.getTextOfLatestToast());
		StubMuseum.tap(home, 3);
		opened(DownLoadImagesActivity.class);
		StubMuseum.tap(home, 4);
		// The share chooser is started through the application, so it is read from the
		// application's shadow, not the activity's.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("武汉博物馆"));
		// Back from the app management dial goes straight to the main dial, where is_child is
		// false.
		StubMuseum.tap(home, -1);
		assertTrue(dial() instanceof TurnplateView);
		assertFalse(HomeActivity.is_child);
	}
}
