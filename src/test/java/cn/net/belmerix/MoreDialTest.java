/*
 * Drives each item of the More dial from a fresh app start: more() launches the app against the
 * stub server, taps 更多 and the item, and returns the intent Home started. show() or start() then
 * builds that screen and lets its layout and downloads settle, and the test checks its views and
 * the next intent it starts. Every test repeats the whole launch, so one test's screens carry into
 * the next only through state the app keeps outside an activity, which the CityMemory tests depend
 * on. Starts are taken off Robolectric's queue one at a time, so each next() call must match the
 * start it expects, in order.
 */
package cn.net.belmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.museum.ui.AboutActivity;
import cn.net.belmerix.museum.ui.CityMemoryActivity;
import cn.net.belmerix.museum.ui.ExhibitorProductS;
import cn.net.belmerix.museum.ui.GuancangJinSuiActivity;
import cn.net.belmerix.museum.ui.HeritageActivity;
import cn.net.belmerix.museum.ui.HeritageDefault;
import cn.net.belmerix.museum.ui.HomeActivity;
import cn.net.belmerix.museum.ui.KonwActivity;
import cn.net.belmerix.museum.ui.MustSeeActivity;
import cn.net.belmerix.museum.ui.MustSeeDetailActivity;
import cn.net.belmerix.museum.ui.RimMuseumActivity;
import cn.net.belmerix.museum.ui.RimMuseumDetailActivity;
import cn.net.belmerix.museum.ui.RimProductActivity;
import cn.net.belmerix.museum.ui.ToYouServeActivity;
import cn.net.belmerix.museum.ui.TrafficPathAvtivity;
import cn.net.belmerix.wuhan.museum.R;

