package com.cybevia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Runs the app under Robolectric from its launcher activity, screen by screen as a user opens them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	private final Map<Activity, ActivityController<? extends Activity>> opened = new HashMap<>();

	@Before
	public void useThisTestsManagers() {
		app = RuntimeEnvironment.getApplication();
		// Robolectric makes a new MyApplication, with new managers, for each test but keeps static
		// fields for the whole JVM, while the library calls back the newest manager.
		NewStartActivity.camera_mgr = MyApplication.newcamera;
		StartActivity.camera_mgr = MyApplication.camera;
		// Robolectric's graphics natives set up their NIO buffer classes on first use. Made first
		// on the library's frame thread, that now and then uses the JNIEnv of another thread and
		// ends the JVM, so the first use is made here, on the test's thread.
		Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565).copyPixelsFromBuffer(ByteBuffer.allocate(2));
	}

	@After
	public void stopCamera() {
		// The library outlives the test: a camera left connected would send its frames on.
		MyApplication.newcamera.stopPlay();
	}

	/** Starts the activity that the manifest's MAIN/LAUNCHER intent names, as a launcher does. */
	protected MainActivity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no launcher activity", info);
		intent.setClassName(app, info.activityInfo.name);
		return (MainActivity) open(intent);
	}

	/** Opens the screen that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return (T) open(intent);
	}

	@SuppressWarnings("unchecked")
	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.put(controller.get(), controller);
		return controller.get();
	}

	/** Ends a screen that has finished, as Android then does: pause, stop, destroy. */
	protected void close(Activity screen) {
		assertTrue("the screen has not finished", screen.isFinishing());
		opened.get(screen).pause().stop().destroy();
	}

	/** Taps a view of the screen. */
	protected static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** The files in folder whose names end with suffix. */
	protected static File[] files(String folder, String suffix) {
		File[] found = new File(folder).listFiles((dir, name) -> name.endsWith(suffix));
		return found == null ? new File[0] : found;
	}

	/**
	 * Sets a live screen's recording counter to 59:59, so its next tick, a second later, ends the
	 * sixtieth minute.
	 */
	protected static void countToTheLastSecond(Activity live) throws Exception {
		for (String field : new String[] { "min", "sec" }) {
			Field counter = live.getClass().getDeclaredField(field);
			counter.setAccessible(true);
			counter.setInt(live, 59);
		}
	}

	/** Puts the phone on a WiFi network. */
	protected void joinWifi() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("CAMERA-WIFI");
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** Runs the main looper until what holds; fails after five seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
