/*
 * Opens the live screen from the launcher and exercises it against the shared camera managers.
 * Some tests join WiFi first and wait for connect_status; others stay offline. Checks read the
 * screen's views, toasts, the drawable resource behind the record icon, and files that appear in
 * the snapshot and record folders. Recording tests also reach into the screen's private minute and
 * second counters and pause the library's looper threads to force an ordering. The WiFi icon is
 * driven by sending RSSI and state broadcasts through the app.
 */
package com.cybevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevan.ffcamlib.Ipcameral;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

/** The live screen on the default path, with the stand-in camera of stubs/. */
public class LiveViewTest extends AppTest {
	/**
	 * Kept in a field so the launcher screen stays referenced while the live screen runs.
	 */
	private MainActivity main;

	/** Main screen, Start: the live screen. */
	private NewStartActivity openLive() throws Exception {
		main = launch();
		tap(main, R.id.starticonv);
		return next(main);
	}

	/**
	 * WiFi is joined before the live screen opens, then the test waits on the manager that the
	 * screen itself uses.
	 */
	private NewStartActivity openConnected() throws Exception {
		joinWifi();
		NewStartActivity live = openLive();
		waitFor("the camera to connect", () -> NewStartActivity.camera_mgr.connect_status);
		return live;
	}

	private static int recordIcon(NewStartActivity live) {
		// Compares the resource id the icon's drawable was created from, such as video_sel or
		// video_nor.
		return shadowOf(((ImageView) live.findViewById(R.id.record)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void onWifiTheCameraConnectsAndFramesShow() throws Exception {
		NewStartActivity live = openConnected();
		View video = live.findViewById(R.id.sView);
		waitFor("the video view to show", () -> video.getVisibility() == View.VISIBLE);
		// lastMap is polled until the first decoded frame sets it.
		waitFor("a frame", () -> MyApplication.newcamera.lastMap != null);
	}

	@Test
	public void photoSavesTheNextFrame() throws Exception {
		NewStartActivity live = openConnected();
		String folder = FileManageSys.get_snapshot_path();
		tap(live, R.id.take_photo);
		// The toast is shown at once, while the file is written later on another thread.
		assertEquals("Save successfully ...", ShadowToast.getTextOfLatestToast());
		// The library's thread makes the file before it writes the picture into it.
		waitFor("a photo written", () -> files(folder, ".jpg").length == 1 && files(folder, ".jpg")[0].length() > 0);
	}

	@Test
	public void withoutACameraPhotoAndRecordSaveNothing() throws Exception {
		NewStartActivity live = openLive();
		tap(live, R.id.take_photo);
		// Both buttons give the same toast offline and leave the snapshot and record folders
		// empty.
		assertEquals("The camera is not connected", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		tap(live, R.id.record);
		assertEquals("The camera is not connected", ShadowToast.getTextOfLatestToast());
		assertEquals(0, files(FileManageSys.get_snapshot_path(), "").length);
		assertEquals(0, files(FileManageSys.get_record_path(), "").length);
		// Offline, the record tap must not leave the manager recording.
		assertFalse(NewStartActivity.camera_mgr.record_status());
	}

	@Test
	public void recordWritesVideoAndCoverWhileTheCounterRuns() throws Exception {
		NewStartActivity live = openConnected();
		String folder = FileManageSys.get_record_path();
		TextView counter = live.findViewById(R.id.record_time);
		tap(live, R.id.record);
		waitFor("the counter", () -> counter.getVisibility() == View.VISIBLE);
		// While recording, the icon is switched to video_sel.
		assertEquals(R.drawable.video_sel, recordIcon(live));
		waitFor("a cover", () -> files(folder, ".jpg").length == 1);
		File video = files(folder, ".mov")[0];
		String cover = files(folder, ".jpg")[0].getName();
		// The cover shares the recording's base name: x.mov pairs with x.jpg, which is the pairing
		// the video gallery relies on.
		assertEquals(video.getName().replace(".mov", ".jpg"), cover);
		// The counter reads mm:ss and reaches 00:01 after one tick.
		waitFor("one second", () -> "00:01".equals(counter.getText().toString()));
		tap(live, R.id.record);
		waitFor("the counter to hide", () -> counter.getVisibility() == View.GONE);
		assertEquals("00:00", counter.getText().toString());
		assertEquals(R.drawable.video_nor, recordIcon(live));
		long size = video.length();
		assertTrue("frames recorded", size > 0);
		// If the file size is unchanged 200 ms after stopping, no frames were written after the
		// stop.
		Thread.sleep(200);
		assertEquals("recording stopped", size, video.length());
	}

	@Test
	public void recordingStopsAtSixtyMinutes() throws Exception {
		NewStartActivity live = openConnected();
		TextView counter = live.findViewById(R.id.record_time);
		tap(live, R.id.record);
		waitFor("the counter", () -> counter.getVisibility() == View.VISIBLE);
		// Starts from 59:59 so the next tick reaches 60:00 and the stop runs within seconds.
		countToTheLastSecond(live);
		waitFor("the recording to stop", () -> !NewStartActivity.camera_mgr.record_status());
		waitFor("the counter to hide", () -> counter.getVisibility() == View.GONE);
		// Stopped on the UI thread, in turn with the tick's own 60:00: the counter is reset last.
		assertEquals("00:00", counter.getText().toString());
		assertEquals(R.drawable.video_nor, recordIcon(live));
	}

	@Test
	public void recordingStoppedBeforeItsFirstFrameLeavesTheVideoGoingOn() throws Exception {
		NewStartActivity live = openConnected();
		// The library draws and saves frames on its own looper thread: paused, it draws none
		// between the two taps.
		List<Looper> library = ShadowLooper.getAllLoopers().stream()
				.filter(looper -> looper != Looper.getMainLooper() && looper.getThread().isAlive())
				.collect(Collectors.toList());
		// Paused loopers queue work instead of running it, so both taps happen before any frame is
		// handled.
		library.forEach(ShadowLooper::pauseLooper);
		tap(live, R.id.record);
		tap(live, R.id.record);
		// A frame comes meanwhile; it is drawn after the recording has stopped.
		waitFor("a frame to draw", () -> library.stream().anyMatch(looper -> !shadowOf(looper).isIdle()));
		library.forEach(looper -> shadowOf(looper).idle());
		// The queued work is run before unpausing, so the frame is handled only after both taps.
		library.forEach(ShadowLooper::unPauseLooper);
		assertFalse(NewStartActivity.camera_mgr.record_status());
		tap(live, R.id.take_photo);
		waitFor("a photo drawn after the recording", () -> files(FileManageSys.get_snapshot_path(), ".jpg").length == 1);
		assertEquals(1, files(FileManageSys.get_record_path(), ".mov").length);
		// The stopped recording leaves its .mov file but never writes a cover, while photos still
		// work.
		assertEquals("no cover", 0, files(FileManageSys.get_record_path(), ".jpg").length);
	}

	@Test
	public void backAfterTheCameraDropsClosesTheScreen() throws Exception {
		NewStartActivity live = openConnected();
		View video = live.findViewById(R.id.sView);
		ImageView wifi = live.findViewById(R.id.wifi);
		ShadowWifiManager.setSignalLevelInPercent(1f);
		Intent fullSignal = new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -40);
		app.sendBroadcast(fullSignal);
		// Full signal first, so the drop's reset to level 0 can be seen.
		waitFor("the video and full signal", () -> video.getVisibility() == View.VISIBLE && wifi.getDrawable().getLevel() == 4);
		// The library reports the camera gone.
		Ipcameral.getInstance().cameraStatusChangedCallback(2);
		waitFor("the video to hide", () -> video.getVisibility() == View.GONE);
		// When the camera drops, the icon is reset to 0 even though WiFi is still on.
		assertEquals(0, wifi.getDrawable().getLevel());
		app.sendBroadcast(fullSignal);
		// The drop does not stop the receiver: a new RSSI broadcast sets level 4 again.
		waitFor("the icon to follow the signal again", () -> wifi.getDrawable().getLevel() == 4);
		tap(live, R.id.back);
		// close asserts that Back finished the screen, then pauses, stops and destroys it.
		close(live);
	}

	@Test
	public void wifiIconFollowsTheSignal() throws Exception {
		NewStartActivity live = openLive();
		ImageView wifi = live.findViewById(R.id.wifi);
		// Robolectric's WifiManager gives the level from this share of the full signal.
		ShadowWifiManager.setSignalLevelInPercent(1f);
		app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -40));
		waitFor("full signal", () -> wifi.getDrawable().getLevel() == 4);
		// With five levels, a share of 1 gives the top index 4, and 0.5 gives 2.
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -75));
		waitFor("half signal", () -> wifi.getDrawable().getLevel() == 2);
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		// No level change is expected, so the looper is idled once and the level is checked
		// directly rather than polled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, wifi.getDrawable().getLevel());
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		// Only WIFI_STATE_DISABLED resets the icon to 0; ENABLED leaves it unchanged.
		waitFor("WiFi off", () -> wifi.getDrawable().getLevel() == 0);
	}

	@Test
	public void filesOpensTheGalleriesAndBackCloses() throws Exception {
		NewStartActivity live = openLive();
		tap(live, R.id.files);
		// Files starts FilesActivity without finishing the live screen; only Back finishes it.
		assertEquals(FilesActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
		tap(live, R.id.back);
		assertTrue(live.isFinishing());
	}
}