/**
 * The More dial's jobs as a user runs them: SplashActivity against the stub server, Home, the
 * menu, 更多, then an item of the More dial and the screens it leads to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StubMuseum.PHONE)
public class MoreDialTest {

	@Test
	public void mustSeeGalleryMovesItsDotsAndOpensTheDetail() throws Exception {
		// Item 0 of the More dial; the gallery's adapter and the dot row must agree on five
		// entries.
		MustSeeActivity must = show(more(0, MustSeeActivity.class));
		Gallery gallery = must.findViewById(R.id.gallery);
		LinearLayout dots = must.findViewById(R.id.dian);
		assertEquals(5, gallery.getCount()); // category 1314
		assertEquals(5, dots.getChildCount());
		// At start the selected view is position 0, and its image already holds a drawable because
		// start() waited for the downloads before returning.
		ImageView first = gallery.getSelectedView().findViewById(R.id.imageview);
		assertNotNull(first.getDrawable()); // its thumbnail, from the server
		// The frame after setSelection lets the selection settle before the dots are read.
		gallery.setSelection(3);
		frame();
		for (int i = 0; i < 5; i++) {
			// dian2 marks the selected dot and dian every other one, so for selection 3 the row
			// reads dian, dian, dian, dian2, dian.
			assertEquals(i == 3 ? R.drawable.dian2 : R.drawable.dian, res(dots.getChildAt(i)));
		}
		// A null view still reaches the gallery's click listener, with position 3 and id 3.
		gallery.performItemClick(null, 3, 3);
		Intent detail = next(must, MustSeeDetailActivity.class);
		// The detail gets the whole PlaceBean under placebean, and its id must match the adapter's
		// item at the clicked position.
		PlaceBean bean = (PlaceBean) detail.getSerializableExtra("placebean");
		assertEquals(((PlaceBean) gallery.getItemAtPosition(3)).getPlaceid(), bean.getPlaceid());
		MustSeeDetailActivity shown = show(detail);
		// The detail's title view shows the title of the bean it was given.
		assertEquals(bean.getTitle(), text(shown.findViewById(R.id.text_title)));
	}

	@Test
	public void guancangSwipesThroughItsCategoriesAndOpensTheirExhibits() throws Exception {
		GuancangJinSuiActivity guancang = show(more(1, GuancangJinSuiActivity.class));
		View frame = guancang.findViewById(R.id.framelayout);
		ImageView image = guancang.findViewById(R.id.imageview);
		LinearLayout bottom = guancang.findViewById(R.id.bottom_linearlayout);
		int[] images = { R.drawable.type_taoci, R.drawable.type_qingtongqi, R.drawable.type_shuhua,
				R.drawable.type_yuqi, R.drawable.type_other };
		// The carousel opens on the third of the five categories, index 2.
		int index = 2;
		// the finger to the left moves on, to the right back, through all five and past both ends
		for (int step : new int[] { 1, 1, 1, -1, -1, -1, -1, -1, 1 }) {
			// A step of 1 lifts the finger 100 px left of where it went down (300 to 200), and a
			// step of -1 lifts it 100 px to the right (300 to 400).
			touch(frame, 300, 300 - 100 * step);
			// The expected index is clamped to 0..4, so a swipe past an end leaves it in place:
			// from 2 the steps give 3, 4, 4, 3, 2, 1, 0, 0, 1.
			index = Math.max(0, Math.min(4, index + step));
			frame();
			assertEquals(images[index], res(image));
			// Exactly one bottom tab, the current one, shows its linear child.
			for (int i = 0; i < 5; i++) {
				assertEquals(i == index, bottom.getChildAt(i).findViewById(R.id.linear).getVisibility() == View.VISIBLE);
			}
		}
		touch(image, 100, 130); // a move of 30 px is neither a swipe nor a tap
		// The image still shows index 1 from the last swipe, and no screen was started.
		assertEquals(images[1], res(image));
		assertNull(shadowOf(guancang).getNextStartedActivity());
		// A 5 px move counts as a tap and opens the exhibits of the category shown, index 1, with
		// its id and title as extras.
		touch(image, 100, 105); // a tap
		Intent exhibits = next(guancang, ExhibitorProductS.class);
		assertEquals(239, exhibits.getIntExtra("categoryid", 0));
		assertEquals("青铜器", exhibits.getStringExtra("title"));
		ExhibitorProductS list = show(exhibits);
		// The exhibit list lays its items out in two columns, so the count is the sum of both.
		int shown = ((LinearLayout) list.findViewById(R.id.myLinearLayout1)).getChildCount()
				+ ((LinearLayout) list.findViewById(R.id.myLinearLayout2)).getChildCount();
		assertEquals(7, shown); // category 239's exhibits
	}

	@Test
	public void heritageListsCategory313AndOpensADetail() throws Exception {
		HeritageActivity heritage = show(more(2, HeritageActivity.class));
		ListView list = heritage.findViewById(R.id.mylistview);
		// row(list, 1) builds row 1's view straight from the adapter, so the row can be read
		// without a list layout.
		assertEquals(3, list.getCount());
		assertEquals("汉剧", text(row(list, 1).findViewById(R.id.context)));
		// The click at position 1 opens that row's entry; the detail's title, text and downloaded
		// image all come from it.
		list.performItemClick(null, 1, 1);
		HeritageDefault detail = show(next(heritage, HeritageDefault.class));
		assertEquals("汉剧", text(detail.findViewById(R.id.title)));
		assertTrue(text(detail.findViewById(R.id.mytext)).startsWith("汉剧是湖北地方戏曲"));
		assertNotNull(((ImageView) detail.findViewById(R.id.imageview)).getDrawable());
	}

	@Test
	public void cityMemoryPagesThroughItsTimelineAndOpensWhereItWasLeft() throws Exception {
		// The same intent opens the screen twice, so the second instance sees only what the first
		// left behind outside itself.
		Intent intent = more(3, CityMemoryActivity.class);
		ActivityController<CityMemoryActivity> city = start(intent);
		ViewPager pager = city.get().findViewById(R.id.viewpager);
		LinearLayout line = city.get().findViewById(R.id.shijianzhou);
		assertEquals(21, pager.getAdapter().getCount());
		assertEquals(21, line.getChildCount());
		// This is the base scroll at page 0. Each turn adds a quarter of the PHONE width, 720 / 4
		// = 180 px, so page 3 sits 540 px past it.
		int step = line.getScrollX();
		for (int page = 1; page <= 3; page++) {
			pager.setCurrentItem(page);
		}
		// the timeline moved three steps of a quarter screen; steps passed are lit, later ones dark
		assertEquals(step + 3 * 180, line.getScrollX());
		assertDots(line, 3);
		// This closes the screen through its full lifecycle; the next instance must reopen on page
		// 3, with the timeline scrolled and the dots lit to match.
		city.pause().stop().destroy();

		CityMemoryActivity again = show(intent);
		assertEquals(3, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
		LinearLayout line2 = again.findViewById(R.id.shijianzhou);
		assertEquals(step + 3 * 180, line2.getScrollX());
		assertDots(line2, 3);
	}

	@Test
	public void cityMemoryLeftOnItsLastPageStartsOver() throws Exception {
		Intent intent = more(3, CityMemoryActivity.class);
		ActivityController<CityMemoryActivity> city = start(intent);
		((ViewPager) city.get().findViewById(R.id.viewpager)).setCurrentItem(20);
		city.pause().stop().destroy();
		CityMemoryActivity again = show(intent);
		// Page 20 is the last of the 21, and a screen left there comes back on page 0 with only
		// dot 0 as the current one.
		assertEquals(0, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
		assertDots((LinearLayout) again.findViewById(R.id.shijianzhou), 0);
	}

	@Test
	public void toYouServeAdvancesByItselfAndEachRowOpensItsScreen() throws Exception {
		ActivityController<ToYouServeActivity> served = start(more(4, ToYouServeActivity.class));
		ToYouServeActivity serve = served.get();
		ViewPager pager = serve.findViewById(R.id.viewpager);
		LinearLayout dots = serve.findViewById(R.id.dians);
		// The header pager starts on its first page.
		assertEquals(0, pager.getCurrentItem());
		// every 3 s the next page and its dot, after the 4th page the first again
		for (int page : new int[] { 1, 2, 3, 0 }) {
			// The looper's clock is advanced rather than real time, so each 3 s turn passes at
			// once.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			assertEquals(page, pager.getCurrentItem());
			for (int i = 0; i < 4; i++) {
				assertEquals(i == page ? R.drawable.dian2 : R.drawable.dian, res(dots.getChildAt(i)));
			}
		}
		ListView rows = serve.findViewById(R.id.listview);
		// Rows 0 to 4 open these screens in this order, and each click is checked against the
		// start it should queue.
		Class<?>[] screens = { AboutActivity.class, KonwActivity.class, TrafficPathAvtivity.class,
				RimMuseumActivity.class, RimProductActivity.class };
		assertEquals(5, rows.getCount());
		for (int i = 0; i < 5; i++) {
			rows.performItemClick(null, i, i);
			next(serve, screens[i]);
		}
		// About and Know run their own self-turning pagers and must stop them when closed.
		// ToYouServe itself is checked last, after the other screens have started.
		turnsUntilClosed(start(new Intent(serve, AboutActivity.class)));
		ActivityController<KonwActivity> know = start(new Intent(serve, KonwActivity.class));
		// Know shows the app's know string in its text view.
		assertEquals(serve.getString(R.string.know), text(know.get().findViewById(R.id.textview)));
		turnsUntilClosed(know);
		// TrafficPath is only built and set up; getting that far without an exception is the
		// check.
		show(new Intent(serve, TrafficPathAvtivity.class));
		turnsUntilClosed(served);
	}

	/** The screen's pager turns by itself, and stops once the screen is closed. */
	private static void turnsUntilClosed(ActivityController<? extends Activity> c) {
		ViewPager pager = c.get().findViewById(R.id.viewpager);
		int page = pager.getCurrentItem();
		// Six seconds of looper time must move the pager at least once while the screen is open.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertNotEquals(page, pager.getCurrentItem());
		// After destroy the page is read again, and six more seconds must leave it unchanged, so
		// any turn the screen posted must no longer run.
		c.pause().stop().destroy();
		page = pager.getCurrentItem();
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(page, pager.getCurrentItem());
	}

	@Test
	public void rimMuseumAndRimProductListTheirPlacesAndOpenTheDetail() throws Exception {
		ToYouServeActivity serve = show(more(4, ToYouServeActivity.class));
		ListView rows = serve.findViewById(R.id.listview);
		// Rows 3 and 4 each list three places, and texts holds the opening of the description of
		// each list's item 1.
		String[][] places = { { "湖北省博物馆", "辛亥革命博物馆", "武汉美术馆" }, { "编钟书签", "青花茶杯", "馆藏明信片" } };
		String[] texts = { "武昌区武珞路1号", "仿元青花缠枝牡丹纹" };
		for (int r = 0; r < 2; r++) {
			// When r is 0 this clicks row 3 (RimMuseum), and when r is 1 it clicks row 4
			// (RimProduct).
			rows.performItemClick(null, 3 + r, 3 + r);
			Activity rim = show(next(serve, r == 0 ? RimMuseumActivity.class : RimProductActivity.class));
			ListView list = rim.findViewById(R.id.listview);
			assertEquals(3, list.getCount());
			for (int i = 0; i < 3; i++) {
				assertEquals(places[r][i], text(row(list, i).findViewById(R.id.textview)));
			}
			list.performItemClick(null, 1, 1);
			// Both lists open the same detail screen, with the place name as its title extra.
			Intent intent = next(rim, RimMuseumDetailActivity.class);
			assertEquals(places[r][1], intent.getStringExtra("title"));
			RimMuseumDetailActivity detail = show(intent);
			assertEquals(places[r][1], text(detail.findViewById(R.id.title_text)));
			assertTrue(text(detail.findViewById(R.id.mytext)).startsWith(texts[r]));
			assertNotNull(((ImageView) detail.findViewById(R.id.imageview)).getDrawable());
		}
	}

	@Test
	public void rimDetailOfAPlaceWithoutImageHidesTheImage() throws Exception {
		more(4, ToYouServeActivity.class); // the app started and synced
		// A bean built here with no image set goes straight to the detail, without passing through
		// either list.
		PlaceBean place = new PlaceBean();
		place.setTitle("Wuhan Art Museum");
		place.setDescription("<p>汉口</p>");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RimMuseumDetailActivity.class)
				.putExtra("placebean", place);
		RimMuseumDetailActivity detail = show(intent);
		assertEquals(View.GONE, detail.findViewById(R.id.imageview).getVisibility());
		// The title shown is not the title set on the bean; the test fixes what the detail shows
		// for it.
		assertEquals("武汉美术馆", text(detail.findViewById(R.id.title_text)));
	}

	/** From SplashActivity to Home, the menu, 更多 and the More dial's item; returns what it starts. */
	private static Intent more(int item, Class<?> screen) throws Exception {
		HomeActivity home = StubMuseum.launch();
		StubMuseum.tap(home, 2, item); // 更多, then the item
		// The start is read from Home's own queue, so it must be the first start Home queued after
		// the taps.
		return next(home, screen);
	}

	/**
	 * This sends only a down at fromX and an up at toX, both at y 100 and time 0, with no move
	 * events between, so the gesture is judged by that distance alone.
	 */
	private static void touch(View v, int fromX, int toX) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/**
	 * Takes the oldest start still queued by this activity and checks its class, so two calls in a
	 * row check two different starts.
	 */
	private static Intent next(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
		// The class is read from the intent's component, so the caller needs no class literal and
		// gets back the type it assigns to.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, postCreate and resume, then makes the activity visible.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		frame(); // its layout binds the lists, which start their image downloads
		// await() lets the queued downloads finish and post their results, and the second frame
		// lays out what they changed.
		StubMuseum.await();
		frame();
		return c;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T show(Intent intent) throws Exception {
		// The controller is dropped, so a screen opened this way is never paused or destroyed by
		// the test.
		return (T) start(intent).get();
	}

	/** Moves the clock by a frame: layout, and what waits on it. */
	private static void frame() {
		// Twenty milliseconds of the main looper's clock, not real time.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	private static View row(ListView list, int i) {
		// Builds a fresh view for row i with no view to reuse, so rows can be read even when the
		// list has not laid them out.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static int res(View v) {
		// Returns the drawable resource id that Robolectric recorded for the ImageView's current
		// drawable.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** The timeline's dots: those passed lit, the current one white, later ones dark. */
	private static void assertDots(LinearLayout line, int current) {
		for (int i = 0; i < line.getChildCount(); i++) {
			// Even children hold their dot under dian, and odd ones under dian1.
			View dot = line.getChildAt(i).findViewById(i % 2 == 0 ? R.id.dian : R.id.dian1);
			// For current 3, dots 0 to 2 expect dian_bai1, dot 3 expects dian_bai, and dots 4 to
			// 20 expect dian_hei1.
			int want = i < current ? R.drawable.dian_bai1 : i == current ? R.drawable.dian_bai : R.drawable.dian_hei1;
			assertEquals("dot " + i, want, res(dot));
		}
	}
}
