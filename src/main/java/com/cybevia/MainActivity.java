/*
 * Entry screen that places a start button and a help button, picks one of two camera managers held
 * by MyApplication, and routes taps to the matching live screen or to help. With the newer manager
 * it begins playback at once. Otherwise it registers itself as the older manager's listener, and a
 * CONNECTED report in on_connect posts message 1 to a main-thread Handler that calls play_video.
 * onResume renews that registration, and onDestroy stops video, releases the manager and ends the
 * process.
 */
package com.cybevia;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevan.ffcamlib.CameraManagel;

public class MainActivity extends BaseActivity implements
		CameraManage.live_ui_listerner {
	private int width = MyApplication.width;
	private int height = MyApplication.height;
	/**
	 * Both managers and the newipbool flag are read from MyApplication once, when the activity
	 * object is created, and newipbool fixes which manager this screen uses.
	 */
	public CameraManage camera_mgr = MyApplication.camera;
	private CameraManagel new_camera_mgr = MyApplication.newcamera;
	private boolean newipbool = MyApplication.newipbool;
	private ImageView starticon;
	private ImageView helpicon;
	private ImageView mainicon;
	private ImageView smlogo;
	private TextView maintext;
	/**
	 * One Intent is shared by both click listeners, and each tap resets its target class before
	 * starting the activity.
	 */
	Intent intent = new Intent();
	private Handler UI_Handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		starticon = (ImageView) findViewById(R.id.starticonv);
		helpicon = (ImageView) findViewById(R.id.helpiconv);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins((int) ((width - height * 0.15 * 5.8) / 2),
				(int) (height * 0.08), 0, 0);
		params.width = (int) (height * 0.15 * 5.8);
		params.height = (int) (height * 0.15);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins((int) ((width - height * 0.386) / 2),
				(int) ((height - height * 0.386) / 2), 0, 0);
		params2.width = (int) (height * 0.386);
		params2.height = (int) (height * 0.386);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The start button is centred horizontally at 71.5% of screen height and is 3.5 times as
		// wide as it is tall; on a 1920x1080 screen that is 453x129 px at left 733, top 772.
		params3.setMargins(
				(int) ((width - height * 0.12 * 3.5) / 2),
				(int) (height * 0.715), 0, 0);
		params3.width = (int) (height * 0.12 * 3.5);
		params3.height = (int) (height * 0.12);
		starticon.setLayoutParams(params3);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params4.setMargins(
				(int) ((width - height * 0.031 * 25) / 2),
				(int) (height * 0.93),
				0, 0);
		params4.width = (int) (height * 0.031 * 25);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				(int)(height * 0.1 * 1.67), (int) (height * 0.1));
		// The help button is 1.67 times as wide as it is tall and is anchored at 80% of the width
		// and 74.8% of the height; on a 1920x1080 screen it is 180x108 px at left 1536, top 807.
		params5.setMargins(
				(int) (width * 0.8),
				(int) (height * 0.748), 0, 0);
		helpicon.setLayoutParams(params5);
		starticon.setOnClickListener(new StartListener());
		helpicon.setOnClickListener(new HelpListener());
		if (newipbool)
		{
			new_camera_mgr.play_video();
		}
		else
		{
			camera_mgr.set_live_listener(this);
			camera_mgr.setContext(this);
			// The Handler is created on the main thread during onCreate, so its messages run
			// there; it exists only in this branch, and on_connect posts to it.
			UI_Handler = new Handler() {
			    @SuppressLint("HandlerLeak")
				@Override
			    public void handleMessage(Message msg) {
			        super.handleMessage(msg);
			        System.out.println("--------MainActivity handleMessage--------: "+msg.what);
			        switch (msg.what) {
			        case 1:
			        	camera_mgr.play_video(null);
			            break;
			        default:
			            break;
			        }
			    }
			};
		}
	}

	class StartListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Routes to the live screen that matches the manager chosen at startup.
			if (newipbool)
			{
				intent.setClass(MainActivity.this, NewStartActivity.class);
				MainActivity.this.startActivity(intent);
			}
			else
			{
				intent.setClass(MainActivity.this, StartActivity.class);
				MainActivity.this.startActivity(intent);
			}
		}
	}

	class HelpListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			intent.setClass(MainActivity.this, HelpActivity.class);
			MainActivity.this.startActivity(intent);
		}
	}

	protected void onResume() {

		// Registration is repeated on every resume, so this activity again becomes the older
		// manager's listener and context after another screen was on top.
		if (!newipbool)
		{
			camera_mgr.set_live_listener(this);
			camera_mgr.setContext(this);
		}
		System.out.println("-------------------------on Resume()-----------------------");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (newipbool)
		{
			new_camera_mgr.stop_video();
			new_camera_mgr.exitApk();
		}
		else
		{
			// stop_video is called only while play_status reports playback, but the manager is
			// always disconnected and released.
			if (camera_mgr.play_status)
				camera_mgr.stop_video();
			camera_mgr.disconnect();
			camera_mgr.exitApk();
		}
		System.exit(0);
		ActivityManager activityMgr = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(this.getPackageName());
		System.exit(0);

	}

	protected void onPause() {
		super.onPause();
		System.out.println("-------------------------on Pause()-----------------------");
	}

	@Override
	public void on_video(int error, int code)
	{
		
	}
	
	@Override
	public void on_connect(int error, int code)
	{
		System.out.println("--------: "+error+", status: "+code);
        // CONNECTED triggers playback. Every other code sends message 2, which
        // the handler does nothing with.
        switch (code) {
        case CameraManagel.CONNECTED:
        	UI_Handler.sendEmptyMessage(1);
        	break;
        default:
        	UI_Handler.sendEmptyMessage(2);
        	break;
        }
	}
	
	@Override
	public void on_record(int result)
	{
		 
	}

}
