/*
 * Drives the shared CameraManagel through calls the screens do not make: it draws into two views,
 * changes the 3D flag, sends control bytes, and sets and reads a parameter. Photo and cover files
 * prove that frames keep arriving. A second test captures System.out around Ipcameral's serial and
 * board callbacks and checks the printed values.
 */
package com.cybevia;

import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.zenvevan.ffcamlib.CameraManagel;
import com.zenvevan.ffcamlib.Ipcameral;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** CameraManagel's calls for other callers reach the library's natives. */
public class CameraCallsTest extends AppTest {
	@Test
	public void threeDViewControlDataAndParameters() throws Exception {
		CameraManagel camera = MyApplication.newcamera;
		// Callbacks go to the app's CameraManage, which keeps the connect status in step.
		camera.set_live_listener(MyApplication.camera);
		camera.setContext(app);
		camera.set_3dview(new SurfaceView(app), new SurfaceView(app));
		camera.set3dDisplay(true);
		assertTrue(camera.get3dDisplay());
		camera.startPlay();
		camera.play_video();
		// Polls the manager's own connect_status, which the library's connect callback sets.
		waitFor("the camera to connect", () -> camera.connect_status);
		// Each frame is drawn into both views: a photo, then a cover after it, show the drawing
		// goes on in 3D.
		camera.snapshot();
		waitFor("a photo", () -> files(FileManageSys.get_snapshot_path(), ".jpg").length == 1);
		camera.startRecord();
		waitFor("a cover", () -> files(FileManageSys.get_record_path(), ".jpg").length == 1);
		camera.stopRecord();
		camera.stop_video();
		// The length argument matches the four bytes sent. This and the next two calls assert
		// nothing, so they pass if they return without throwing.
		camera.sendCtrlData(new byte[] { 0x66, 0x01, 0x02, (byte) 0x99 }, 4);
		camera.setParameter("brightness", (char) 7);
		camera.getParameter("brightness");
	}

	/** What the library prints while it runs. */
	private static String printedBy(Runnable call) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so every print reaches the buffer before the stream is swapped back.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			call.run();
		} finally {
			// Restored in finally, so a throwing call cannot leave the other tests printing into
			// the buffer.
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	@Test
	public void serialAndBoardInfoFromTheCameraPrintTheirValues() throws Exception {
		Ipcameral camera = Ipcameral.getInstance();
		assertTrue(printedBy(() -> camera.callBackSerialInfo(2, 8)).endsWith("8"));
		assertTrue(printedBy(() -> camera.callBackSerialInfo(3, 1)).endsWith("1"));
		// Each byte of 0x01020304 is expected as one dotted part, highest byte first.
		assertTrue(printedBy(() -> camera.callBackBoardInfo(2, 0x01020304)).endsWith("1.2.3.4"));
		// The value packs 5 above bit 20 and 7 above bit 10, giving 5250057 in all; only those two
		// fields are checked.
		assertTrue(printedBy(() -> camera.callBackBoardInfo(3, (5 << 20) | (7 << 10) | 9)).contains("id:5  Cli:7  Cus:"));
	}
}
