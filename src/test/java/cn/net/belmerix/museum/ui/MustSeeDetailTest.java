/*
 * Drives MustSeeDetailActivity, the exhibit page, through the routes that open it, and
 * PhotoViewer, which it opens for a picture. The activity takes a PlaceBean and a "flg" extra.
 * "mustsee" shows thumbnails, the map button and audio, while "ExhibitorProductS" hides the
 * thumbnails and the map. Images and the mp3 arrive while the screen is already up, so the tests
 * wait on visible results such as the play control appearing. Steps share state: the mp3 written
 * on a first visit makes the play control show at once on the next visit, and the map button sets
 * Variable.currentMapID for MapActivity.
 */
package cn.net.belmerix.museum.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.net.belmerix.StubMuseum;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.map.MapActivity;
import cn.net.belmerix.photowall.PhotoViewer;
import cn.net.belmerix.wuhan.museum.R;

@RunWith(RobolectricTestRunner.class)
public class MustSeeDetailTest extends SyncedScreens {

	private MustSeeDetailActivity detail(int placeid, String flg) {
		// The PlaceBean is read from the synced database, so the page sees the place's own images,
		// description and audio fields.
		return start(MustSeeDetailActivity.class, to(MustSeeDetailActivity.class).putExtra("placebean", place(placeid)).putExtra("flg", flg));
	}

