/*
 * Stand-in for the device camera. The app's QR CaptureActivity and the metaio stand-in take
 * their camera frame from here: the image file chosen by the person running the app, set with
 * setFrameFile(path) or the system property "camera.frame".
 */
package stub.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CameraStandIn {

	private static String frameFile;

	public static void setFrameFile(String path) {
		frameFile = path;
	}

	/**
	 * The current camera frame, or null when no image file is chosen or it does not decode.
	 */
	public static Bitmap frame() {
		String path = frameFile != null ? frameFile : System.getProperty("camera.frame");
		if (path == null)
			return null;
		return BitmapFactory.decodeFile(path);
	}
}
