/*
 * Shows the live camera picture and runs photo, record, files and back buttons over one shared
 * camera manager. The camera callbacks only post numbered messages to UI_Handler, which makes
 * every view change on the main thread. Button clicks call the manager directly, and the record
 * icon and timer change only once on_record reports back. While recording, a Timer counts seconds
 * and minutes and posts TIME_UPDATE with the formatted text. onResume and onPause hand the video
 * surface to the manager and take it back, and onDestroy drops the listener and receiver.
 */
package com.cybevia;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.ffcamlib.CameraManagel;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity implements CameraManage.live_ui_listerner
{
	/**
	 * Static and read once when the class loads, so every instance of this activity works with the
	 * same manager object.
	 */
	public static CameraManage camera_mgr = MyApplication.camera;
	/**
	 * Screen height from MyApplication; every size set in onCreate is scaled from it.
	 */
	private int Y = MyApplication.height;
	
	private LinearLayout linearlayout;
	private ImageView photo, record, files ,wifi,back;
	private Handler UI_Handler;
	private SurfaceView video_view;
	private WifiStateReceiver wifistatereceiver=null;
	IntentFilter filter;
	private Timer timer;
	private TextView record_time;
	private int sec = 0, min = 0;
	private String s, m;
	private final int TIME_UPDATE=100;
	private Toast toast=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.start);
		
		linearlayout = (LinearLayout) findViewById(R.id.aircraftlayout);
		photo = (ImageView) findViewById(R.id.take_photo);
		record = (ImageView) findViewById(R.id.record);
		files = (ImageView) findViewById(R.id.files);
		wifi = (ImageView) findViewById(R.id.wifi);
		back = (ImageView) findViewById(R.id.back);
		record_time = (TextView) findViewById(R.id.record_time);
		video_view = (SurfaceView) findViewById(R.id.sView);
		
		// The bar is a tenth of the screen height tall and each button is 1.626 times that wide:
		// with Y = 1080, the bar is 108 px and each button 175 px.
		linearlayout.getLayoutParams().height = (int) (Y * 0.1);
		photo.getLayoutParams().width = (int) (Y * 0.1 * 1.626);
		record.getLayoutParams().width = (int) (Y * 0.1 * 1.626);
		files.getLayoutParams().width = (int) (Y * 0.1 * 1.626);
		wifi.getLayoutParams().width = (int) (Y * 0.1 * 1.626);
		back.getLayoutParams().width = (int) (Y * 0.1 * 1.626);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// With Y = 1080 the label sits 5 px from the left and 986 px from the top, and is 162 px
		// wide.
		params1.setMargins((int) (Y * 0.05 * 0.1), (int) (Y * 0.95 - 40), 0, 0);
		params1.width = (int) (Y * 0.15);
		// The size is in pixels, so it follows the screen height: 54 px when Y = 1080.
		record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Y * 0.05));
		record_time.setLayoutParams(params1);
				
		wifistatereceiver = new WifiStateReceiver(this, wifi);
		filter=new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(wifistatereceiver, filter);
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);
		// The Handler is created on the main thread, so handleMessage runs there whatever thread
		// posts the message.
		UI_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				System.out.println("--------------handleMessage: " + msg.what);
				switch (msg.what)
				{
				case 1: // on_connect
					camera_mgr.play_video(video_view);
					break;
				// Lost connection: any recording is stopped before the video, then the surface is
				// hidden.
				case 2: // on_disconnect
					if (camera_mgr.record_status())
					{
						camera_mgr.stopRecord();
					}
					if (camera_mgr.play_status)
					{						
						camera_mgr.stop_video();
						video_view.setVisibility(View.GONE);
					}
					break;
				case 3: // on_video
					System.out.println("open");
					break;
				// Hides the surface and ends any recording still running.
				case 4: // on_video
					video_view.setVisibility(View.GONE);
					if (camera_mgr.record_status())
					{
						camera_mgr.stopRecord();
					}
					System.out.println("close");
					break;
				case 5: // on_video
					video_view.setVisibility(View.VISIBLE);
					break;
				// Recording started: shows the selected icon and starts counting from 00:00.
				case 6: // on_record
					record.setImageResource(R.drawable.video_sel);
					record_time.setVisibility(View.VISIBLE);
					StartTimerTask();
					break;
				// Recording stopped: resets the label and icon and cancels the timer.
				case 7: // on_record
					record_time.setVisibility(View.GONE);
					record_time.setText(R.string.time);
					record.setImageResource(R.drawable.video_nor);
					StopTimerTask();
					break;
				case TIME_UPDATE: 
					record_time.setText(m + ":" + s);
					break;
				default:
					break;
				}
			}
		};
		// When not yet connected, playback starts later through on_connect and message 1;
		// otherwise only the surface is handed over, and onResume, which runs next, starts
		// playback if none is running.
		if (!camera_mgr.connect_status)
		{
			camera_mgr.connect();
		}
		else
		{
			camera_mgr.set_video_view(video_view);
		}
	}

	public void onClick(View view) {
		System.out.println("view.getId(): "+view.getId());		
		switch (view.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.take_photo:
			// Photo and record need the video to be playing; otherwise a toast is shown and
			// nothing else happens.
			if (!camera_mgr.play_status)
			{	if(toast==null){
					toast = Toast.makeText(this, "The camera is not connected", Toast.LENGTH_SHORT);		
					toast.show();
					}else{
						// Cancelling the previous toast makes the new one replace it instead of
						// waiting behind it.
						toast.cancel();
						toast = Toast.makeText(this, "The camera is not connected", Toast.LENGTH_SHORT);
						toast.show();
					}
				break;
			}
			camera_mgr.snapshot();
			if(toast==null){
				toast = Toast.makeText(this, "Save successfully ...", Toast.LENGTH_SHORT);		
				toast.show();
				}else{
					toast.cancel();
					toast = Toast.makeText(this, "Save successfully ...", Toast.LENGTH_SHORT);
					toast.show();
				}
			break;
		case R.id.record:
			if (!camera_mgr.play_status)
			{
				if(toast==null){
				toast = Toast.makeText(this, "The camera is not connected", Toast.LENGTH_SHORT);		
				toast.show();
				}else{
					toast.cancel();
					toast = Toast.makeText(this, "The camera is not connected", Toast.LENGTH_SHORT);
					toast.show();
				}
				break;
			}
			// Toggles recording; the icon and timer update later, when on_record reports the new
			// state.
			if (camera_mgr.record_status())
			{
				camera_mgr.stopRecord();
			}
			else
			{
				camera_mgr.startRecord();
			}
			break;
		case R.id.files:
			Intent intent = new Intent(StartActivity.this, FilesActivity.class);
			startActivity(intent);
			break;
		}
	}


	@Override
	public void on_video(int error, int res)
	{
		System.out.println("--------------on_video: " + res);
		// Codes 3, 4 and VIDEO_SHOWN map to messages 3, 4 and 5; any other code is ignored.
		switch (res)
		{
		case 3:
			UI_Handler.sendEmptyMessage(3);
			break;
		case 4:
			UI_Handler.sendEmptyMessage(4);
			break;
		case CameraManage.VIDEO_SHOWN:
			UI_Handler.sendEmptyMessage(5);
			break;
		}
	}

	@Override
	public void on_connect(int error, int res)
	{
		System.out.println("--------: " + error +", status: "+res);
		// Any status other than CONNECTED is handled as a disconnect.
		switch (res)
		{
		case CameraManagel.CONNECTED:
			UI_Handler.sendEmptyMessage(1);
			break;
		default:
			UI_Handler.sendEmptyMessage(2);
			break;
		}
	}

	@Override
	public void on_record(int res)
	{
		// Any value of 1 or more counts as recording started, 0 or less as stopped.
		if (res >= 1)
		{
			UI_Handler.sendEmptyMessage(6);
		}
		else
		{
			UI_Handler.sendEmptyMessage(7);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Listener, context and surface are set again because onPause clears the surface.
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);
		camera_mgr.set_video_view(video_view);
		// Video still playing: show the surface and the last frame again; connected but not
		// playing: start playback.
		if (camera_mgr.play_status)
		{
			video_view.setVisibility(View.VISIBLE);
			camera_mgr.show_last_view();
		}
		if (camera_mgr.connect_status&&!camera_mgr.play_status)
		{
			camera_mgr.play_video(video_view);
		}
		File folder = new File(FileManageSys.get_snapshot_path());
		if (!folder.exists()){
			folder.mkdirs();
		}	
		File folder_video = new File(FileManageSys.get_record_path());
		if (!folder_video.exists()){
			folder_video.mkdirs();
		}	
	}
	
	private void StartTimerTask() {
		sec = 0;
		min = 0;
		s=null;
		m=null;
		timer = new Timer();
		// The first tick comes one second after scheduling, then one per second; each tick runs on
		// the Timer thread.
		timer.schedule(new TimerTask() {
			public void run() {
				sec++;
				if (sec == 60) {
					sec = 0;
					min++;
					// Recording is stopped once the count reaches 60 minutes, on the UI thread,
					// which alone may change the views.
					if (min == 60) {
						runOnUiThread(new Runnable() {
							public void run() {
								record.setImageResource(R.drawable.video_nor);
								camera_mgr.stopRecord();
								StopTimerTask();
								record_time.setText(R.string.time);
							}
						});
					}
				}
				// Pads to two digits: min 2 and sec 5 give "02" and "05", shown as 02:05.
				m = "" + min;
				s = "" + sec;
				if (sec < 10) {
					s = "0" + sec;
				}
				if (min < 10) {
					m = "0" + min;
				}

				// Only the main thread may touch record_time, so the new text is posted to
				// UI_Handler.
				Message message = new Message();
				message.what = TIME_UPDATE;
				UI_Handler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	private void StopTimerTask() {
		// Cancelling stops further ticks; a cancelled Timer cannot be reused, so StartTimerTask
		// makes a new one each time.
		timer.cancel();

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Takes the surface from the manager and ends any recording while the activity is not in
		// front; closeSerial is called only while connected.
		camera_mgr.set_video_view(null);
		if (camera_mgr.record_status())
		{
			camera_mgr.stopRecord();
		}
		if (camera_mgr.connect_status)
		{
			camera_mgr.closeSerial();
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("--------LiveActivity onDestroy--------");
		// Undoes the registrations made in onCreate, so callbacks and broadcasts no longer reach
		// this instance.
		unregisterReceiver(wifistatereceiver);
		camera_mgr.set_live_listener(null);
		camera_mgr.setContext(null);
		camera_mgr.set_video_view(null);
		
		super.onDestroy();
	}
}
