/*
 * Follows the tour from Home into the halls. playMuseum() launches the app and touches Home's
 * point 5, guide() goes on into the first hall's guide, and follow() builds each screen from the
 * intent the previous one started, taken in order. The guide and exhibit tests also sleep in real
 * time, polling for the audio download and pausing before each scroll, because that work does not
 * run on the looper's clock alone.
 */
package cn.net.belmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.net.belmerix.StubMuseum.opened;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.map.MapActivity;
import cn.net.belmerix.museum.ui.ExhibitorProductS;
import cn.net.belmerix.museum.ui.MustSeeDetailActivity;
import cn.net.belmerix.museum.ui.PanoramaGL_360_List;
import cn.net.belmerix.museum.ui.PlayMuseumActivity;
import cn.net.belmerix.museum.ui.StartGuideActivity;
import cn.net.belmerix.wuhan.museum.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The hall tour from Home: PlayMuseum, StartGuide, ExhibitorProductS. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StubMuseum.PHONE)
public class TourTest {

	/** Builds the next screen started, checked against the one expected. */
	static <T extends Activity> T follow(Class<T> screen) {
		// opened() takes the next start and fails if it is for another screen; the screen is then
		// set up from that intent.
		return Robolectric.buildActivity(screen, opened(screen)).setup().get();
	}

