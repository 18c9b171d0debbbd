/*
 * Checks the floor map screen against the database that SyncedScreens syncs: one icon over the map
 * for each positioned place, taps that open an exhibit's detail, and a map that pans and zooms
 * under touch. Each test starts MapActivity with the extras its callers put in, and the static
 * Variable.currentMapID picks the floor. Taps go to the map frame, not to an icon. So the place a
 * tap hits depends on where the icon's margins sit after the latest drag or pinch, plus the pan
 * the caller adds.
 */
package cn.net.belmerix.museum.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.belmerix.StubMuseum;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.map.LocationOverlay;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.map.MapActivity;
import cn.net.belmerix.wuhan.museum.R;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends SyncedScreens {

	/** As MapChooseActivity opens a floor: the map id in Variable.currentMapID, flag "mapchoose". */
	private MapActivity floor(int mapid) {
		// The static is set before start because start runs the activity's whole setup at once.
		// floor(99) in the last test shows that the screen picks its map from this value.
		Variable.currentMapID = mapid;
		return start(MapActivity.class, to(MapActivity.class).putExtra("title", "1F").putExtra("flag", "mapchoose"));
	}

	private List<PlaceBean> floorPlaces() {
		// Map id 21 is fixed in the query, so this list only matches floor(21). The tests rely on
		// its row order being the order of the overlay's icons.
		return new DBSearch(host).getPlaceBeans("SELECT * FROM place where x is not null and y is not null and mapid=21");
	}

	private static LocationOverlay overlay(MapActivity a) {
		return (LocationOverlay) ((FrameLayout) a.findViewById(R.id.myLayout)).getChildAt(0);
	}

	/** Taps the bottom centre of the icon (where its place is), as the map sits now. */
	private static void tapIcon(MapActivity a, View icon, float dx, float dy) {
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) icon.getLayoutParams();
		View map = a.findViewById(R.id.mapFramelayout);
		// The margins give the icon's place at the current zoom but without the pan, so callers
		// pass the matrix translation as dx, dy. For leftMargin 85, width 30 and no pan, the tap
		// lands at x = 85 + 15 = 100, on the icon's bottom edge.
		float x = p.leftMargin + p.width / 2 + dx, y = p.topMargin + p.height + dy;
		touch(map, MotionEvent.ACTION_DOWN, x, y);
		touch(map, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void mapShowsItsImageSlicesAndIconsAndAnIconTapOpensTheDetail() throws Exception {
		MapActivity a = floor(21);
		String dir = Variable.imagedownloadPath;
		for (String id : new String[] { "4021", "4100", "4101", "4102", "4103" })
			StubMuseum.waitFor("map image " + id, () -> new File(dir + id + ".png").length() > 0);
		assertEquals(View.GONE, a.findViewById(R.id.noMapText).getVisibility());
		// the 18 exhibits of floor 1 with a position
		assertEquals(18, floorPlaces().size());
		assertEquals(18, overlay(a).getChildCount());

		// an icon for each place of the map's query, in its order
		tapIcon(a, overlay(a).getChildAt(1), 0, 0);
		Intent detail = started(a);
		assertEquals(MustSeeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(floorPlaces().get(1).getPlaceid(), ((PlaceBean) detail.getSerializableExtra("placebean")).getPlaceid());
		assertEquals("ExhibitorProductS", detail.getStringExtra("flg"));
	}

	@Test
	public void afterADragOrAPinchTheIconsAndTapsFollowTheMap() throws Exception {
		MapActivity a = floor(21);
		MyFrameLayout map = (MyFrameLayout) a.findViewById(R.id.mapFramelayout);
		float[] m = new float[9];
		map.matrix.getValues(m);
		// The scale the map starts at; the pinch below is checked as a multiple of it.
		float fit = m[0];
		touch(map, MotionEvent.ACTION_DOWN, 100, 100);
		touch(map, MotionEvent.ACTION_MOVE, 150, 130);
		touch(map, MotionEvent.ACTION_UP, 150, 130);
		assertNull("a drag is no tap", shadowOf(a).getNextStartedActivity());
		map.matrix.getValues(m);
		// The finger moved by 50 and 30, and the translation is asserted as exactly those values,
		// so the map must start unpanned.
		assertEquals(50, m[2], 0.01);
		assertEquals(30, m[5], 0.01);
		// The same offsets go into the tap, because the icon's margins did not follow the pan.
		tapIcon(a, overlay(a).getChildAt(0), 50, 30);
		assertEquals(floorPlaces().get(0).getPlaceid(), ((PlaceBean) started(a).getSerializableExtra("placebean")).getPlaceid());

		// A gap of 60 widening to 120 around (120, 120) is a factor of 2.
		pinch(map, 120, 120, 60, 120);
		assertNull("a pinch is no tap", shadowOf(a).getNextStartedActivity());
		map.matrix.getValues(m);
		assertEquals(2 * fit, m[0], 0.001);
		PlaceBean third = floorPlaces().get(2);
		View icon = overlay(a).getChildAt(2);
		// An icon's left margin is its place's x divided by 8, times the scale, minus 15. A place
		// at x 800 at scale 1 gives 100 - 15 = 85.
		assertEquals((int) (third.getX() / 8 * m[0]) - 15, ((RelativeLayout.LayoutParams) icon.getLayoutParams()).leftMargin);
		tapIcon(a, icon, m[2], m[5]);
		assertEquals(third.getPlaceid(), ((PlaceBean) started(a).getSerializableExtra("placebean")).getPlaceid());
	}

	@Test
	public void fromTheDetailOnlyItsPlaceAndAMissingMapSaysSo() throws Exception {
		// MustSeeDetail's map button: flag "mustsee" with its one place in "list"
		Variable.currentMapID = 21;
		List<PlaceBean> list = new ArrayList<PlaceBean>();
		list.add(place(1909));
		// The one place goes in as an array under "list", and only it gets an icon, though floor
		// 21 has 18.
		MapActivity a = start(MapActivity.class, to(MapActivity.class).putExtra("title", "1F").putExtra("flag", "mustsee").putExtra("list", list.toArray()));
		assertEquals(1, overlay(a).getChildCount());
		tapIcon(a, overlay(a).getChildAt(0), 0, 0);
		assertEquals(1909, ((PlaceBean) started(a).getSerializableExtra("placebean")).getPlaceid());

		// Map id 99 has no map, so the screen shows its no-map text and lays out no icons.
		MapActivity none = floor(99);
		assertEquals(View.VISIBLE, none.findViewById(R.id.noMapText).getVisibility());
		assertEquals(0, overlay(none).getChildCount());
	}
}
