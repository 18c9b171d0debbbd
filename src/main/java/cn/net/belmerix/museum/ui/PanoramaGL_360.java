/*
 * Full-screen PanoramaGL view of the spherical image whose file path arrives in the "imagePath"
 * intent extra. onCreate loads the panorama. Once the GL context exists, an overlay with a tilt
 * toggle is added on top. Each toggle click updates tiltEnabled and reloads the panorama. The
 * reload turns on accelerometer-driven rotation, or turns it off, to match.
 */
package cn.net.belmerix.museum.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import cn.net.belmerix.wuhan.museum.R;

import com.panoramagl.PLCylindricalPanorama;
import com.panoramagl.PLIPanorama;
import com.panoramagl.PLImage;
import com.panoramagl.PLSphericalPanorama;
import com.panoramagl.PLView;
import com.panoramagl.utils.PLUtils;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

public class PanoramaGL_360 extends PLView {
	/**
	 * Starts true to match the toggle, which is set checked when the overlay is created.
	 */
	private boolean tiltEnabled = true;
	private Drawable bg;
	private Bitmap bitmap;
	private ToggleButton tb;

	private View.OnClickListener onCilck = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (tb.isChecked()) {
				bg = getResources().getDrawable(R.drawable.on);
				tb.setBackgroundDrawable(bg);
				tiltEnabled = true;
				// Both branches reload the panorama so that loadPanorama applies the sensor
				// settings for the new value of tiltEnabled.
				loadPanorama(0);
			} else {
				bg = getResources().getDrawable(R.drawable.off);
				tb.setBackgroundDrawable(bg);
				tiltEnabled = false;
				loadPanorama(0);
			}
			// After every reload, field-of-view changes on the new camera are switched off.
			PanoramaGL_360.this.getCamera().setFovEnabled(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadPanorama(0);
	}

	@Override
	protected void onGLContextCreated(GL10 gl) {
		super.onGLContextCreated(gl);
		View mainView = getLayoutInflater().inflate(
				R.layout.activity_panoramag_detail, null);
		// MATCH_PARENT makes the overlay cover the whole GL view; it is added only once the
		// GL context exists.
		addContentView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tb = (ToggleButton) mainView.findViewById(R.id.tb);
		// Starting state: checked with the "on" background, in step with tiltEnabled.
		tb.setChecked(true);
		bg = getResources().getDrawable(R.drawable.on);
		tb.setBackgroundDrawable(bg);
		tb.setOnClickListener(onCilck);

		// 100 wide, and the height is 22 * 100 / 47 = 46.8, truncated to 46.
		resetImageSize(tb, 100, 47, 22);
	}

	/**
	 * Only 0 is passed in this class; it loads a spherical panorama from the intent path. Case 3
	 * loads a cylindrical panorama from the home_bg resource with pitch held at 0, and any other
	 * value leaves the panorama null. setBlocked(true) and setBlocked(false) bracket the swap, and
	 * reset() clears the view before the new panorama is set.
	 */
	private void loadPanorama(int i) {
		GL10 gl = getCurrentGL();
		PLIPanorama panorama = null;
		setBlocked(true);
		switch (i) {
		case 0:
			panorama = new PLSphericalPanorama();
			String path = getIntent().getStringExtra("imagePath");
			System.out.println(path);
			File file = new File(path);

			// The decoded bitmap is kept in a field and wrapped as a PLImage for the sphere.
			bitmap = BitmapFactory.decodeFile(path);
			((PLSphericalPanorama) panorama)
					.setImage(gl, PLImage.imageWithBitmap(bitmap, false));
			break;

		case 3:
			PLCylindricalPanorama plCylindricalPanorama = new PLCylindricalPanorama();
			plCylindricalPanorama.setHeightCalculated(false);
			plCylindricalPanorama.getCamera().setPitchRange(0.0f, 0.0f);
			plCylindricalPanorama.setImage(gl, PLImage.imageWithBitmap(
					PLUtils.getBitmap(this, R.drawable.home_bg), false));
			panorama = plCylindricalPanorama;
			break;
		}
		reset();
		setPanorama(panorama);
		// With tilt on, the view rotates from sensors and samples the accelerometer every 0.033 s
		// at sensitivity 10. Left-right motion is followed and up-down motion is ignored.
		if (tiltEnabled) {
			startSensorialRotation();
			activateAccelerometer();
			setAccelerometerEnabled(true);
			setAccelerometerInterval(0.033f);
			setAccelerometerSensitivity(10);
			setAccelerometerLeftRightEnabled(true);
			setAccelerometerUpDownEnabled(false);
		} else {
			stopSensorialRotation();
			setAccelerometerEnabled(false);
		}
		setBlocked(false);
	}

	/**
	 * Keeps the old aspect ratio. The height is oldHeight * newWidth / oldWidth, computed in float
	 * and truncated to int. The result is set as LinearLayout params on the child.
	 */
	public void resetImageSize(View child, int newWidth, int oldWidth,
			int oldHeight) {
		int newHeight = (int) ((float) oldHeight * newWidth / oldWidth);
		Log.i(getClass().getSimpleName(), "width:" + newWidth + " height:"
				+ newHeight);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(newWidth, newHeight);
		child.setLayoutParams(para);
	}
}
