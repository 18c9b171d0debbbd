/*
 * Exercises the data and network layer against the stub museum server under Robolectric. Each test
 * syncs the database, or checks that the sync fails, and then checks the query helpers,
 * translation, image download, version check, collect upload and resync. Every test gets a fresh
 * Activity and its "sp" preferences from setUp. db is only set once sync has run, so count needs
 * sync first.
 */
package cn.net.belmerix;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.db.GetVersion;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ARBean;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.FileBean;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.MapBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.useraction.UserActionTool;
import stub.server.MuseumServer;

/** The data and network core against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	Activity a;
	SQLiteDatabase db;
	SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		// A bare Activity serves as the Context for the database, the preferences and the tasks.
		a = Robolectric.buildActivity(Activity.class).create().get();
		sp = a.getSharedPreferences("sp", Context.MODE_PRIVATE);
	}

	/**
	 * Fails the test unless the stub sync succeeds, then opens the database it filled.
	 */
	void sync() throws Exception {
		assertTrue(StubMuseum.sync(a));
		db = MyDatabase.getInstance(a);
	}

	/**
	 * Reads the first column of the first row as a long, so the query must return at least one
	 * row.
	 */
	long count(String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		long n = c.getLong(0);
		c.close();
		return n;
	}

	@Test
	public void dbSearchReturnsSyncedRows() throws Exception {
		sync();
		DBSearch s = new DBSearch(a);
		// The expected counts and values below come from the stub server's data set.
		List<PlaceBean> mustSee = s.getPlaceBeans("select * from place p,placecategory pl where p.[placeid] = pl.[placeid] and pl.[categoryid]=1314");
		assertEquals(5, mustSee.size());
		PlaceBean p = s.getPlaceBeanbyId("1947");
		assertEquals("商代青铜卣", p.getTitle());
		assertEquals(640, p.getX());
		assertEquals("21", p.getMapid());
		// An id with no row gives null rather than an empty bean.
		assertNull(s.getPlaceBeanbyId("1"));
		assertEquals(5, s.getPanoramaBeans().size());
		FileBean f = s.getFileByPlaceid("1947");
		assertEquals(2, f.getFileid());
		assertNull(s.getFileByPlaceid("2072"));
		List<MapBean> maps = s.getMapBeans();
		assertEquals(3, maps.size());
		assertEquals(21, maps.get(0).getMapid());
		List<ARBean> ars = s.getTreasureARBeans("select * from ar order by arid");
		assertEquals(6, ars.size());
		assertEquals("6011", ars.get(0).getTagimageid1());
		// getReferenceTagimageids returns a list, which is checked through its toString.
		assertEquals("[6012]", ars.get(0).getReferenceTagimageids().toString());
		assertEquals(4, s.getPhotoWallBeans("select * from photowall").size());
		List<MessageBean> news = s.getMessageBeans("select * from message where messagetype = 'info' order by datetime(announce) desc");
		assertEquals(4, news.size());
		assertEquals("2026-11-20 08:00:00", news.get(0).getAnnounce());
	}

	@Test
	public void translateToolTranslatesSyncedRow() throws Exception {
		sync();
		TranslateTool t = new TranslateTool(a);
		String description = new DBSearch(a).getPlaceBeanbyId("1801").getDescription();
		Variable.Language = "chinese";
		assertTrue(t.translate(description).contains("历史文物珍藏展厅位于一楼"));
		Variable.Language = "english";
		assertEquals("Must see", t.translate("Must see"));
		Variable.Language = "chinese";
		assertEquals("必看展品", t.translate("Must see"));
		// no translation: the text given
		assertEquals("无此词条", t.translate("无此词条"));
	}

	@Test
	public void downloadImageByIdWritesImageFile() throws Exception {
		sync();
		String dir = a.getCacheDir() + "/img/";
		final File f = new File(dir + "11947.png");
		f.getParentFile().mkdirs();
		// Writes a longer leftover file first, so the size check below only passes if the download
		// replaces the file instead of writing over its start.
		try (FileOutputStream stale = new FileOutputStream(f)) { // an earlier, longer file
			stale.write(new byte[20000]);
		}
		new MyImageUtils(a, Variable.Server, dir).downloadImageById("11947", false);
		long size = new File("stubs/data/images/11947.png").length();
		// Waits until the file is exactly as long as the stub's copy, then decodes only its bounds
		// to confirm an image 200 px wide.
		StubMuseum.waitFor("image", () -> f.length() == size);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		assertEquals(200, o.outWidth);
	}

	@Test
	public void textHtmlAnswerMeansNotFound() throws Exception {
		sync();
		String dir = a.getCacheDir() + "/img/";
		final File stale = new File(dir + "99999.png");
		stale.getParentFile().mkdirs();
		// Leaves an empty file for an id the server answers with text/html; the download must
		// delete it.
		new FileOutputStream(stale).close();
		new MyImageUtils(a, Variable.Server, dir).downloadImageById("99999", false);
		StubMuseum.waitFor("stale image deleted", () -> !stale.exists());
	}

	@Test
	public void getVersionTellsNewerAndCurrentApart() throws Exception {
		// Starts the stub server so that the version it reports can be changed.
		MuseumServer server = StubMuseum.start();
		sync();
		try {
			server.setVersion("1.0.2");
			assertEquals("发现新版本1.0.2，请到应用商店更新", version());
			// as SplashActivity.updateAPP: a version ending in 1.0 is not offered
			server.setVersion("1.1.0");
			assertEquals("当前已是最新版本1.0.1", version());
		} finally {
			// Restores the default so that later tests see the current version.
			server.setVersion("1.0.1");
		}
	}

	String version() throws Exception {
		GetVersion task = new GetVersion();
		// Runs GetVersion with the Activity and waits up to 30 s for it. It then idles the main
		// looper so the task's toast is posted, and returns that toast's text.
		task.execute(a);
		task.get(30, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void collectIsSavedAndUploaded() throws Exception {
		MuseumServer server = StubMuseum.start();
		sync();
		UserActionTool.saveCollect(db, "1947", System.currentTimeMillis(), "place", 0);
		// Saving the same place twice, with 0 and then 1, leaves only one row.
		UserActionTool.saveCollect(db, "1947", System.currentTimeMillis(), "place", 1);
		assertEquals(1, count("select count(*) from upload_collect"));
		int before = server.received("upload_like").size();
		UserActionTool.uploadCollect(a, db, Variable.Server, sp.getString("token", ""));
		List<Object> likes = server.received("upload_like");
		assertEquals(before + 1, likes.size());
		// Each upload is recorded as one list of maps, and the new list holds the single like with
		// value 1.
		Map<String, Object> like = ((List<Map<String, Object>>) likes.get(before)).get(0);
		assertEquals("1947", like.get("id"));
		assertEquals("1", like.get("value"));
		assertEquals("place", like.get("type"));
		// sent once: the next upload carries nothing new
		UserActionTool.uploadCollect(a, db, Variable.Server, sp.getString("token", ""));
		assertEquals("[]", server.received("upload_like").get(before + 1).toString());
	}

	@Test
	public void resyncKeepsLocalColumns() throws Exception {
		sync();
		// Local columns set before a second sync must survive it while the 49 places are reloaded.
		db.execSQL("update place set collect=1 where placeid=1947");
		db.execSQL("update ar set use=1, success=1, sequence=3 where arid=2");
		db.execSQL("update server set timestamp_upload_collect=77");
		sync();
		assertEquals(49, count("select count(*) from place"));
		assertEquals(1, count("select collect from place where placeid=1947"));
		assertEquals(1, count("select count(*) from ar where use=1 and success=1 and sequence=3 and arid=2"));
		assertEquals(77, count("select timestamp_upload_collect from server"));
	}

	@Test
	public void tokenTheServerNeverIssuedFailsTheSync() throws Exception {
		// A registered flag with a token the stub never issued makes the sync return false and
		// leaves place empty.
		sp.edit().putBoolean("hasRegister", true).putString("token", "feedbeef").commit();
		assertFalse(StubMuseum.sync(a));
		db = MyDatabase.getInstance(a);
		assertEquals(0, count("select count(*) from place"));
	}
}
