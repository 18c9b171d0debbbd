/*
 * Drives the museum app's Hudong screens end to end under Robolectric, against the stub server
 * that StubMuseum starts. Before each test the app is launched fresh into `home`; the `open`
 * helper taps through the dials and builds whichever screen the tap starts. Tests then work that
 * screen with clicks, touch events and faked activity results. They check the views, the files on
 * disk, the local database, the toasts and the rows the server received. Camera files are removed
 * after each test and the server is stopped after the class; the paging tests sleep in real
 * seconds because the wall reads the real clock.
 */
package cn.net.belmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PhotoWallBean;
import cn.net.belmerix.map.MapActivity;
import cn.net.belmerix.map.MapChooseActivity;
import cn.net.belmerix.museum.ui.VideoListActivity;
import cn.net.belmerix.museum.ui.VideoPlayingActivity;
import cn.net.belmerix.photowall.CameraFileShowActivity;
import cn.net.belmerix.photowall.MyView;
import cn.net.belmerix.photowall.PhotoViewer;
import cn.net.belmerix.photowall.PhotoWallActivity;
import cn.net.belmerix.photowall.PhotoWall_TuYaActivity;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;
import cn.net.belmerix.wuhan.uitl.UploadPhotoUtil;

/**
 * The Hudong dial's jobs, run from SplashActivity against the stub server: photo wall (guide,
 * rows, paging, viewer), doodle and upload, camera grid, video download and play, map choice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StubMuseum.PHONE)
public class HudongTest {
	/** The folder PhotoWallActivity and CameraFileShowActivity name (relative, as on the device). */
	private static final File CAMERA = new File("mnt/sdcard/DCIM/Camera");
	/**
	 * The launched home activity. `open` taps on it, and tests use it to reach shared preferences
	 * and the database; `launch()` replaces it when a test restarts the app.
	 */
	private Activity home;

	/**
	 * Each test starts from a freshly launched app. Tests that change the server's data call
	 * `launch()` again so the app syncs the change.
	 */
	@Before
	public void launch() throws Exception {
		home = StubMuseum.launch();
	}

	/** Removes the camera photos the test wrote, and the folders it made for them. */
	@After
	public void cleanCamera() {
		// Only files starting with IMG_ are deleted; `listFiles` returns null when the folder does
		// not exist, so that case is skipped.
		File[] in = CAMERA.listFiles((d, n) -> n.startsWith("IMG_"));
		if (in != null) for (File f : in) f.delete();
		// Walks from the camera folder up through its relative parents to "mnt", where
		// `getParentFile` returns null. `File.delete` fails on a folder that is not empty, so only
		// folders left empty by the test are removed.
		for (File d = CAMERA; d != null; d = d.getParentFile()) d.delete();
	}

	/** The photos these tests uploaded stay on the server: the next test class gets a new server run. */
	@AfterClass
	public static void newServerRun() throws Exception {
		// The running server object is kept in the system properties under StubMuseum's class
		// name. Removing it and invoking its public `stop` method by reflection ends this run; the
		// value is typed only as Object, which is why reflection is used.
		Object server = System.getProperties().remove(StubMuseum.class.getName());
		if (server != null) server.getClass().getMethod("stop").invoke(server);
	}

	// ---- the jobs ----

	@Test
	public void photoWall_guideOnceRowsMoreOnScrollAndViewer() throws Exception {
		// More than ten photos are needed so that a second page exists beyond the first ten
		// checked below.
		ensurePhotos(11);
		PhotoWallActivity wall = open(PhotoWallActivity.class, 0);
		assertEquals(View.VISIBLE, wall.findViewById(R.id.FirstImage_hint_parent).getVisibility());
		// While the guide is showing, no photo has been laid out yet; clicking `xx` dismisses the
		// guide and starts the layout.
		assertEquals(0, photos(wall).size());
		wall.findViewById(R.id.xx).performClick();
		assertEquals(View.GONE, wall.findViewById(R.id.FirstImage_hint_parent).getVisibility());
		loaded(wall);
		List<ImageView> first = photos(wall);
		assertEquals(10, first.size());
		for (int row : new int[] { R.id.myLinearLayout1, R.id.myLinearLayout2, R.id.myLinearLayout3 })
			assertTrue(((ViewGroup) wall.findViewById(row)).getChildCount() >= 3);
		assertNotNull(first.get(0).getDrawable());

		// Counts the local photowall rows, so the second page is expected to bring the total to at
		// most 20 (for example, 11 rows gives 11).
		int all = new DBSearch(wall).getPhotoWallBeans("select * from photowall").size();
		scrollToEnd(wall, 5);
		assertEquals("玩命加载中...", ShadowToast.getTextOfLatestToast());
		assertEquals(Math.min(20, all), photos(wall).size());

		PhotoWallBean bean = new DBSearch(wall).getPhotoWallBeans("select * from photowall").get(1);
		Intent viewer = click(wall, photos(wall).get(1));
		// The viewer is handed the download path of the second bean's image, which matches the
		// wall's second photo by tag order.
		String path = Variable.imagedownloadPath + "userImage/" + bean.getImageid() + ".png";
		assertEquals(PhotoViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals(path, viewer.getStringExtra("imageid"));
		// The viewer is built only after the download has written a non-empty file, so that its
		// image view can decode it.
		StubMuseum.waitFor(path, () -> new File(path).length() > 0);
		PhotoViewer v = Robolectric.buildActivity(PhotoViewer.class, viewer).setup().get();
		assertNotNull(((ImageView) findFirst(v.getWindow().getDecorView(), ImageView.class)).getDrawable());

		// the guide shows once: the next visit lays the photos out at once
		PhotoWallActivity again = Robolectric.buildActivity(PhotoWallActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.FirstImage_hint_parent).getVisibility());
		assertEquals(10, photos(again).size());
		// each frame fits its photo as turned
		for (ImageView photo : photos(again)) {
			Bitmap turned = ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap();
			int height = photo.getLayoutParams().height;
			// The frame's width should equal the bitmap width times the frame height over the
			// bitmap height, within 1 px. For example, a 480x640 bitmap in a frame 300 high needs
			// a width of 225.
			assertEquals(turned.getWidth() * height / (float) turned.getHeight(), photo.getLayoutParams().width, 1);
		}
	}

	@Test
	public void pickedPhoto_doodledSavedAsJpegUploadedAndOnTheWallAfterSync() throws Exception {
		// Records how many photowall uploads the server already holds, so that exactly one new row
		// can be expected later.
		int before = StubMuseum.start().received("photowall").size();
		PhotoWallActivity wall = open(PhotoWallActivity.class, 0);
		wall.findViewById(R.id.xx).performClick();
		wall.findViewById(R.id.title_photo).performClick();
		assertEquals(View.VISIBLE, wall.findViewById(R.id.bottomlinear).getVisibility());
		wall.findViewById(R.id.xuanze).performClick();
		assertEquals(View.GONE, wall.findViewById(R.id.bottomlinear).getVisibility());
		ShadowActivity.IntentForResult pick = shadowOf(wall).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		// the gallery answers with a media uri; the media provider knows its file
		File photo = jpeg(new File(MConfig.imagepath, "gallery/pick.jpg"), Color.WHITE);
		// Registers the Media provider under the "media" authority, so the picked content URI
		// resolves to it. The provider ignores the URI, which is why any id such as 7 works.
		Robolectric.setupContentProvider(Media.class, "media");
		Media.path = photo.getAbsolutePath();
		shadowOf(wall).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		Intent edit = shadowOf(wall).getNextStartedActivity();
		assertEquals(PhotoWall_TuYaActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(photo.getAbsolutePath(), edit.getStringExtra("path"));

		PhotoWall_TuYaActivity tuya = Robolectric.buildActivity(PhotoWall_TuYaActivity.class, edit).setup().get();
		tuya.findViewById(R.id.button6).performClick();
		assertEquals(View.VISIBLE, tuya.findViewById(R.id.rightLinear).getVisibility());
		pickColor(tuya, Color.BLUE);
		tuya.findViewById(R.id.button4).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(9);
		// A blue stroke along y=600 from x=100 to x=600. The pixel at (350, 600) lies on it and
		// the row at y=300 is left untouched.
		stroke(tuya, 100, 600, 600);

		// The folder is listed before saving so that `newFile` can find the one file the save
		// adds; this is null if the folder does not exist yet.
		File[] saved0 = new File(MConfig.PhotoWallPath).listFiles();
		tuya.findViewById(R.id.queren).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认将照片上传，审核通过后将出现在照片墙？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(tuya.isFinishing());
		File saved = newFile(MConfig.PhotoWallPath, saved0);
		// The name must be IMG_, then eight date digits, an underscore, six time digits and .jpg.
		assertTrue(saved.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		byte[] head = new byte[2];
		try (java.io.FileInputStream in = new java.io.FileInputStream(saved)) {
			in.read(head);
		}
		// The first two bytes must be the JPEG start-of-image marker, which proves the file was
		// written as JPEG regardless of its name.
		assertEquals(0xFFD8, ((head[0] & 0xFF) << 8) | (head[1] & 0xFF));
		Bitmap jpg = BitmapFactory.decodeFile(saved.getAbsolutePath());
		assertTrue(isBlue(jpg.getPixel(350, 600)));
		assertTrue(isWhite(jpg.getPixel(350, 300)));

		StubMuseum.await();
		assertEquals("照片上传成功，审核通过后将出现在照片墙", ShadowToast.getTextOfLatestToast());
		List<Object> rows = StubMuseum.start().received("photowall");
		assertEquals(before + 1, rows.size());
		@SuppressWarnings("unchecked")
		Map<String, Object> row = (Map<String, Object>) rows.get(rows.size() - 1);
		DisplayMetrics dm = tuya.getResources().getDisplayMetrics();
		// The uploaded row records the sending screen's pixel width.
		assertEquals((long) dm.widthPixels, ((Number) row.get("width")).longValue());

		// the next start syncs the new row; the wall shows it last, after paging to the end
		launch();
		PhotoWallActivity after = open(PhotoWallActivity.class, 0);
		loaded(after);
		int all = new DBSearch(after).getPhotoWallBeans("select * from photowall").size();
		// Pages at most five times, five real seconds apart, stopping early once every row is
		// shown.
		for (int i = 0; photos(after).size() < all && i < 5; i++) {
			scrollToEnd(after, 5);
		}
		List<ImageView> shown = photos(after);
		assertEquals(all, shown.size());
		// The newest row sorts last, so the last photo's click must carry the download path for
		// the uploaded row's imageid.
		Intent last = click(after, shown.get(all - 1));
		String id = String.valueOf(((Number) row.get("imageid")).longValue());
		assertEquals(Variable.imagedownloadPath + "userImage/" + id + ".png", last.getStringExtra("imageid"));
		String wallPath = last.getStringExtra("imageid");
		StubMuseum.waitFor(wallPath, () -> new File(wallPath).length() > 0);
		Bitmap wallImage = BitmapFactory.decodeFile(wallPath);
		assertTrue(isBlue(wallImage.getPixel(350, 600)));
	}

	@Test
	public void takenPhotoOpensTheEditorAndTheCameraGridShowsTheFolder() throws Exception {
		PhotoWallActivity wall = open(PhotoWallActivity.class, 0);
		wall.findViewById(R.id.xx).performClick();
		wall.findViewById(R.id.title_photo).performClick();
		wall.findViewById(R.id.paizhao).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(wall).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// the camera app writes its photo where EXTRA_OUTPUT says
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File taken = jpeg(new File(out.getPath()), Color.GREEN);
		// Confirms that EXTRA_OUTPUT points into the camera folder, so the grid below will list
		// the taken photo.
		assertEquals(new File(CAMERA, taken.getName()).getAbsoluteFile(), taken);
		shadowOf(wall).receiveResult(shot.intent, Activity.RESULT_OK, null);
		Intent edit = shadowOf(wall).getNextStartedActivity();
		assertEquals(PhotoWall_TuYaActivity.class.getName(), edit.getComponent().getClassName());
		Robolectric.buildActivity(PhotoWall_TuYaActivity.class, edit).setup();

		// A second photo in the folder, so the grid holds the taken photo plus this one.
		jpeg(new File(CAMERA, "IMG_20240101_120000.jpg"), Color.RED);
		CameraFileShowActivity grid = open(CameraFileShowActivity.class, 1);
		android.widget.GridView g = grid.findViewById(R.id.gridview);
		assertEquals(2, g.getAdapter().getCount());
		ImageView cell = g.getAdapter().getView(0, null, g).findViewById(R.id.gridimage);
		// decoded near the cell's 120dp (240 px here), not at the photo's 480x640
		assertEquals(240, ((android.graphics.drawable.BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void videoIsDownloadedWithProgressThenPlays() throws Exception {
		VideoListActivity list = open(VideoListActivity.class, 2);
		ListView lv = list.findViewById(R.id.Videolistview);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("江城百年", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.text)).getText());
		lv.performItemClick(null, 0, 0);
		Intent play = shadowOf(list).getNextStartedActivity();
		File video = new File(Variable.imagedownloadPath + "江城百年.3gp");
		// The video is not on disk yet, so opening it must download it.
		assertFalse(video.exists());
		// what the device's media framework reads from stubs/data/files/3.mp4 (160x120, 2 s)
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
		// a stored byte count asks the server for the rest; this one sends the whole file
		MyDatabase.getInstance(home).execSQL("update file set parameter=1000 where fileid=3");

		VideoPlayingActivity p = Robolectric.buildActivity(VideoPlayingActivity.class, play).setup().get();
		assertEquals("正在下载视频，请勿关闭...", ShadowToast.getTextOfLatestToast());
		StubMuseum.await();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The dialog reached 100 and was dismissed, which marks a finished download.
		assertEquals(100, progress.getProgress());
		assertTrue(shadowOf(progress).hasBeenDismissed());
		VideoView vv = p.findViewById(R.id.videoView);
		// The file on disk has the same length as the server's copy, so the whole file arrived and
		// nothing was appended after the stored 1000 bytes.
		assertEquals(new File("stubs/data/files/3.mp4").length(), video.length());
		assertEquals(video.getPath(), shadowOf(vv).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(vv).getCurrentVideoState());
		// The view is scaled to the screen width with the video's 160:120 ratio. For example, a
		// 720 px wide screen gives a height of 720 × 120 / 160 = 540.
		assertEquals(home.getResources().getDisplayMetrics().widthPixels * 120 / 160, vv.getLayoutParams().height);

		// the second time the downloaded file plays at once
		ShadowDialog.reset();
		VideoPlayingActivity again = Robolectric.buildActivity(VideoPlayingActivity.class, play).setup().get();
		// No progress dialog appears because the file already exists, so nothing is downloaded.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(video.getPath(), shadowOf((VideoView) again.findViewById(R.id.videoView)).getVideoPath());
	}

	@Test
	public void mapChooseListsTheMapsAndOpensOne() throws Exception {
		MapChooseActivity choose = open(MapChooseActivity.class, 3);
		ListView lv = choose.findViewById(R.id.listView);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("二楼", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.floorName)).getText());
		// Clicks position 1, the row whose name was checked just above.
		lv.performItemClick(null, 1, 1);
		Intent map = shadowOf(choose).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("mapchoose", map.getStringExtra("flag"));
		assertEquals("二楼", map.getStringExtra("title"));
		// The chooser stores the chosen map's id in shared static state before starting the map.
		assertEquals(22, Variable.currentMapID);
		// With several maps listed, the chooser stays open behind the map; compare the one-map
		// case below.
		assertFalse(choose.isFinishing());
		Robolectric.buildActivity(MapActivity.class, map).setup();
	}

	// ---- rules and error paths ----

	@Test
	public void doodleUndoClearsLastStrokeOnlyAndClearRemovesAll() throws Exception {
		Intent edit = new Intent(home, PhotoWall_TuYaActivity.class)
				.putExtra("path", jpeg(new File(MConfig.imagepath, "gallery/rule.jpg"), Color.WHITE).getPath());
		// The editor opens on a white 480x640 JPEG, so any untouched pixel reads white.
		PhotoWall_TuYaActivity tuya = Robolectric.buildActivity(PhotoWall_TuYaActivity.class, edit).setup().get();
		MyView view = tuya.findViewById(R.id.handwriteview);
		// The first stroke, at y=300, is drawn in the default colour; the second, at y=700, is
		// drawn in black.
		stroke(tuya, 100, 600, 300);
		pickColor(tuya, Color.BLACK);
		stroke(tuya, 100, 600, 700);
		assertTrue(isBlack(view.saveImage().getPixel(350, 700)));
		// The default colour is not black, which is what lets the two strokes be told apart.
		assertFalse(isBlack(view.saveImage().getPixel(350, 300)));
		// Undo removes only the last stroke: y=700 turns white again while y=300 keeps its colour.
		tuya.findViewById(R.id.button2).performClick();
		assertTrue(isWhite(view.saveImage().getPixel(350, 700)));
		assertFalse(isWhite(view.saveImage().getPixel(350, 300)));
		// Clear removes every remaining stroke.
		tuya.findViewById(R.id.button1).performClick();
		assertTrue(isWhite(view.saveImage().getPixel(350, 300)));
		// size: the picked width (10) draws wider than the default (3)
		tuya.findViewById(R.id.button4).performClick();
		// Item 9 is the width the comment above calls 10.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(9);
		stroke(tuya, 100, 600, 500);
		// A pixel 8 px off the centre of the stroke at y=500 reads black only because the stroke
		// is drawn wide.
		assertTrue(isBlack(view.saveImage().getPixel(350, 508)));
	}

	@Test
	public void backOrACancelledCameraOrPickerOpensNothingAndAnEmptyWallSaysSo() throws Exception {
		PhotoWallActivity wall = open(PhotoWallActivity.class, 0);
		wall.findViewById(R.id.xx).performClick();
		wall.findViewById(R.id.title_photo).performClick();
		// Back closes the open panel, not the wall
		wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, wall.findViewById(R.id.bottomlinear).getVisibility());
		assertFalse(wall.isFinishing());
		wall.findViewById(R.id.title_photo).performClick();
		wall.findViewById(R.id.paizhao).performClick();
		// A cancelled camera result must not start the editor.
		shadowOf(wall).receiveResult(shadowOf(wall).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		wall.findViewById(R.id.title_photo).performClick();
		wall.findViewById(R.id.xuanze).performClick();
		shadowOf(wall).receiveResult(shadowOf(wall).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// The most recent started intent is still the picker's, which proves neither cancelled
		// result started anything.
		assertEquals(Intent.ACTION_PICK, shadowOf(wall).getNextStartedActivity().getAction());
		// With photos present, the "no photos" view stays hidden.
		assertEquals(View.GONE, wall.findViewById(R.id.noNums).getVisibility());

		// With the table emptied, a new wall shows the "no photos" view and lays out nothing.
		MyDatabase.getInstance(home).execSQL("delete from photowall");
		PhotoWallActivity empty = Robolectric.buildActivity(PhotoWallActivity.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.noNums).getVisibility());
		assertEquals(0, photos(empty).size());
		// no camera folder: the grid stays empty
		CameraFileShowActivity grid = open(CameraFileShowActivity.class, 1);
		// No IMG_ files were written in this test, so no camera folder exists and the grid gets no
		// adapter at all.
		assertNull(((android.widget.GridView) grid.findViewById(R.id.gridview)).getAdapter());
	}

	@Test
	public void aRefusedVideoDoesNotPlayAndAnUnsavedOrRefusedPhotoIsNotCalledUploaded() throws Exception {
		VideoListActivity list = open(VideoListActivity.class, 2);
		ListView lv = list.findViewById(R.id.Videolistview);
		lv.performItemClick(null, 0, 0);
		Intent play = shadowOf(list).getNextStartedActivity();
		// a token the server never issued: it refuses the file and the photo (403)
		home.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putString("token", "feedbeef").commit();
		VideoPlayingActivity p = Robolectric.buildActivity(VideoPlayingActivity.class, play).setup().get();
		StubMuseum.await();
		// A refused download never sets a video path.
		assertNull(shadowOf((VideoView) p.findViewById(R.id.videoView)).getVideoPath());
		// No partial file is left behind after the refusal.
		assertFalse(new File(Variable.imagedownloadPath + "江城百年.3gp").exists());

		Intent edit = new Intent(home, PhotoWall_TuYaActivity.class)
				.putExtra("path", jpeg(new File(MConfig.imagepath, "gallery/refused.jpg"), Color.WHITE).getPath());
		PhotoWall_TuYaActivity tuya = Robolectric.buildActivity(PhotoWall_TuYaActivity.class, edit).setup().get();
		// a photo that can't be written (a file stands where its folder goes): the editor stays open
		File folder = new File(MConfig.PhotoWallPath);
		folder.getParentFile().mkdirs();
		// A plain file now occupies the path where the photo folder should be, so the save cannot
		// create the folder.
		folder.createNewFile();
		tuya.findViewById(R.id.queren).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// A failed save keeps the editor open so the user can try again.
		assertFalse(tuya.isFinishing());
		// Once the blocking file is gone, the save succeeds, but the upload still carries the
		// refused token.
		folder.delete();
		tuya.findViewById(R.id.queren).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		StubMuseum.await();
		// A refused upload must not show the success toast.
		assertNotEquals("照片上传成功，审核通过后将出现在照片墙", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallLoadsAtMostAPageEveryFiveSecondsAndSaysWhenThereIsNoMore() throws Exception {
		ensurePhotos(11);
		// Setting `photowall_first` to false skips the guide, so the wall lays out photos at once.
		home.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putBoolean("photowall_first", false).commit();
		PhotoWallActivity wall = open(PhotoWallActivity.class, 0);
		loaded(wall);
		int all = new DBSearch(wall).getPhotoWallBeans("select * from photowall").size();
		while (photos(wall).size() < all) scrollToEnd(wall, 5);
		ShadowToast.reset();
		// A scroll less than five seconds after the last load does nothing, not even a toast.
		scrollToEnd(wall, 0);
		assertNull(ShadowToast.getLatestToast());
		// Five seconds later, with every row already shown, the wall says there is no more and
		// adds no photos.
		scrollToEnd(wall, 5);
		assertEquals("后面没内容了...", ShadowToast.getTextOfLatestToast());
		assertEquals(all, photos(wall).size());
	}

	@Test
	public void oneMapOpensAtOnceAndTheChooserCloses() throws Exception {
		// Leaves a single map row, so the chooser opens it directly and closes itself.
		MyDatabase.getInstance(home).execSQL("delete from map where mapid <> 23");
		MapChooseActivity choose = open(MapChooseActivity.class, 3);
		Intent map = shadowOf(choose).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(23, Variable.currentMapID);
		assertTrue(choose.isFinishing());
	}

	// ---- helpers ----

	/** The menu dial (centre tap back to it), 互动 on it, then item k of the Hudong dial; builds the screen it starts. */
	private <T extends Activity> T open(Class<T> screen, int item) throws Exception {
		StubMuseum.tap(home, -1, 4, item);
		// `StubMuseum.opened` supplies the intent the tap started, and the screen is built from
		// it.
		T activity = Robolectric.buildActivity(screen, StubMuseum.opened(screen)).setup().get();
		// Runs the work the new screen posted while it was being set up.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Uploads photos through the app's uploader until the server lists n, then starts the app again. */
	private void ensurePhotos(int n) throws Exception {
		int have = new DBSearch(home).getPhotoWallBeans("select * from photowall").size();
		// Uploads only the shortfall: with 3 rows and n = 11, eight copies are posted.
		if (have >= n) return;
		File f = jpeg(new File(MConfig.imagepath, "gallery/more.jpg"), Color.YELLOW);
		// The token comes from the app's preferences; an empty string is used if none is stored.
		String url = MConfig.Server + "api/ips.php?token=" + home.getSharedPreferences("sp", Context.MODE_PRIVATE).getString("token", "");
		for (int i = have; i < n; i++) {
			assertTrue(UploadPhotoUtil.post(url, Collections.singletonMap("uploadphoto", "1"),
					Collections.singletonMap("photo", f)));
		}
		// Relaunching makes the app sync, so the local table sees the new rows.
		launch();
	}

	/**
	 * Gathers the photo views from the wall's three rows and orders them by their Integer tags.
	 * Every child must be an ImageView tagged with an Integer, otherwise the casts throw.
	 */
	private static List<ImageView> photos(Activity wall) {
		List<ImageView> all = new ArrayList<ImageView>();
		for (int row : new int[] { R.id.myLinearLayout1, R.id.myLinearLayout2, R.id.myLinearLayout3 }) {
			ViewGroup g = wall.findViewById(row);
			for (int i = 0; i < g.getChildCount(); i++) all.add((ImageView) g.getChildAt(i));
		}
		all.sort((x, y) -> (Integer) x.getTag() - (Integer) y.getTag());
		return all;
	}

	/** Waits for the wall's thumbnails and lays the screen out. */
	private static void loaded(Activity wall) throws Exception {
		StubMuseum.await();
		// Polls until every laid-out photo has a drawable, which means all thumbnails have been
		// decoded.
		StubMuseum.waitFor("thumbnails", () -> photos(wall).stream().allMatch(v -> v.getDrawable() != null));
		// Runs 100 ms of main-looper time so the layout and posted updates settle.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** Waits (real) seconds, scrolls the wall to its end and moves the finger there. */
	private static void scrollToEnd(Activity wall, int seconds) throws Exception {
		// Sleeping in real time is needed because the five-second paging rule is measured against
		// the real clock, which the shadow looper does not advance.
		Thread.sleep(seconds * 1000L); // the wall reads the real clock
		ShadowLooper.idleMainLooper();
		HorizontalScrollView h = wall.findViewById(R.id.myHorizontalScrollView);
		// `HorizontalScrollView.scrollTo` clamps the offset to its range, so a large value lands
		// exactly at the right end.
		h.scrollTo(1 << 20, 0);
		long t = SystemClock.uptimeMillis();
		// The move event is what makes the wall check its position and load the next page.
		h.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
		loaded(wall);
	}

	private static Intent click(Activity a, View v) {
		v.performClick();
		// Returns the most recent started intent, or null if the click started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void pickColor(Activity tuya, int color) {
		tuya.findViewById(R.id.button5).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		// The swatch row is the first LinearLayout in the dialog with at least nine children.
		ViewGroup swatches = (ViewGroup) findFirst(picker.getWindow().getDecorView(), LinearLayout.class, 9);
		for (int i = 0; i < swatches.getChildCount(); i++) {
			View s = swatches.getChildAt(i);
			// Clicks the swatch whose ColorDrawable background matches the wanted colour; every
			// swatch's background must be a ColorDrawable.
			if (((android.graphics.drawable.ColorDrawable) s.getBackground()).getColor() == color) s.performClick();
		}
		// The picker must close itself once a swatch is clicked.
		assertFalse(picker.isShowing());
	}

	/** A finger stroke on the doodle view from (x0, y) to (x1, y). */
	private static void stroke(Activity tuya, int x0, int x1, int y) {
		View v = tuya.findViewById(R.id.handwriteview);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		// A move every 50 px; 100 to 600 gives eleven moves at x = 100, 150, …, 600. All events
		// share one timestamp.
		for (int x = x0; x <= x1; x += 50)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
	}

	private static View findFirst(View v, Class<?> type) {
		return findFirst(v, type, 0);
	}

	/** The first view of the type (with at least minChildren children when a group). */
	private static View findFirst(View v, Class<?> type, int minChildren) {
		// Checks this view first and its children after, so the result is the first match in
		// depth-first, pre-order.
		if (type.isInstance(v) && (!(v instanceof ViewGroup) || ((ViewGroup) v).getChildCount() >= minChildren)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findFirst(((ViewGroup) v).getChildAt(i), type, minChildren);
				if (f != null) return f;
			}
		return null;
	}

	private static boolean isBlue(int c) {
		// The loose thresholds here and in the two checks below allow for the colour shifts JPEG
		// compression introduces.
		return Color.blue(c) > 180 && Color.red(c) < 80 && Color.green(c) < 80;
	}

	private static boolean isWhite(int c) {
		return Color.blue(c) > 235 && Color.red(c) > 235 && Color.green(c) > 235;
	}

	private static boolean isBlack(int c) {
		return Color.blue(c) < 60 && Color.red(c) < 60 && Color.green(c) < 60;
	}

	private static File jpeg(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		// A solid 480x640 image at quality 90. The size is what the grid test's 480 px width
		// depends on.
		Bitmap b = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Returns the absolute file, so that equality checks against absolute paths hold.
		return f.getAbsoluteFile();
	}

	private static File newFile(String dir, File[] before) {
		// If the folder did not exist beforehand, every file found now counts as new.
		List<File> old = before == null ? new ArrayList<File>() : java.util.Arrays.asList(before);
		for (File f : new File(dir).listFiles())
			if (!old.contains(f)) return f;
		// Null when the save added no file.
		return null;
	}

	/** The media provider's answer for a picked image: its file path (MediaStore.Images.Media.DATA). */
	public static class Media extends ContentProvider {
		/**
		 * Static so the test can set the answer before the provider that Robolectric created is
		 * queried.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor uses the caller's projection and one row holding the path, so the
			// projection is expected to have a single column.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Reports a JPEG type for every URI it is asked about.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
