/*
 * Covers the news list and news detail, search by exhibit number, the QR scanner, the about page
 * and the data package download. Each screen is started with the extras its caller would give, and
 * the tests follow the intents it starts. A news item carries its MessageBean as "newsbean". A
 * right exhibit number, typed or scanned, opens MustSeeDetailActivity with the place and flg
 * "ExhibitorProductS". The scanner's frame comes from a PNG file set through CameraStandIn, and qr
 * draws such a file. So a test sets the frame before starting CaptureActivity, and noCameraFrame
 * clears it afterwards.
 */
package cn.net.belmerix.museum.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.StubMuseum;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.wuhan.museum.R;
import cn.net.belmerix.wuhan.uitl.ImageBean;
import stub.camera.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest extends SyncedScreens {

	@After
	public void noCameraFrame() {
		// The frame is set through a static call, so it is cleared after every test to keep it
		// from reaching the next scanner.
		CameraStandIn.setFrameFile(null);
	}

	@Test
	public void newsListsInfoMessagesNewestFirstAndTheDetailShowsAndShares() throws Exception {
		NewActivity news = start(NewActivity.class, to(NewActivity.class));
		ListView list = (ListView) news.findViewById(R.id.mylistview);
		// Four messages, newest first, so index 2 is the third newest.
		assertEquals(4, list.getAdapter().getCount());
		String[] titles = { "冬季参观提示", "青铜器修复公开课", "“江城千年”特展开幕", "国庆假期开放时间调整" };
		for (int i = 0; i < 4; i++)
			assertEquals(titles[i], ((MessageBean) list.getAdapter().getItem(i)).getTitle());

		// The position is passed as both position and id, and no row view is given.
		list.performItemClick(null, 2, 2);
		Intent open = started(news);
		MessageBean bean = (MessageBean) open.getSerializableExtra("newsbean");
		assertEquals("“江城千年”特展开幕", bean.getTitle());

		NewsDetailActivity detail = start(NewsDetailActivity.class, open);
		assertEquals(bean.getTitle(), ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// The time text is shown exactly as stored.
		assertEquals("2026-10-12 09:30:00", ((TextView) detail.findViewById(R.id.time)).getText().toString());
		ImageView image = (ImageView) detail.findViewById(R.id.imageview);
		StubMuseum.waitFor("news image", () -> image.getDrawable() != null);
		// The image is saved in the download folder under its id as it is shown.
		assertTrue(new File(Variable.imagedownloadPath + "7202.png").exists());

		detail.findViewById(R.id.title_share).performClick();
		String text = started(detail).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		// The share text is the title in angle brackets, two spaces, then the body.
		assertTrue(text, text.startsWith("<“江城千年”特展开幕>  “江城千年”特展在二楼临展厅开幕，展出文物一百余件。"));
	}

	@Test
	public void searchOpensTheDetailForARightNumberAndToastsAWrongOne() throws Exception {
		SerachActivity search = start(SerachActivity.class, to(SerachActivity.class));
		EditText number = (EditText) search.findViewById(R.id.myEdittext);
		// Spaces around the number are trimmed, and 102 finds place 1992.
		number.setText(" 102 ");
		search.findViewById(R.id.serach).performClick();
		Intent detail = started(search);
		assertEquals(MustSeeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1992, ((PlaceBean) detail.getSerializableExtra("placebean")).getPlaceid());
		assertEquals("ExhibitorProductS", detail.getStringExtra("flg"));

		number.setText("999");
		// The keyboard's search action runs the same lookup as the button. 999 matches no exhibit,
		// so a toast shows and nothing starts.
		number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("您输入的编号不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		search.findViewById(R.id.qrcode).performClick();
		assertEquals(CaptureActivity.class.getName(), started(search).getComponent().getClassName());
	}

	private static File qr(String text) throws Exception {
		// Encodes the text as a 240 by 240 QR code, where m.get(x, y) is true for a dark module.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		// Dark modules become black (0) and the rest white (0xFFFFFF), in an RGB image with no
		// alpha.
		for (int x = 0; x < 240; x++)
			for (int y = 0; y < 240; y++)
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		File file = File.createTempFile("frame", ".png");
		// Written to a new temporary PNG, whose path is what CameraStandIn is given.
		ImageIO.write(img, "png", file);
		return file;
	}

	@Test
	public void theScannerOpensTheDetailForAQrCodeOfARightNumber() throws Exception {
		// The code holds 101, the number of place 1947.
		CameraStandIn.setFrameFile(qr("101").getPath());
		CaptureActivity scan = start(CaptureActivity.class, to(CaptureActivity.class));
		Intent detail = started(scan);
		assertEquals(MustSeeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1947, ((PlaceBean) detail.getSerializableExtra("placebean")).getPlaceid());
		// After a good scan, the scanner closes itself.
		assertTrue(scan.isFinishing());
	}

	@Test
	public void theScannerStaysOnAFrameWithoutACodeAndToastsAWrongNumber() throws Exception {
		// This exhibit photo holds no QR code, so the scanner keeps waiting: it neither finishes
		// nor starts a screen.
		CameraStandIn.setFrameFile(new File("stubs/data/images/11947.png").getAbsolutePath());
		CaptureActivity blank = start(CaptureActivity.class, to(CaptureActivity.class));
		assertFalse(blank.isFinishing());
		assertNull(shadowOf(blank).getNextStartedActivity());

		CameraStandIn.setFrameFile(qr("999").getPath());
		CaptureActivity wrong = start(CaptureActivity.class, to(CaptureActivity.class));
		// 999 decodes but is no exhibit number, and the scanner's toast differs from the search
		// screen's.
		assertEquals("二维码中的编号不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wrong).getNextStartedActivity());
	}

	@Test
	public void aboutUsShowsItsTexts() {
		AboutUsActivity about = start(AboutUsActivity.class, to(AboutUsActivity.class));
		// The first text is a fixed prefix, led by two full-width spaces, joined to the
		// about_belmerix string.
		assertEquals("　　Sample  & Partners" + about.getString(R.string.about_belmerix), ((TextView) about.findViewById(R.id.textview)).getText().toString());
		assertEquals(about.getString(R.string.about_belmerix2), ((TextView) about.findViewById(R.id.textview2)).getText().toString());
	}

	@Test
	public void theDataPackageDownloadFetchesEveryImageWithProgressAndFinishesTwiceInARow() throws Exception {
		// Runs twice: the second run finds the images already saved and must still reach 100% and
		// close.
		for (int run = 0; run < 2; run++) {
			DownLoadImagesActivity down = start(DownLoadImagesActivity.class, to(DownLoadImagesActivity.class));
			SeekBar bar = (SeekBar) down.findViewById(R.id.seekbar);
			assertEquals(100, bar.getMax());
			// The screen finishes itself once done, and the progress and text are checked only
			// after that.
			StubMuseum.waitFor("download finished", down::isFinishing);
			assertEquals(100, bar.getProgress());
			assertEquals("正在下载数据包(100%)", ((TextView) down.findViewById(R.id.textview)).getText().toString());
			assertEquals("数据包下载完成...", ShadowToast.getTextOfLatestToast());
			// Every image in the static list must have its PNG saved, named by its image id.
			for (ImageBean image : DownLoadImagesActivity.ImageBeans)
				assertTrue(new File(Variable.imagedownloadPath + image.getImageid() + ".png").exists());
		}
		// an empty image table: nothing to fetch, and the screen says so and closes
		MyDatabase.getInstance(host).execSQL("delete from image");
		DownLoadImagesActivity none = start(DownLoadImagesActivity.class, to(DownLoadImagesActivity.class));
		StubMuseum.waitFor("nothing to download", none::isFinishing);
		assertEquals("数据包下载完成...", ShadowToast.getTextOfLatestToast());
	}
}
