/*
 * Tests the panorama list for a place and the PanoramaGL_360 viewer it opens. The list is started
 * with a place id, and each row stands for one panorama. Its image is downloaded to a file, and
 * the viewer gets that path as "imagePath". A place with one panorama skips the list, a place with
 * none toasts, and both close the list. Without a network, a row only toasts.
 */
package cn.net.belmerix.museum.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.StubMuseum;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.wuhan.museum.R;

@RunWith(RobolectricTestRunner.class)
public class PanoramaTest extends SyncedScreens {

	/** As StartGuide and ExhibitorProductS open it: the place's title and id. */
	private PanoramaGL_360_List list(int placeid) {
		return start(PanoramaGL_360_List.class, to(PanoramaGL_360_List.class).putExtra("title", "历史文物珍藏").putExtra("placeid", placeid));
	}

	@Test
	public void aRowDownloadsItsImageAndOpensTheViewerWithItsTiltToggle() throws Exception {
		PanoramaGL_360_List a = list(1801);
		ListView rows = (ListView) a.findViewById(R.id.listview);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("历史文物珍藏", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		// the rows' thumbnails are in
		for (int i = 0; i < 2; i++) {
			// getView with no recycled view builds a fresh row for index i, and the wait is on
			// that row's image.
			ImageView thumb = rows.getAdapter().getView(i, null, rows).findViewById(R.id.image);
			StubMuseum.waitFor("thumbnail", () -> thumb.getDrawable() != null);
		}
		Thread.sleep(500);

		rows.performItemClick(null, 1, 1);
		Intent open = started(a);
		String path = Variable.imagedownloadPath + "5002.png";
		assertEquals(PanoramaGL_360.class.getName(), open.getComponent().getClassName());
		assertEquals(path, open.getStringExtra("imagePath"));
		// The file must reach the length of its source image before the viewer is started on it.
		StubMuseum.waitFor("panorama image", () -> new File(path).length() == new File("stubs/data/images/5002.png").length());

		PanoramaGL_360 viewer = start(PanoramaGL_360.class, open);
		// The image is the first child of the first child of the content frame.
		ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertNotNull(image.getDrawable());
		ToggleButton tilt = (ToggleButton) viewer.findViewById(R.id.tb);
		// Tilt is on when the viewer opens. One click turns it off and makes the off drawable the
		// button's background.
		assertTrue(tilt.isChecked());
		tilt.performClick();
		assertFalse(tilt.isChecked());
		assertSame(viewer.getDrawable(R.drawable.off).getConstantState(), tilt.getBackground().getConstantState());

		// the image is on the card now: the row opens the viewer at once
		rows.performItemClick(null, 1, 1);
		// The file exists now, so the intent is read without waiting.
		assertEquals(path, shadowOf(a).getNextStartedActivity().getStringExtra("imagePath"));
	}

	@Test
	public void oneRowOpensTheViewerAtOnceNoneToastsAndBothFinish() throws Exception {
		PanoramaGL_360_List one = list(1811);
		// Place 1811 has one panorama, so the list starts the viewer for 5003 and closes without
		// showing rows.
		assertTrue(one.isFinishing());
		assertEquals(Variable.imagedownloadPath + "5003.png", started(one).getStringExtra("imagePath"));

		// Place 1947 has no panorama.
		PanoramaGL_360_List none = list(1947);
		assertTrue(none.isFinishing());
		assertEquals("此处没有虚拟游览！~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutANetworkARowOnlyToasts() throws Exception {
		PanoramaGL_360_List a = list(1801);
		// With no active network, the row click toasts before any download or start.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((ListView) a.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertEquals("网络不可用，请检查您的网络！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