	static PlayMuseumActivity playMuseum() throws Exception {
		// onPointTouch(5) is called on Home directly instead of through a tapped dial.
		StubMuseum.launch().onPointTouch(5); // 畅游博物馆
		return follow(PlayMuseumActivity.class);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void playMuseumSwitchesHallsAndEntersOne() throws Exception {
		PlayMuseumActivity play = playMuseum();
		assertEquals("1F", text(play, R.id.title));
		// Choosing the third floor swaps the title and side text, shows image_top3 and hides
		// image1; image_top2 then brings back the first floor.
		play.findViewById(R.id.image3).performClick();
		assertEquals("3F", text(play, R.id.title));
		assertTrue(text(play, R.id.title_left).startsWith("武\n汉\n近"));
		assertEquals(View.VISIBLE, play.findViewById(R.id.image_top3).getVisibility());
		assertEquals(View.GONE, play.findViewById(R.id.image1).getVisibility());
		play.findViewById(R.id.image_top2).performClick();
		assertEquals("1F", text(play, R.id.title));
		// Entering the hall passes its id to the guide as parentid.
		play.findViewById(R.id.image1_contex).performClick();
		StartGuideActivity guide = follow(StartGuideActivity.class);
		assertEquals(1802, guide.getIntent().getIntExtra("parentid", 0));
		assertEquals("中国古代陶瓷艺术", text(guide, R.id.title_text));
	}

	static StartGuideActivity guide() throws Exception {
		playMuseum().findViewById(R.id.image1_contex).performClick();
		return follow(StartGuideActivity.class);
	}

	@Test
	public void startGuideTurnsPagesTogglesTextPlaysAudioAndOpensItsScreens() throws Exception {
		// Every media source reports a duration of 5000 ms and no preparation delay, so playback
		// can start inside the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		StartGuideActivity guide = guide();
		// page 0 is the hall itself, with its audio guide downloaded first
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		LinearLayout segments = (LinearLayout) guide.findViewById(R.id.jindutiao);
		assertEquals(3, segments.getChildCount());
		View playBar = guide.findViewById(R.id.play_parent_view);
		// Polls up to 100 times at 100 ms of real time, 10 s in all, for the play bar, which
		// appears once the hall's audio is downloaded.
		for (int i = 0; i < 100 && playBar.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// The audio must now be on disk under the download path, with some bytes in it.
		assertTrue(new File(Variable.imagedownloadPath + "1.mp3").length() > 0);
		ImageView play = (ImageView) guide.findViewById(R.id.play);
		// Play toggles: the first click shows pause, and the second shows play_click.
		play.performClick();
		assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		assertEquals(R.drawable.play_click, shadowOf(play.getDrawable()).getCreatedFromResId());
		// the next visit plays the cached mp3 at once
		StartGuideActivity again = Robolectric.buildActivity(StartGuideActivity.class, guide.getIntent())
				.setup().get();
		ImageView play2 = (ImageView) again.findViewById(R.id.play);
		play2.performClick();
		assertEquals(R.drawable.pause, shadowOf(play2.getDrawable()).getCreatedFromResId());

		View text = guide.findViewById(R.id.content_scrollview);
		// introduce shows the text's scroll view, and a second click hides it again.
		guide.findViewById(R.id.introduce).performClick();
		assertEquals(View.VISIBLE, text.getVisibility());
		guide.findViewById(R.id.introduce).performClick();
		assertEquals(View.GONE, text.getVisibility());

		guide.findViewById(R.id.title_360).performClick();
		// The 360 view gets place id 1801 while the guide is still on page 0.
		assertEquals(1801, follow(PanoramaGL_360_List.class).getIntent().getIntExtra("placeid", 0));
		// Turning to page 1 changes the title and marks segment 1 with jindutiao2.
		pager.setCurrentItem(1);
		assertEquals("青铜礼器", text(guide, R.id.title_text));
		assertEquals(R.drawable.jindutiao2, shadowOf(((ImageView) segments.getChildAt(1)).getDrawable())
				.getCreatedFromResId());
		guide.findViewById(R.id.bottom3).performClick();
		// The map button opens MapActivity and leaves Variable.currentMapID at 21.
		opened(MapActivity.class);
		assertEquals(21, Variable.currentMapID);
		guide.findViewById(R.id.bottom2).performClick();
		// After the turn to page 1, the exhibits button passes place id 1811.
		assertEquals(1811, follow(ExhibitorProductS.class).getIntent().getIntExtra("placeid", 0));
	}

	static int shown(Activity a) {
		// The exhibits are split over two column layouts, and the count shown is their sum.
		return ((LinearLayout) a.findViewById(R.id.myLinearLayout1)).getChildCount()
				+ ((LinearLayout) a.findViewById(R.id.myLinearLayout2)).getChildCount();
	}

	/** Drags the list to its end, 2 s (the list's clock, real time) after the last page came. */
	static void dragToBottom(ScrollView scroll) throws Exception {
		Thread.sleep(2000);
		ShadowLooper.idleMainLooper();
		// Scrolls to the content's full height, which ScrollView clamps to the lowest position it
		// can reach.
		scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
		// A single move at (10, 10) then lets the list see a drag while it is at its end.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
	}

	@Test
	public void exhibitsShowTenThenMoreOnScrollAndOpenTheDetail() throws Exception {
		guide().findViewById(R.id.bottom2).performClick(); // the hall's 12 exhibits
		ExhibitorProductS list = follow(ExhibitorProductS.class);
		// The first load shows 10 of the hall's exhibits.
		assertEquals(10, shown(list));
		ScrollView scroll = (ScrollView) list.findViewById(R.id.myScrollView);
		dragToBottom(scroll);
		// Reaching the end loads the remaining 2 and shows the loading toast.
		assertEquals(12, shown(list));
		assertEquals("玩命加载中...", ShadowToast.getTextOfLatestToast());
		dragToBottom(scroll);
		// A further scroll to the end finds nothing more and shows the end toast.
		assertEquals("下面没内容了...", ShadowToast.getTextOfLatestToast());
		// Item 5 of the second column is opened, and its label must begin with the title of the
		// bean the detail receives.
		View item = ((LinearLayout) list.findViewById(R.id.myLinearLayout2)).getChildAt(5);
		item.performClick();
		MustSeeDetailActivity detail = follow(MustSeeDetailActivity.class);
		PlaceBean exhibit = (PlaceBean) detail.getIntent().getSerializableExtra("placebean");
		assertTrue(text(item, R.id.ExhibitorProducts_item_text).startsWith(exhibit.getTitle()));
	}
}
