/*
 * Live video screen for the newer camera manager. It sizes a bottom toolbar and registers a Wi-Fi
 * receiver that updates the wifi icon. It then makes itself the manager's listener and starts
 * playback when WifiStateReceiver.getWifiName returns true. The on_connect and on_record callbacks
 * become Handler messages 1, 2, 6 and 7, so view changes run on the main thread, and a one-second
 * Timer posts TIME_UPDATE to show the elapsed recording time. The video view is attached in
 * onResume and detached in onPause, and onDestroy drops the receiver, listener, context and view.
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

public class NewStartActivity extends BaseActivity implements
		CameraManagel.new_live_ui_listerner {
	/**
	 * The field is static, so every instance shares the one manager read from MyApplication when
	 * the class is initialised.
	 */
	public static CameraManagel camera_mgr = MyApplication.newcamera;
	private int Y = MyApplication.height;
	private SurfaceView video_view;
	private ImageView wifi;
	private ImageView back;
	private ImageView photo;
	private ImageView record;
	private ImageView files;
	private LinearLayout linearlayout;
	IntentFilter filter;
	private Handler UI_Handler;// 更新界面
	private TextView record_time;
	private Timer timer;
	private String s;
	private String m;
	private WifiStateReceiver wifistatereceiver = null;
	private int sec = 0;
	private int min = 0;
	/**
	 * Message code for the once-a-second time refresh, kept apart from the 1, 2, 6 and 7 codes
	 * that the callbacks use.
	 */
	private final int TIME_UPDATE = 100;
	private Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.start);
		linearlayout = (LinearLayout) findViewById(R.id.aircraftlayout);
		photo = (ImageView) findViewById(R.id.take_photo);
		record = (ImageView) findViewById(R.id.record);
		files = (ImageView) findViewById(R.id.files);
		wifi = (ImageView) findViewById(R.id.wifi);
		back = (ImageView) findViewById(R.id.back);
		record_time = (TextView) findViewById(R.id.record_time);
		video_view = (SurfaceView) findViewById(R.id.sView);
		// The toolbar is 10% of screen height and each of the five buttons is 1.626 times that
		// wide; with Y = 1080 the toolbar is 108 px tall and each button 175 px wide.
		linearlayout.getLayoutParams().height = (int) (Y * 0.10);
		photo.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		record.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		files.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		wifi.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		back.getLayoutParams().width = (int) (Y * 0.10 * 1.626);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// The record time sits 0.5% of Y from the left and 40 px above 95% of Y, with a width of
		// 15% of Y; at Y = 1080 that gives left 5, top 986 and width 162.
		params.setMargins((int) (Y * 0.05 * 0.1), (int) (0.95 * Y - 40), 0, 0);
		params.width = (int) (Y * 0.15);
		// The size is in pixels, so the text is 5% of screen height, which is 54 px at 1080.
		record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Y * 0.05));
		record_time.setLayoutParams(params);

		wifistatereceiver = new WifiStateReceiver(this, wifi);
		filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		this.registerReceiver(wifistatereceiver, filter);
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);
		// Playback starts here only when that check passes; otherwise the screen stays up without
		// video.
		if (WifiStateReceiver.getWifiName(this)) {
			camera_mgr.startPlay();
		}

		UI_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					video_view.setVisibility(View.VISIBLE);
					System.out.println("NewCameraManagel.CONNECTED");
					break;
				// Every report other than CONNECTED arrives here: an active recording is stopped,
				// the video is hidden and the Wi-Fi icon is reset to level 0.
				case 2:
					if (camera_mgr.record_status())
						camera_mgr.stopRecord();
					video_view.setVisibility(View.GONE);
					wifi.setImageLevel(0);
					break;
				// When recording starts, the icon switches and the counter restarts from zero.
				case 6:
					record.setImageResource(R.drawable.video_sel);
					record_time.setVisibility(View.VISIBLE);
					StartTimerTask();
					break;
				case 7:
					StopTimerTask();
					record_time.setVisibility(View.GONE);
					record_time.setText("00:00");
					record.setImageResource(R.drawable.video_nor);
					break;
				case TIME_UPDATE:
					record_time.setText(m + ":" + s);// 更新显示时间
					break;
				default:
					break;
				}
			}
		};
	}

	public void onClick(View view) {
		System.out.println("view.getId(): " + view.getId());

		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.take_photo:
            // Taking a photo and recording both need a live connection; without one, a notice is
            // shown and nothing else happens.
            if (!camera_mgr.connect_status)
            {
                // Any toast still on screen is cancelled before the new one is made, so repeated
                // taps replace the message rather than queue behind it.
                if (toast==null){  
                    toast = Toast.makeText(this, "The camera is not connected", Toast.LENGTH_SHORT);  
                    toast.show();  
                }else{  
                    toast.cancel();  
                    toast = Toast.makeText(this, "The camera is not connected", Toast.LENGTH_SHORT);  
                    toast.show();  
                }  
            	break;
            }	
			camera_mgr.snapshot();
			if (toast==null){  
				toast = Toast.makeText(this, "Save successfully ...", Toast.LENGTH_SHORT);  
				toast.show();  
			}else{  
				toast.cancel();  
				toast = Toast.makeText(this, "Save successfully ...", Toast.LENGTH_SHORT);  
				toast.show();  
			}
			break;
		case R.id.record:
			if (!camera_mgr.connect_status)
			{
			    if (toast==null){  
			        toast = Toast.makeText(this, "The camera is not connected", Toast.LENGTH_SHORT);  
			        toast.show();  
			    }else{  
			        toast.cancel();  
			        toast = Toast.makeText(this, "The camera is not connected", Toast.LENGTH_SHORT);  
			        toast.show();  
			    }  
			  	break;
			}	
			// The toggle follows the manager's own record_status; the icon and timer change later,
			// when on_record reports the result.
			if (!camera_mgr.record_status())
				camera_mgr.startRecord();
			else
				camera_mgr.stopRecord();
			break;
		case R.id.files:
			Intent intent = new Intent(this, FilesActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void on_connect(int result) {
		System.out.println("--------on_connect--------: "+", status: "+result);
        switch (result) {
        case CameraManagel.CONNECTED:
        	UI_Handler.sendEmptyMessage(1);
        	break;
        default:
        	UI_Handler.sendEmptyMessage(2);
        	break;
        }
	}

	@Override
	public void on_video(int result) {

	}

	@Override
	public void on_record(int result) {
		// A result of 1 or more counts as recording started and posts message 6; a result of 0 or
		// below posts message 7.
		if (result >= 1)
			UI_Handler.sendEmptyMessage(6);
		else
			UI_Handler.sendEmptyMessage(7);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera_mgr.set_video_view(video_view);
		// The snapshot and record folders are created on each resume if they are missing, and
		// mkdirs also builds any missing parent folders.
		File folder = new File(FileManageSys.get_snapshot_path());
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File folder_video = new File(FileManageSys.get_record_path());
		if (!folder_video.exists()) {
			folder_video.mkdirs();
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("--------LiveActivity onDestroy--------");
		unregisterReceiver(wifistatereceiver);
		// Clearing the listener, context and view leaves the shared static manager with no
		// reference to this destroyed activity.
		camera_mgr.set_live_listener(null);
		camera_mgr.setContext(null);
		camera_mgr.set_video_view(null);
		super.onDestroy();
	}

	private void StartTimerTask() {
		sec = 0;
		min = 0;
		s = null;
		m = null;
		// A fresh Timer is made for every recording because a cancelled Timer cannot schedule
		// tasks again.
		timer = new Timer();

		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				sec++;
				// Seconds roll into minutes at 60. At 60 minutes, recording and the timer are
				// stopped on the UI thread, which alone may change the views.
				if (sec == 60) {
					sec = 0;
					min++;
					if (min == 60) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								record.setImageResource(R.drawable.video_nor);
								camera_mgr.stopRecord();
								StopTimerTask();
								record_time.setText(R.string.time);
							}
						});
					}
				}
				// The timer thread sets m and s, and the TIME_UPDATE handler reads them; after 75
				// ticks min is 1 and sec is 15, shown as 01:15.
				m=min+"";
				s=sec+ "";
				if (sec < 10) {
					s="0" + sec;
				}
				if (min < 10) {
					m="0" + min;
				}
				Message message = new Message();
				message.what = TIME_UPDATE;
				UI_Handler.sendMessage(message);
			}
		};
		// The first tick comes after one second, then one comes every second.
		timer.schedule(mTimerTask,1000,1000);
	}

	private void StopTimerTask() {
		// cancel drops the pending ticks, but a tick already running may still post one last
		// TIME_UPDATE.
		timer.cancel();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen detaches the video surface and stops any recording in progress.
		camera_mgr.set_video_view(null);
		if (camera_mgr.record_status())
			camera_mgr.stopRecord();
	}
	
}
