/*
 * Launches the app through StubMuseum and saves what the reached screen draws as a PNG under
 * target/. NATIVE graphics mode makes the drawing produce real pixels, and the bitmap takes the
 * decor view's size, which the PHONE qualifiers set.
 */
package cn.net.belmerix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (not a test CI runs): the stub server, then the app from SplashActivity
 * as a user starts it, to the screen it reaches; prints that screen and saves a screenshot.
 * mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StubMuseum.PHONE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity screen = StubMuseum.launch();
		System.out.println("StartApp: SplashActivity reached " + screen.getClass().getName());
		View decor = screen.getWindow().getDecorView();
		// The bitmap takes its size from the laid-out decor view, and createBitmap rejects a width
		// or height of zero.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File png = new File("target/StartApp-" + screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("StartApp: screenshot " + png.getAbsolutePath());
	}
}
