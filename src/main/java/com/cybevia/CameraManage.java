package com.cybevia;

import android.content.Context;
import android.view.SurfaceView;

import com.zenvevan.ffcamlib.CameraManagel;

/**
 * The older camera interface, over the one CameraManagel that MyApplication makes. It takes the
 * manager's callbacks and passes each status on to its own listener, with an error code of 0.
 */
public class CameraManage implements CameraManagel.new_live_ui_listerner {
	/** Status that on_video reports once frames play into the view. */
	public static final int VIDEO_SHOWN = 5;

	public interface live_ui_listerner {
		public void on_video(int error, int status);
		public void on_connect(int error, int status);
		public void on_record(int result);
	}

	/** true between the camera's connected and disconnected reports. */
	public boolean connect_status = false;
	/** true while frames are pulled from the camera. */
	public boolean play_status = false;

	private CameraManagel camera;
	private live_ui_listerner listener = null;

	public CameraManage(CameraManagel camera) {
		this.camera = camera;
	}

	public void set_live_listener(live_ui_listerner listener) {
		this.listener = listener;
	}

	public void setContext(Context context) {
		camera.setContext(context);
	}

	/** Takes the manager's callbacks and starts the camera; on_connect reports the result. */
	public void connect() {
		camera.set_live_listener(this);
		camera.startPlay();
	}

	public void disconnect() {
		camera.stopPlay();
	}

	/** Pulls frames and draws them into view; a null view pulls them without drawing. */
	public void play_video(SurfaceView view) {
		camera.set_video_view(view);
		camera.play_video();
		play_status = true;
		on_video(VIDEO_SHOWN);
	}

	public void stop_video() {
		camera.stop_video();
		play_status = false;
	}

	public void set_video_view(SurfaceView view) {
		camera.set_video_view(view);
	}

	/** Draws the last frame again into the current view. */
	public void show_last_view() {
		camera.show_last_view();
	}

	public void snapshot() {
		camera.snapshot();
	}

	public boolean record_status() {
		return camera.record_status();
	}

	public void startRecord() {
		camera.startRecord();
	}

	public void stopRecord() {
		camera.stopRecord();
	}

	public void closeSerial() {
		// The library keeps no serial channel open between sendCtrlData calls: nothing to close.
	}

	public void exitApk() {
		camera.exitApk();
	}

	@Override
	public void on_video(int status) {
		if (listener != null)
			listener.on_video(0, status);
	}

	@Override
	public void on_connect(int status) {
		connect_status = status == CameraManagel.CONNECTED;
		if (listener != null)
			listener.on_connect(0, status);
	}

	@Override
	public void on_record(int result) {
		if (listener != null)
			listener.on_record(result);
	}
}
