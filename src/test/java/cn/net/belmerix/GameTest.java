/*
 * Drives the game, children's and other screens of the app under Robolectric, with native graphics
 * on a phone configuration, starting from the HomeActivity that StubMuseum.launch returns. Helpers
 * tap dial items, start each screen from the Intent it requested, read columns from the shared
 * database and send raw touches. next() is called after each action and gives the Intent it
 * started, or null when none was started. Each test then checks what the screen shows, the
 * database rows it marks and the screen it opens next.
 */
package cn.net.belmerix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static cn.net.belmerix.StubMuseum.next;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.ar.EasyARActivity;
import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.game.GameRuleActivity;
import cn.net.belmerix.game.GameShowActivity;
import cn.net.belmerix.game.MyTreasureARActivity;
import cn.net.belmerix.museum.ui.DownloadWallpaperActivity;
import cn.net.belmerix.museum.ui.ExhibitorProductDetailActivity;
import cn.net.belmerix.museum.ui.HomeActivity;
import cn.net.belmerix.museum.ui.MustSeeDetailActivity;
import cn.net.belmerix.museum.ui.PinTuSucessDetailActivity;
import cn.net.belmerix.museum.ui.QuestionActivity;
import cn.net.belmerix.museum.ui.QuestionDetailActivity;
import cn.net.belmerix.photowall.PhotoViewer;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;
import stub.camera.CameraStandIn;

