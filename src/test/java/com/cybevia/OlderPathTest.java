/*
 * Tests the live camera screen reached when MyApplication.newipbool is false. Setup goes from
 * MainActivity's Start icon to StartActivity and polls until the static StartActivity.camera_mgr
 * reports play_status with the video view visible, so each test starts with live video. Tests
 * drive that manager and check results through the FileManageSys folders and view visibility.
 * Since newipbool is static, teardown sets it back to true.
 */
package com.cybevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** With newipbool false, Start opens StartActivity, which drives the camera through CameraManage. */
public class OlderPathTest extends AppTest {
	private ActivityController<StartActivity> screen;
	private StartActivity live;
	private View video;

	@Before
	public void openOlderLiveScreen() throws Exception {
		// Set before the Start tap, since this flag chooses which screen the tap opens.
		MyApplication.newipbool = false;
		MainActivity main = launch();
		tap(main, R.id.starticonv);
		// Builds StartActivity from the intent MainActivity actually started, so it gets the same
		// extras, then runs it up to resumed.
		screen = Robolectric.buildActivity(StartActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		live = screen.get();
		video = live.findViewById(R.id.sView);
		waitFor("the video to play", () -> StartActivity.camera_mgr.play_status && video.getVisibility() == View.VISIBLE);
	}

	@After
	public void backToTheDefaultPath() {
		MyApplication.newipbool = true;
	}

	@Test
	public void connectsPlaysAndTakesPhotosAndRecordings() throws Exception {
		assertTrue(StartActivity.camera_mgr.connect_status);
		waitFor("a frame", () -> MyApplication.newcamera.lastMap != null);
		tap(live, R.id.take_photo);
		// Exactly one .jpg in the snapshot folder shows one tap saved one photo.
		waitFor("a photo", () -> files(FileManageSys.get_snapshot_path(), ".jpg").length == 1);
		tap(live, R.id.record);
		// Once recording runs, the record folder holds one .jpg and the counter is shown; the .mov
		// is checked next.
		waitFor("a recording", () -> files(FileManageSys.get_record_path(), ".jpg").length == 1
				&& live.findViewById(R.id.record_time).getVisibility() == View.VISIBLE);
		assertEquals(1, files(FileManageSys.get_record_path(), ".mov").length);
		// The record button toggles, so a second tap stops recording.
		tap(live, R.id.record);
		waitFor("the recording to stop", () -> live.findViewById(R.id.record_time).getVisibility() == View.GONE);
		assertFalse(StartActivity.camera_mgr.record_status());
		tap(live, R.id.files);
		assertEquals(FilesActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
		tap(live, R.id.back);
		assertTrue(live.isFinishing());
	}

	@Test
	public void recordingStopsAtSixtyMinutes() throws Exception {
		TextView counter = live.findViewById(R.id.record_time);
		tap(live, R.id.record);
		waitFor("the counter", () -> counter.getVisibility() == View.VISIBLE);
		countToTheLastSecond(live);
		waitFor("the recording to stop", () -> !StartActivity.camera_mgr.record_status()
				&& counter.getVisibility() == View.GONE);
		// After the automatic stop, the counter shows the time string resource again.
		assertEquals(live.getString(R.string.time), counter.getText().toString());
	}

	@Test
	public void videoGoesOnAfterPauseAndResume() throws Exception {
		// Going through the controller runs the real pause and resume callbacks on the same
		// instance.
		screen.pause().resume();
		assertTrue(StartActivity.camera_mgr.play_status);
		assertEquals(View.VISIBLE, video.getVisibility());
		// The view is drawn into again: the next frame is saved.
		tap(live, R.id.take_photo);
		waitFor("a photo", () -> files(FileManageSys.get_snapshot_path(), ".jpg").length == 1);
	}

	@Test
	public void disconnectStopsRecordingAndVideoUntilTheNextConnect() throws Exception {
		tap(live, R.id.record);
		waitFor("recording", () -> StartActivity.camera_mgr.record_status());
		// Disconnects on the manager directly, then checks that playing, recording and the video
		// view all stop.
		StartActivity.camera_mgr.disconnect();
		waitFor("the video to stop", () -> !StartActivity.camera_mgr.play_status);
		assertFalse(StartActivity.camera_mgr.connect_status);
		assertFalse(StartActivity.camera_mgr.record_status());
		assertEquals(View.GONE, video.getVisibility());
		// Reconnecting alone must bring the video back without reopening the screen.
		StartActivity.camera_mgr.connect();
		waitFor("the video to show again", () -> StartActivity.camera_mgr.play_status && video.getVisibility() == View.VISIBLE);
	}
}
