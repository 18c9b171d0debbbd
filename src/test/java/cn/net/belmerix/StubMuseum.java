/*
 * Starts and shares the stub server and replays the app's start-up for the other test classes.
 * start() keeps one server per JVM in a system property, because each Robolectric sandbox loads
 * its own copy of these classes and their static fields. splash() and launch() build
 * SplashActivity and Home on top of that server, and await() drains the app's AsyncTasks. splash()
 * turns real view animations on for the rest of its test, and start() turns them off again at the
 * first call from a later test.
 */
package cn.net.belmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import cn.net.belmerix.db.MyDownloadDB;
import cn.net.belmerix.expo.activity.AbsSplashActivity;
import cn.net.belmerix.museum.ui.HomeActivity;
import cn.net.belmerix.museum.ui.SplashActivity;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;
import stub.server.MuseumServer;

/**
 * Shared test helper: the stub museum server (stubs/) on 127.0.0.1:18080, the manifest's server,
 * and the app's start-up sync against it.
 */
public class StubMuseum {
	public static final int PORT = 18080;
	/**
	 * The system property key under which the running server is kept, visible to every class
	 * loader in the JVM.
	 */
	private static final String KEY = "cn.net.belmerix.StubMuseum";
	/**
	 * Compared by identity with the current application, which Robolectric creates anew for each
	 * test.
	 */
	private static Object launchedIn; // the application of the test that ran splash()

