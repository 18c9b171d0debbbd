/*
 * Stand-in for PanoramaGL's PLView (com.panoramagl, an OpenGL panorama renderer that is not
 * rebuilt here). It is a plain Activity that shows the panorama's image flat in an ImageView and
 * keeps the viewer's settings; only the members PanoramaGL_360 calls exist.
 */
package com.panoramagl;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import javax.microedition.khronos.opengles.GL10;

public class PLView extends Activity {

	private ImageView imageView;
	private PLCamera camera = new PLCamera();
	private PLIPanorama panorama;
	private boolean blocked, accelerometerEnabled, leftRightEnabled, upDownEnabled, sensorialRotation;
	private float accelerometerInterval, accelerometerSensitivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
	}

	/** No GL surface here: the "context" is ready once the activity is created. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		onGLContextCreated(getCurrentGL());
	}

	protected void onGLContextCreated(GL10 gl) {
	}

	/** There is no OpenGL context in the stand-in. */
	public GL10 getCurrentGL() {
		return null;
	}

	public PLCamera getCamera() {
		return camera;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void reset() {
		camera = new PLCamera();
	}

	public void setPanorama(PLIPanorama panorama) {
		this.panorama = panorama;
		PLImage image = panorama == null ? null : panorama.getImage();
		imageView.setImageBitmap(image == null ? null : image.getBitmap());
	}

	public void startSensorialRotation() {
		// Sensor and accelerometer settings are only stored, whereas PanoramaGL's PLView turns the
		// panorama as the device moves.
		sensorialRotation = true;
	}

	public void stopSensorialRotation() {
		sensorialRotation = false;
	}

	public void activateAccelerometer() {
		accelerometerEnabled = true;
	}

	public void setAccelerometerEnabled(boolean enabled) {
		accelerometerEnabled = enabled;
	}

	public void setAccelerometerInterval(float interval) {
		accelerometerInterval = interval;
	}

	public void setAccelerometerSensitivity(float sensitivity) {
		accelerometerSensitivity = sensitivity;
	}

	public void setAccelerometerLeftRightEnabled(boolean enabled) {
		leftRightEnabled = enabled;
	}

	public void setAccelerometerUpDownEnabled(boolean enabled) {
		upDownEnabled = enabled;
	}
}