	@Test
	public void mustSeeDetailShowsImagesDescriptionAudioMapShareAndViewer() throws Exception {
		// as MustSeeActivity starts it: place 1947 has 3 images and the mp3 file 2
		MustSeeDetailActivity a = detail(1947, "mustsee");
		ImageView play = (ImageView) a.findViewById(R.id.play);
		// Hidden at first, because on a first visit the mp3 is not on disk yet.
		assertEquals(View.GONE, play.getVisibility());
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.left_linearlayout)).getChildCount());
		assertEquals("商代青铜卣", ((TextView) a.findViewById(R.id.text_title)).getText().toString());

		// A ViewPager's pages exist as children only once it has made them, so the click waits for
		// the first one.
		StubMuseum.waitFor("pager pages", () -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		Intent viewer = started(a);
		assertEquals(PhotoViewer.class.getName(), viewer.getComponent().getClassName());
		// The viewer is given the full path of the first picture's file in the download folder,
		// not an id.
		assertEquals(Variable.imagedownloadPath + "11947.png", viewer.getStringExtra("imageid"));

		a.findViewById(R.id.text_title).performClick();
		TextView content = (TextView) a.findViewById(R.id.text_content);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertTrue(content.getText().toString().contains("铭文替换字在古文"));

		// the audio: downloaded first, the play control shown once the mp3 is written
		File mp3 = new File(Variable.imagedownloadPath + "2.mp3");
		StubMuseum.waitFor("play control", () -> play.getVisibility() == View.VISIBLE);
		// The written file must be as long as its source under stubs/data, so the download ran to
		// the end.
		assertEquals(new File("stubs/data/files/2.mp3").length(), mp3.length());
		// Robolectric's ShadowMediaPlayer needs media info for a data source before it plays it.
		// This gives the mp3 a length of 5000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		play.performClick();
		// Each click toggles the drawable: pause while playing, play_click while stopped.
		assertTrue(shows(play, R.drawable.pause));
		play.performClick();
		assertTrue(shows(play, R.drawable.play_click));

		a.findViewById(R.id.map).performClick();
		Intent map = started(a);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("mustsee", map.getStringExtra("flag"));
		// The map button sets the static map id to floor 21 before starting MapActivity, the way
		// MapActivityTest does by hand.
		assertEquals(21, Variable.currentMapID);

		a.findViewById(R.id.share).performClick();
		Intent share = started(a);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("商代青铜卣"));

		// cached after: the next visit shows the play control at once; closing it ends the audio
		// and the pager's 10 s loop
		ActivityController<MustSeeDetailActivity> again = Robolectric.buildActivity(MustSeeDetailActivity.class,
				to(MustSeeDetailActivity.class).putExtra("placebean", place(1947)).putExtra("flg", "mustsee")).setup();
		ImageView play2 = (ImageView) again.get().findViewById(R.id.play);
		assertEquals(View.VISIBLE, play2.getVisibility());
		play2.performClick();
		// The player is read from the activity's field mediaPlayer and kept, so its state can
		// still be checked after destroy.
		MediaPlayer player = (MediaPlayer) StubMuseum.field(again.get(), "mediaPlayer");
		// pause, stop and destroy run the activity's lifecycle callbacks in that order. Afterwards
		// the shadow player must be in END, that is, released.
		again.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// nums is read before the main looper runs 20 s, twice the loop's period. If it is the
		// same afterwards, no turn ran after destroy.
		Object turns = StubMuseum.field(again.get(), "nums");
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertEquals(turns, StubMuseum.field(again.get(), "nums"));
	}

	@Test
	public void aDescriptionWithoutItsMarkerStillOpensWithThePictureFirst() throws Exception {
		// Both places get a description without the marker. The expected text is a fixed prefix
		// followed by the stored description, unchanged.
		MyDatabase.getInstance(host).execSQL("update place set description='修订后的说明' where placeid in (1947, 1992)");
		for (int placeid : new int[] { 1947, 1992 }) {
			TextView content = (TextView) detail(placeid, "mustsee").findViewById(R.id.text_content);
			assertEquals("替换修订后的说明", content.getText().toString());
		}
	}

	@Test
	public void fromSearchNoThumbnailsNoMapAndNoAudioToasts() throws Exception {
		// 1992 has no mp3; "ExhibitorProductS" (Search, map icons, puzzles) hides thumbnails and map
		MustSeeDetailActivity a = detail(1992, "ExhibitorProductS");
		assertEquals(View.GONE, a.findViewById(R.id.left_linearlayout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.map).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.play).getVisibility());
		// 1992 has no mp3, so the page toasts instead of showing the play control.
		assertEquals("此展品没有音乐介绍...", ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) a.findViewById(R.id.text_content)).getText().toString().contains("替换宝尊"));
	}

	@Test
	public void aThumbnailTurnsThePagerAndTheDescriptionFoldsBackAfterItsAnimation() throws Exception {
		MustSeeDetailActivity a = detail(2072, "mustsee");
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		LinearLayout thumbs = (LinearLayout) a.findViewById(R.id.left_linearlayout);
		// Thumbnail index 2 selects pager page 2, so the thumbnails are in the order of the pages.
		thumbs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());

		View content = a.findViewById(R.id.text_content);
		a.findViewById(R.id.title_text).performClick();
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, thumbs.getVisibility());
		a.findViewById(R.id.text_title).performClick();
		// Still visible right after the click, because the description is hidden only when its
		// fold animation ends.
		assertEquals(View.VISIBLE, content.getVisibility());
		StubMuseum.waitFor("folded", () -> content.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, thumbs.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.exhibitor_bg).getVisibility());
	}

	@Test
	public void photoViewerShowsAFileOrADrawableAndDrags() throws Exception {
		File png = new File(Variable.imagedownloadPath + "11947.png");
		png.getParentFile().mkdirs();
		// The viewer reads a file path, so a picture is placed in the download folder first.
		Files.copy(new File("stubs/data/images/11947.png").toPath(), png.toPath());
		PhotoViewer v = start(PhotoViewer.class, to(PhotoViewer.class).putExtra("imageid", png.getPath()));
		// PhotoViewer's image is the first child of the content frame.
		final ImageView image = (ImageView) ((ViewGroup) v.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(image.getDrawable());
		// The matrix is read only once layout has given the image a width.
		StubMuseum.waitFor("laid out", () -> image.getWidth() > 0);
		float[] before = new float[9], after = new float[9];
		image.getImageMatrix().getValues(before);
		touch(image, MotionEvent.ACTION_DOWN, 10, 10);
		touch(image, MotionEvent.ACTION_MOVE, 60, 40);
		touch(image, MotionEvent.ACTION_UP, 60, 40);
		image.getImageMatrix().getValues(after);
		// A drag from (10, 10) to (60, 40) moves the image by 50 and 30.
		assertEquals(50, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
		assertEquals(30, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);
		pinch(image, 100, 100, 40, 80);
		image.getImageMatrix().getValues(after);
		// A gap of 40 widening to 80 doubles the scale.
		assertEquals(2 * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.001);
		// A gap of 20 to 2000 asks for a hundredfold zoom on top of the doubled scale. The scale
		// stops at exactly 15.
		pinch(image, 100, 100, 20, 2000);
		image.getImageMatrix().getValues(after);
		assertEquals("zoom stops at MaxScale", 15, after[Matrix.MSCALE_X], 0.001);

		// With flg "intImageID", the viewer shows the drawable resource in intID instead of a
		// file.
		PhotoViewer d = start(PhotoViewer.class, to(PhotoViewer.class).putExtra("flg", "intImageID").putExtra("intID", R.drawable.tebie_1));
		ImageView image2 = (ImageView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shows(image2, R.drawable.tebie_1));
	}
}
