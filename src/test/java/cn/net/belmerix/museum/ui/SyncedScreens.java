/*
 * Base class for the screen tests. Before each test it builds a plain host Activity, syncs the
 * museum data through StubMuseum and pauses the choreographer. Subclasses then start screens with
 * intents built from the host, follow the screens those start, and send single touches and
 * two-finger pinches.
 */
package cn.net.belmerix.museum.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import cn.net.belmerix.StubMuseum;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PlaceBean;

/**
 * Shared steps of the screens' tests: the local database synced from the stub server, the screens
 * started with their starters' extras.
 */
public abstract class SyncedScreens {
	/**
	 * Context for the explicit intents and the database lookups; a fresh one is built for each
	 * test.
	 */
	protected Activity host;

	@Before
	public void syncMuseum() throws Exception {
		// setup() takes the activity through create, start and resume before the sync uses it.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(StubMuseum.sync(host));
		// Frames only run as the test moves the clock: MustSeeDetail animates its pager for ever.
		ShadowChoreographer.setPaused(true);
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		// The returned activity has already run create, start and resume.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected Intent to(Class<?> screen) {
		return new Intent(host, screen);
	}

	protected PlaceBean place(int placeid) {
		return new DBSearch(host).getPlaceBeanbyId("" + placeid);
	}

	/** The next screen the activity started, once it is there. */
	protected static Intent started(Activity a) throws InterruptedException {
		StubMuseum.waitFor("a started screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		// Peek first, then get: the wait leaves the intent in place, and getNextStartedActivity
		// removes it so the next call sees a later one.
		return shadowOf(a).getNextStartedActivity();
	}

	protected static boolean shows(ImageView view, int drawable) {
		// Drawables loaded from the same resource share one ConstantState, so comparing identity
		// tells which resource is shown.
		return view.getDrawable().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
	}

	protected static void touch(View v, int action, float x, float y) {
		// Down time and event time are both 0, and one pointer is at (x, y) with no meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void fingers(View v, int action, float cx, float cy, float gap) {
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			p[i].id = i;
			// Pointer 0 sits gap/2 left of the centre and pointer 1 gap/2 right of it. cx 120 with
			// gap 60 gives 90 and 150.
			c[i].x = cx + (i == 0 ? -gap : gap) / 2;
			c[i].y = cy;
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Two fingers around (cx, cy) moving from one gap to another. */
	protected static void pinch(View v, float cx, float cy, float fromGap, float toGap) {
		// Puts pointer index 1 in the action's index bits, so the second finger is the one going
		// down and up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(v, MotionEvent.ACTION_DOWN, cx - fromGap / 2, cy);
		fingers(v, MotionEvent.ACTION_POINTER_DOWN | second, cx, cy, fromGap);
		fingers(v, MotionEvent.ACTION_MOVE, cx, cy, toGap);
		fingers(v, MotionEvent.ACTION_POINTER_UP | second, cx, cy, toGap);
		// Views under test scale by toGap / fromGap, so 60 to 120 doubles the scale.
		touch(v, MotionEvent.ACTION_UP, cx - toGap / 2, cy);
	}
}
