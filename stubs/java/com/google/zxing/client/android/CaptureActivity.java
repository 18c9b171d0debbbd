// Stand-in for the CaptureActivity of zxing's Android client (outside code that no registry serves):
// it reads the camera stand-in's frame, decodes the QR code in it with zxing core and opens the
// exhibit whose number it carries, as the app's search screen expects.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.museum.ui.MustSeeDetailActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import stub.camera.CameraStandIn;

/**
 * 二维码扫描：解码相机画面中的二维码，内容为展品编号，编号正确时打开展品详情
 */
public class CaptureActivity extends Activity {

	private ImageView preview;
	private TextView hint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		preview = new ImageView(this);
		layout.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		hint = new TextView(this);
		hint.setTextColor(Color.WHITE);
		hint.setText("将二维码放入框内，即可自动扫描");
		layout.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// One still image is decoded once per onResume, whereas zxing's CaptureActivity keeps
		// decoding live preview frames until one succeeds.
		Bitmap frame = CameraStandIn.frame();//相机画面
		preview.setImageBitmap(frame);
		String code = decode(frame);
		if (code == null) {
			hint.setText("未扫描到二维码");
			return;
		}
		PlaceBean placeBean = findPlace(code.trim());
		if (placeBean == null) {
			Toast.makeText(this, "二维码中的编号不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, MustSeeDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("placebean", placeBean);
		intent.putExtras(bundle);
		intent.putExtra("flg", "ExhibitorProductS");
		// zxing's CaptureActivity returns or shows the decoded text; this one opens the app's
		// exhibit page itself instead.
		startActivity(intent);
		finish();
	}

	/**
	 * 解码画面中的二维码，没有时返回null
	 */
	private String decode(Bitmap frame) {
		if (frame == null)
			return null;
		int width = frame.getWidth(), height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			// Only QR codes are tried, whereas zxing's CaptureActivity by default also reads other
			// barcode formats.
			return new QRCodeReader().decode(bitmap).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * 按编号（place.symbol）查找展品
	 */
	private PlaceBean findPlace(String symbol) {
		Cursor cursor = MyDatabase.getInstance(this).rawQuery("select placeid from place where symbol = ?",
				new String[] { symbol });
		String placeid = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return placeid == null ? null : new DBSearch(this).getPlaceBeanbyId(placeid);
	}
}