/** The game and child dials' jobs and the screens of other versions, from SplashActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StubMuseum.PHONE)
public class GameTest {
	/**
	 * HUDONG and CHILD match the positions of the interactive and children's items on
	 * TurnplateView's home dial; GAME is an index on the dial that opens next.
	 */
	static final int HUDONG = 4, GAME = 4, CHILD = 3;
	HomeActivity home;
	SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		home = StubMuseum.launch();
		db = MyDatabase.getInstance(home);
	}

	/** Taps the items in turn on the home dials (see StubMuseum.tap); returns the screen started. */
	Intent open(int... items) throws Exception {
		StubMuseum.tap(home, items);
		return next();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() runs create, start and resume and makes the screen visible, so its views and
		// listeners are ready.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The viewer shows a decoded picture. */
	static boolean shows(PhotoViewer viewer) {
		// The ImageView is the only child of the content frame because PhotoViewer sets it as the
		// content view.
		ImageView image = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		return ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap() != null;
	}

	static void touch(View v, int action, float x, float y) {
		// Both times and the meta state are 0, so only the action and the position matter here.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	List<String> column(String sql) {
		List<String> l = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, null);
		// Collects each row's first column as text; the list is empty if there are no rows.
		while (c.moveToNext()) {
			l.add(c.getString(0));
		}
		c.close();
		return l;
	}

	GameShowActivity hunt() throws Exception {
		// Opens the rules from the game item's first entry and taps image2 to go on to the hunt.
		start(GameRuleActivity.class, open(HUDONG, GAME, 0))
				.findViewById(R.id.image2).performClick();
		return start(GameShowActivity.class, next());
	}

	@Test
	public void rulesShowTheFirstTimeOnly() throws Exception {
		// On the first launch the rules stay open and show their title.
		GameRuleActivity rules = start(GameRuleActivity.class, open(HUDONG, GAME, 0));
		assertFalse(rules.isFinishing());
		assertEquals("游戏规则", ((TextView) rules.findViewById(R.id.title_text)).getText());
		rules.findViewById(R.id.image2).performClick();
		assertEquals(GameShowActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(rules.isFinishing());

		// A second launch finishes at once and forwards straight to the game, marking where it
		// came from with flg.
		GameRuleActivity again = start(GameRuleActivity.class, new Intent(home, GameRuleActivity.class));
		assertTrue(again.isFinishing());
		Intent game = next();
		assertEquals(GameShowActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("GameRuleActivity", game.getStringExtra("flg"));
	}

	@Test
	public void huntShowsFiveCardsThatSwipeAndOpenTheirClue() throws Exception {
		GameShowActivity game = hunt();
		FrameLayout cards = (FrameLayout) game.findViewById(R.id.myFrameLayout);
		// Five cards are on screen, one for each ar row that the hunt flagged with use=1.
		assertEquals(5, cards.getChildCount());
		assertEquals(5, column("select arid from ar where use=1").size());
		// This is the view the swipe should bring forward; its left margin is checked afterwards.
		View second = cards.getChildAt(3);
		// A 300 px swipe to the left moves on to the next card.
		touch(cards, MotionEvent.ACTION_DOWN, 600, 400);
		touch(cards, MotionEvent.ACTION_UP, 300, 400);
		// the second card is now the current one, 8px left of its slot
		assertEquals(50 - 8, ((FrameLayout.LayoutParams) second.getLayoutParams()).leftMargin);

		// A down and an up at the same point count as a tap on the current card, which opens its
		// clue image.
		touch(cards, MotionEvent.ACTION_DOWN, 300, 400);
		touch(cards, MotionEvent.ACTION_UP, 300, 400);
		Intent clue = next();
		assertEquals(PhotoViewer.class.getName(), clue.getComponent().getClassName());
		// Row 1 of the flagged rows matches the second card.
		String showimageid = column("select showimageid from ar where use=1").get(1);
		assertEquals(Variable.imagedownloadPath + showimageid + ".png", clue.getStringExtra("imageid"));
		File clueImage = new File(clue.getStringExtra("imageid"));
		// The clue is downloaded in the background, so the test waits for the file before viewing
		// it.
		StubMuseum.waitFor("clue", () -> clueImage.length() > 0);
		assertTrue(shows(start(PhotoViewer.class, clue)));
	}

	@Test
	public void scanIsRefusedWithTheCallersKey() throws Exception {
		GameShowActivity game = hunt();
		// The scanner is started with the key string checked below; with that key it finishes
		// cancelled with a toast, and no row is marked found.
		game.findViewById(R.id.xunbao).performClick();
		Intent scan = next();
		assertEquals("YOUR_EASYAR_KEY", scan.getStringExtra(EasyARActivity.KEY));
		EasyARActivity ar = Robolectric.buildActivity(EasyARActivity.class, scan).create().get();
		assertTrue(ar.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ar).getResultCode());
		assertEquals("扫描无法启动", ShadowToast.getTextOfLatestToast());
		assertEquals(0, column("select arid from ar where success=1").size());
	}

	@Test
	public void scannerResultsMarkCardsFoundAndTheFifthFindOffersWallpapers() throws Exception {
		ActivityController<GameShowActivity> c = Robolectric.buildActivity(GameShowActivity.class,
				new Intent(home, GameShowActivity.class)).setup();
		// The scanner's result index picks the row at that position in this list, as the assertion
		// below checks.
		List<String> arids = column("select arid from ar where use=1");
		found(c, 2);
		assertEquals("恭喜您，您已找齐1件展品,请再接再厉!", ShadowToast.getTextOfLatestToast());
		assertEquals("[" + arids.get(2) + "]", column("select arid from ar where success=1").toString());
		// A result index of -1 gives the rescan toast.
		found(c, -1);
		assertEquals("请重新扫描~", ShadowToast.getTextOfLatestToast());
		// back on the cards, the third one shows it is found
		FrameLayout cards = (FrameLayout) c.get().findViewById(R.id.myFrameLayout);
		// The card three from the end carries the find mark for index 2, while the last child, not
		// yet found, keeps it hidden.
		View third = cards.getChildAt(cards.getChildCount() - 3);
		assertEquals(View.VISIBLE, third.findViewById(R.id.find).getVisibility());
		assertEquals(View.GONE, cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.find).getVisibility());

		for (int k : new int[] { 0, 1, 3, 4 }) {
			found(c, k);
		}
		assertEquals(5, cards.getChildCount()); // each return shows the five cards once
		assertEquals(5, column("select arid from ar where use=1 and success=1").size());
		// The fifth find brings up a dialog that offers the wallpapers; accepting it opens them
		// and finishes the game.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您已经完成了寻宝游戏，是否进入壁纸下载界面？", shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(DownloadWallpaperActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(c.get().isFinishing());
	}

	/** The game gets the scanner's result as Android hands it back: RESULT_OK and the index found. */
	static void found(ActivityController<GameShowActivity> c, int index) {
		c.get().findViewById(R.id.xunbao).performClick();
		Intent scan = next();
		// Leaves the game and returns to it as a real scan would, so the result arrives between
		// restart and resume.
		c.pause().stop().restart();
		shadowOf(c.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("index", index));
		c.resume();
	}

	@Test
	public void wallpaperTapSavesTheFile() throws Exception {
		DownloadWallpaperActivity w = start(DownloadWallpaperActivity.class, new Intent(home, DownloadWallpaperActivity.class));
		GridView grid = (GridView) w.findViewById(R.id.wallpaper_grid);
		// There is one grid cell for each wallpaper row in the image table.
		assertEquals(column("select imageid from image where image_type='wallpaper'").size(), grid.getCount());
		assertTrue(grid.getCount() > 1);
		String imageid = (String) grid.getAdapter().getItem(1);
		// Tapping a cell saves that wallpaper under MConfig.cameraPath, named by its image id.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		File saved = new File(MConfig.cameraPath + imageid + ".png");
		StubMuseum.waitFor("wallpaper", () -> saved.length() > 0);
		StubMuseum.await();
		assertEquals("壁纸已下载到" + MConfig.cameraPath + "，请注意查看...", ShadowToast.getTextOfLatestToast());

		// one the server has no image for: nothing is saved, and no try says it was
		db.execSQL("insert into image (imageid, image_type) values (7399, 'wallpaper')");
		w = start(DownloadWallpaperActivity.class, new Intent(home, DownloadWallpaperActivity.class));
		grid = (GridView) w.findViewById(R.id.wallpaper_grid);
		// Sets IS_HINT again, since MyImageDown_width clears it after showing its failure toast.
		MyConst.IS_HINT = true; // as in a new process
		for (int i = 0; i < 2; i++) {
			int last = grid.getCount() - 1;
			// Taps the last cell twice, and each try must end with the failure toast.
			grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
			StubMuseum.await();
			assertEquals("加载失败！请检查您的网络连接...", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(new File(MConfig.cameraPath + "7399.png").exists());
	}

	@Test
	public void surveyRefusesAMissingAnswerThenSubmitsAndOpensWallpapers() throws Exception {
		QuestionActivity intro = start(QuestionActivity.class, open(HUDONG, GAME, 1));
		// The intro's go_question button opens the questionnaire.
		intro.findViewById(R.id.go_question).performClick();
		QuestionDetailActivity survey = start(QuestionDetailActivity.class, next());
		ViewGroup questions = (ViewGroup) survey.findViewById(R.id.question_linearlayout);
		int n = questions.getChildCount();
		// Picks choice b on every question but the last, which is left empty.
		for (int i = 0; i < n - 1; i++) {
			questions.getChildAt(i).findViewById(R.id.question_b).performClick();
		}
		survey.findViewById(R.id.queren).performClick();
		// The message names the unanswered question by its number n, and no screen opens.
		assertEquals("第" + n + "题您还没有回答，谢谢！", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		((EditText) questions.getChildAt(n - 1).findViewById(R.id.editText)).setText("讲解很好");
		// a server that refuses it (a token it never issued): the survey says so and stays
		android.content.SharedPreferences sp = survey.getSharedPreferences("sp", Context.MODE_PRIVATE);
		String token = sp.getString("token", "");
		// A token the stub never issued makes the submission fail; the real token is put back
		// before retrying.
		sp.edit().putString("token", "feedbeef").commit();
		survey.findViewById(R.id.queren).performClick();
		StubMuseum.await();
		assertEquals("网络发生异常，请检查您的网络设置！", ShadowToast.getTextOfLatestToast());
		assertNull(next());
		sp.edit().putString("token", token).commit();
		survey.findViewById(R.id.queren).performClick();
		StubMuseum.await();
		assertEquals("感谢您参与问卷调查，祝您生活愉快！", ShadowToast.getTextOfLatestToast());
		assertEquals(DownloadWallpaperActivity.class.getName(), next().getComponent().getClassName());
		// The stub server's record of the survey must hold the typed answer and a chosen option.
		String stored = StubMuseum.start().received("survey").toString();
		assertTrue(stored, stored.contains("讲解很好") && stored.contains("choice1"));
	}

	@Test
	public void eachPuzzlePlacesItsPiecesAndOpensItsExhibit() throws Exception {
		// The children's dial's first item opens one puzzle and open(1) then opens the other, and
		// each puzzle must end on its own exhibit.
		puzzle(open(CHILD, 0), "2072");
		puzzle(open(1), "2100");
	}

	void puzzle(Intent i, String placeid) throws Exception {
		@SuppressWarnings("unchecked")
		Activity game = start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
		Gallery gallery = (Gallery) game.findViewById(R.id.gallery);
		ViewGroup board = (ViewGroup) game.findViewById(R.id.images_framelayout);
		// x_Y holds each piece's target position and imageWidthAndHeight holds its size, both read
		// from the game's fields.
		int[][] target = (int[][]) StubMuseum.field(game, "x_Y");
		int[][] size = (int[][]) StubMuseum.field(game, "imageWidthAndHeight");
		// a piece dropped away from its place goes back to the corner
		gallery.performItemClick(null, 0, 0);
		// Dropped 100 px to the right of its target, the piece returns to x 0 and stays draggable.
		drag(board.getChildAt(0), target[0][0] + 100, target[0][1], size[0]);
		assertEquals(0, board.getChildAt(0).getX(), 0);
		assertTrue(board.getChildAt(0).isEnabled());
		// For each of the eight pieces, choosing it in the gallery makes it visible, and a drop
		// within 10 px of its target snaps it exactly there and disables it.
		for (int k = 0; k < 8; k++) {
			gallery.performItemClick(null, k, k);
			assertEquals(View.VISIBLE, board.getChildAt(k).getVisibility());
			drag(board.getChildAt(k), target[k][0] + 10, target[k][1] - 10, size[k]);
			assertFalse(board.getChildAt(k).isEnabled());
			assertEquals(target[k][0], board.getChildAt(k).getX(), 0);
		}
		assertEquals("恭喜您，拼图完成！", ShadowToast.getTextOfLatestToast());
		// Completing the puzzle opens the exhibit's detail with its PlaceBean and finishes the
		// puzzle.
		Intent exhibit = next();
		assertEquals(MustSeeDetailActivity.class.getName(), exhibit.getComponent().getClassName());
		assertEquals(placeid, "" + ((PlaceBean) exhibit.getSerializableExtra("placebean")).getPlaceid());
		assertTrue(game.isFinishing());
	}

	/** Drags a piece from the corner by one move to (x, y). */
	static void drag(View piece, int x, int y, int[] size) {
		touch(piece, MotionEvent.ACTION_DOWN, 0, 0);
		// Adds half the piece's width and height to non-negative coordinates, so x 110 with width
		// 80 moves to 150; a negative coordinate passes unchanged.
		touch(piece, MotionEvent.ACTION_MOVE, x < 0 ? x : x + size[0] / 2, y < 0 ? y : y + size[1] / 2);
		touch(piece, MotionEvent.ACTION_UP, 0, 0);
	}

	@Test
	public void otherVersionScreensShowTheirContentAndOpenPhotoViewer() throws Exception {
		PlaceBean place = new DBSearch(home).getPlaceBeanbyId("1947");
		// Opens the detail screen for place 1947 with a given title; its heading must be that
		// title, and its text title the translated place title.
		Activity detail = start(ExhibitorProductDetailActivity.class, new Intent(home, ExhibitorProductDetailActivity.class)
				.putExtra("placebean", place).putExtra("title", "精品"));
		assertEquals("精品", ((TextView) detail.findViewById(R.id.title_text)).getText());
		assertEquals(new TranslateTool(home).translate(place.getTitle()), ((TextView) detail.findViewById(R.id.text_title)).getText());
		// Tapping the picture opens PhotoViewer on the downloaded file of the place's first image.
		detail.findViewById(R.id.imageid).performClick();
		Intent view = next();
		assertEquals(PhotoViewer.class.getName(), view.getComponent().getClassName());
		assertEquals(Variable.imagedownloadPath + place.getImageid1() + ".png", view.getStringExtra("imageid"));
		File viewed = new File(view.getStringExtra("imageid"));
		StubMuseum.waitFor("picture", () -> viewed.length() > 0);
		assertTrue(shows(start(PhotoViewer.class, view)));

		int[] picture = { R.drawable.pintu3, R.drawable.pintu4 };
		String[] title = { "宋 吉州窑褐彩开光飞凤纹罐", "白玉人物船" };
		// flg 1 and 2 select the two puzzle results; each shows its drawable and passes that
		// resource id to PhotoViewer as intID.
		for (int flg = 1; flg <= 2; flg++) {
			Activity done = start(PinTuSucessDetailActivity.class,
					new Intent(home, PinTuSucessDetailActivity.class).putExtra("flg", flg));
			assertEquals(title[flg - 1], ((TextView) done.findViewById(R.id.text_title)).getText());
			ImageView shown = (ImageView) done.findViewById(R.id.imageid);
			assertEquals(picture[flg - 1], shadowOf(shown.getDrawable()).getCreatedFromResId());
			shown.performClick();
			view = next();
			assertEquals(PhotoViewer.class.getName(), view.getComponent().getClassName());
			assertEquals(picture[flg - 1], view.getIntExtra("intID", 0));
		}
	}

	@Test
	public void treasureARMarksTheTargetItsFrameShows() throws Exception {
		// hunt flags five rows, which are ordered here by sequence so that index 3 lines up across
		// both lists.
		hunt(); // a hunt under way: its five rows are flagged
		List<String> arids = column("select arid from ar where use=1 order by sequence");
		List<String> references = column("select tagimageid2 from ar where use=1 order by sequence");
		// the reference images, as the data package download leaves them
		for (String id : references) {
			new MyImageUtils(home, Variable.Server, Variable.imagedownloadPath).downloadImageById(id, false);
			StubMuseum.waitFor(id, () -> new File(Variable.imagedownloadPath + id + ".png").length() > 0);
		}
		// CameraStandIn returns reference 3's image as its frame, so only that row should be
		// marked found.
		CameraStandIn.setFrameFile("stubs/data/images/" + references.get(3) + ".png");
		MyTreasureARActivity ar = Robolectric.buildActivity(MyTreasureARActivity.class).setup().get();
		// Lets work posted to the main thread run before the checks.
		ShadowLooper.idleMainLooper();
		assertTrue(ar.isFinishing());
		assertEquals("[" + arids.get(3) + "]", column("select arid from ar where success=1").toString());
	}
}