	/**
	 * Starts the server once per JVM with stubs/data (uploads go to a new folder under target/),
	 * mounts external storage for this test, and returns the server.
	 */
	public static synchronized MuseumServer start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only a call from a new test resets the flag; within the test that ran splash(), real
		// animations stay on.
		if (RuntimeEnvironment.getApplication() != launchedIn) {
			ShadowView.setUseRealViewAnimations(false); // Robolectric's default, but after launch()
		}
		Object running = System.getProperties().get(KEY);
		// A server from this class loader is reused as it is, including any version a test set on
		// it.
		if (running instanceof MuseumServer) {
			return (MuseumServer) running;
		}
		// A server from another loader cannot be cast to this loader's MuseumServer, so it is
		// stopped by reflection.
		if (running != null) {
			// started by another Robolectric sandbox's class loader: hand the port over to this one
			running.getClass().getMethod("stop").invoke(running);
		}
		File target = new File("target");
		target.mkdirs();
		// Each new server gets its own upload folder, named museum-run plus a generated suffix.
		File run = Files.createTempDirectory(target.toPath(), "museum-run").toFile();
		MuseumServer server = null;
		// another checkout's test run on this machine may hold the port: wait for it (15 min at most)
		for (int i = 0; server == null; i++) {
			try {
				server = MuseumServer.start(PORT, new File("stubs/data"), run);
			} catch (java.io.UncheckedIOException e) {
				// Only a BindException, meaning the port is still held, is retried; after 180
				// tries of 5 s, 900 s in all, the error is thrown.
				if (i == 180 || !(e.getCause() instanceof java.net.BindException)) {
					throw e;
				}
				Thread.sleep(5000);
			}
		}
		// Stored before returning, so later tests and other sandboxes find it under KEY.
		System.getProperties().put(KEY, server);
		return server;
	}

	/**
	 * As SplashActivity does it: installs the local database, reads the config and runs
	 * MyDownloadDB (register and all tables) to its end. Returns MyDownloadDB's result.
	 */
	public static boolean sync(Activity a) throws Exception {
		start();
		AbsSplashActivity.initDatabase(a, true, R.raw.database);
		new MConfig(a).initConfig();
		MyDownloadDB task = new MyDownloadDB(a);
		task.execute(a);
		// Blocks the test thread for up to 60 s waiting for the task's result, and throws
		// TimeoutException if none comes.
		boolean done = task.get(60, TimeUnit.SECONDS);
		// Then runs what the task posted to the main thread, such as its onPostExecute.
		ShadowLooper.idleMainLooper();
		return done;
	}

	/** A phone screen (720x1280 px) that holds the home dials; for @Config(qualifiers = ...). */
	public static final String PHONE = "w360dp-h640dp-xhdpi";

	/**
	 * Starts the app as a user does: SplashActivity (database, config, register and sync from the
	 * server), then, after its 3 s wait, the HomeActivity it starts. Returns the home screen.
	 */
	public static HomeActivity launch() throws Exception {
		SplashActivity splash = splash();
		// The splash starts Home after 3 s of the looper's clock, and that intent, taken from the
		// splash's queue, builds the Home returned.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent home = Shadows.shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
	}

	/** Starts SplashActivity and waits for the sync it starts. */
	public static SplashActivity splash() throws Exception {
		start();
		// is_child is static and may still hold a value set by an earlier test, so each start
		// resets it.
		HomeActivity.is_child = false; // as in a new process
		// View animations as Android runs them: they move only as the screen draws (here when a
		// test draws it), so they do not end by themselves. Home's background animates without
		// end, and Robolectric's own animation runner would keep the main looper busy for ever.
		ShadowView.setUseRealViewAnimations(true);
		launchedIn = RuntimeEnvironment.getApplication();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		await();
		return splash;
	}

	/**
	 * Waits for the AsyncTasks started so far (they run one after another) and runs what they
	 * post to the main thread.
	 */
	public static void await() throws Exception {
		// This empty task is queued behind the others. execute() runs tasks on AsyncTask's serial
		// executor, so get() returns only after every task queued before it has finished.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				return null;
			}
		}.execute().get(60, TimeUnit.SECONDS);
		// The results those tasks posted run only when the main looper is idled.
		ShadowLooper.idleMainLooper();
	}

	/** The next screen started in the app. */
	public static Intent next() {
		// Each call removes the oldest queued start and returns null once none is left, which
		// SplashTest's drain loops stop on.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next screen started, checked against the one expected. */
	public static Intent opened(Class<?> screen) {
		Intent next = next();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Runs the main looper 20 ms (of its clock) at a time until ok holds, for up to 20 s. */
	public static void waitFor(String what, BooleanSupplier ok) throws InterruptedException {
		// The limit is in real time. Each step sleeps 20 ms of real time, giving background
		// threads time to run, then advances the looper by 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!ok.getAsBoolean()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Taps the home dials in turn: item k of the dial shown (the icon where its points put it), or
	 * its centre for -1. The menu button shows the dials first when they are hidden.
	 */
	public static void tap(Activity home, int... items) throws Exception {
		// The dial tapped is read again as the first child before each item, so a tap that changes
		// the dial shown is followed.
		ViewGroup dials = (ViewGroup) home.findViewById(R.id.home_LinearLayout);
		if (dials.getVisibility() != View.VISIBLE) {
			home.findViewById(R.id.title_menu).performClick();
		}
		for (int k : items) {
			View dial = dials.getChildAt(0);
			Object at = dial;
			if (k >= 0) {
				// points may be a List or an array, and item k's x and y fields give its icon's
				// position.
				Object points = field(dial, "points");
				at = points instanceof List ? ((List<?>) points).get(k) : ((Object[]) points)[k];
			}
			// A k of -1 taps at the dial's own mPointX and mPointY, its centre.
			float x = ((Number) field(at, k < 0 ? "mPointX" : "x")).floatValue();
			float y = ((Number) field(at, k < 0 ? "mPointY" : "y")).floatValue();
			// Only an up is sent, at time 0, with no down before it.
			dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	/** A field of the object's class or of a class it extends. */
	public static Object field(Object o, String name) throws Exception {
		// Walks from the object's class up through its superclasses, and the first class that
		// declares name wins.
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// Once the class with no superclass is reached, the field exists nowhere and the
				// NoSuchFieldException is rethrown.
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}
}
