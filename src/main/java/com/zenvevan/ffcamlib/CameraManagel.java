/*
 * Sits between the camera library and the UI. Each frame from the library is stored in lastMap
 * through Bitmap.createBitmap, and a private HandlerThread draws lastMap onto one SurfaceView, or
 * onto two when 3D display is on. Snapshot and recording-cover requests only set flags here, and
 * the next draw serves them by saving lastMap through FileManageSys with the context passed to
 * setContext. Connection and recording state go out through the new_live_ui_listerner given to
 * set_live_listener. Drawing needs set_video_view or set_3dview to have run first, and saving
 * needs setContext to have run first. exitApk stops the draw thread's looper and shuts down the
 * library.
 */
package com.zenvevan.ffcamlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.cybevia.FileManageSys;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CameraManagel implements Ipcameral.camera_manage_listener{
	/**
	 * Codes given to the UI listener's on_connect: library status 1 becomes CONNECTED and status 2
	 * becomes DISCONNECT.
	 */
	public static final int CONNECTED = 1;
	public static final int DISCONNECT = 2;
	public static final int EXIT = 3;
	public static final int RECORD_OK = 6;
	public static final int RECORD_ERROR = 7;
	
	public static final int SD_PHOTO = 11;
	
	/**
	 * Message codes for EventLoop. Both draw lastMap the same way, and EXIT (3) ends the loop.
	 */
	public static final int SHOW_VIDEO = 1;
	public static final int SHOW_LAST_VIEW = 2;
	
	/**
	 * Runs on its own HandlerThread, so all drawing and file saving happen off the caller's
	 * thread, one message at a time.
	 */
	private Handler EventLoop = null;
	
	/**< 最近一帧图像 */
	public Bitmap lastMap = null;

	/**< 摄像头连接状态 */
	public boolean connect_status = false;
	
	/**< 是否打开3D显示状态 */
	public boolean d3_view = false;

	/**< 是否截图 */ 
	private boolean isSnapshot = false;

	/**< 是否在录屏 */  
	private boolean isRecord = false;
	
	/**< 录视频时截图 **/
	private String record_cover = null;
	/**
	 * Set by startRecord so the next drawn frame is saved once, under the name in record_cover.
	 * show_bitmap or stopRecord clears it.
	 */
	private boolean save_cover = false;	

	/**< 左相机图像显示控件用来显示图像的 */
	private SurfaceView video_view = null;
	
	/**< 右相机图像显示控件用来显示图像的 */
	private SurfaceView video_view_r = null;

	/**< 接口，提供数据接口给显示层 */
	public interface new_live_ui_listerner
	{
		/**< 视频影像数据接口 */		
		public void on_video(int status);
		/**< 接口用来通知视频是否连接 */
		public void on_connect(int status);
		/**< 录屏结果接口 */
		public void on_record(int result);
	}
	private new_live_ui_listerner listener = null;

	/**< 连接摄像头SDK */
	Ipcameral ipcameral = null;

	public CameraManagel()
	{
		System.out.println("new NewCameraManage()");

		//实例化Ipcameral	
		ipcameral = Ipcameral.getInstance();

		//设置观察者
		ipcameral.set_manage_listener(this);
		
		//开启线程
		final HandlerThread thread = new HandlerThread(System.currentTimeMillis() + "");
		// A HandlerThread's looper exists only after start(), so the thread must be started before
		// the Handler below is built on it.
		thread.start();
		
		EventLoop = new Handler(thread.getLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case SHOW_VIDEO:
					//播放视频
					show_bitmap();
					break;
				case SHOW_LAST_VIEW:
					show_bitmap();
					break;
				case EXIT:
					// Quitting the looper ends the thread. Messages still queued are dropped, and
					// later sends are not handled.
					thread.getLooper().quit();
					break;
				}
			}
		};
	}

	/** 开始播放视频 */
	public void startPlay()
	{		
		System.out.println("------CameraManage--------: startPlay()");
		//播放视频
		ipcameral.startPlay(); 
	}

	/** 停止播放视频 */	
	public void stopPlay()
	{		
		System.out.println("------CameraManage--------: stopPlay()");
		//停止视频显示线程		
		ipcameral.stopPlay();		
	}

	/** 用Timer处理视频播放  */	
	private Timer timer;
	public void play_video()
	{		
		// Each call creates a new Timer that calls playVideo every 5 ms, starting now, until
		// stop_video cancels the Timer held in timer.
		timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				ipcameral.playVideo();
			}		
		}, 0, 5);
	}

	/** Draws the last frame again, into the view set now. */
	public void show_last_view()
	{
		// Takes the same handler path as a new frame, so it draws on the loop thread after any
		// draws already queued.
		EventLoop.sendEmptyMessage(SHOW_LAST_VIEW);
	}

	/** timer取消 */
	public void stop_video()
	{		
		timer.cancel();		
	}	

	/** 拍照 */
	public void snapshot()
	{
		// A request made while disconnected is dropped. Otherwise the next draw saves the frame
		// and clears the flag.
		if(connect_status)
			isSnapshot = true;		
	}

	//接收视频数据，并处理数据
	@Override
	public void video_data(Bitmap bitmap)
	{
		show_video(bitmap);
	}
	
	//将得到的图片显示      
	private void show_video(Bitmap bitmap)
	{
		// Null frames are ignored. lastMap is replaced before a draw is queued, so several frames
		// arriving before the loop runs all lead to draws of the newest lastMap.
		if(bitmap!=null){
			//保存一份副本，供显示线程使用
			if(lastMap!=null){
				// The old copy is recycled and replaced under the manager's lock, which a draw
				// holds while it uses lastMap, so a draw finishes before its copy is recycled.
				synchronized(this){
					lastMap.recycle();
					lastMap = Bitmap.createBitmap(bitmap);
				}
			}else{
				lastMap = Bitmap.createBitmap(bitmap);
			}
			// With no view or no listener nothing is drawn, so the incoming bitmap is recycled
			// right after lastMap is set from it.
			if(video_view==null){
				bitmap.recycle();
			}
			else{
				if(listener==null){
					bitmap.recycle();
				}else{
					EventLoop.sendEmptyMessage(SHOW_VIDEO);
				}
			}
		}
	}
	
	// 设置3D模式
	public void set_3dview(SurfaceView video_view, SurfaceView video_view_r)
	{
		// Only stores the views. The right view is drawn only after set3dDisplay(true).
		this.video_view = video_view;
		this.video_view_r = video_view_r;
	}

	// 是否显示为3D
	public void set3dDisplay(boolean flag)
	{
		d3_view = flag;
	}
	
	// 获得3D显示状态
	public boolean get3dDisplay()
	{
		return d3_view;
	}
	
	//显示视频和截图的方法体 
	private void show_bitmap()
	{
		// Runs only on the loop thread. Holding the manager's lock stops show_video from recycling
		// and replacing lastMap while it is being saved and drawn.
		if(lastMap!=null){
			synchronized(this){

				// Saving comes before drawing, so a requested snapshot or cover is taken from the
				// same frame that is then shown.
				if(isSnapshot){
					isSnapshot = false;
					//保存照片
					FileManageSys.savePicture(context, lastMap);
				}
				
				if(save_cover){
					save_cover = false;
					FileManageSys.write_bitmap(FileManageSys.get_record_path(), context, lastMap, record_cover);
				}
				
				//显示图像
				if(video_view!=null){
					// video_view是SurfaceView
					synchronized(video_view){
						Canvas c = null;
						try{
							c = video_view.getHolder().lockCanvas();					
						}catch(Exception e){
							e.printStackTrace();
							// If the canvas cannot be locked, the whole draw is dropped, including
							// the right view.
							return;
						}
						if(c!=null){
							c.drawColor(Color.GRAY);
							// The frame is scaled to fill the whole view, whatever its aspect
							// ratio. For example, a 640x480 frame in a 1280x720 view is stretched
							// by 2 across and 1.5 down.
							if(!lastMap .isRecycled())
								c.drawBitmap(lastMap, new Rect(0, 0, lastMap.getWidth(), lastMap.getHeight()),
										new Rect(0, 0, video_view.getWidth(), video_view.getHeight()), null);						
							try{
								video_view.getHolder().unlockCanvasAndPost(c);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						// 是否为3D显示
						if (d3_view)
						{
							// This branch is reached only inside the left-view block, so 3D output
							// also needs video_view set. It draws the same lastMap scaled to
							// video_view_r's size.
							Canvas d = video_view_r.getHolder().lockCanvas();
							if(d!=null)
							{
								d.drawColor(Color.GRAY);
								if(!lastMap.isRecycled())
									d.drawBitmap(lastMap, new Rect(0, 0, lastMap.getWidth(), lastMap.getHeight()),
											new Rect(0, 0, video_view_r.getWidth(), video_view_r.getHeight()), null);
								try{
									video_view_r.getHolder().unlockCanvasAndPost(d);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}

					}
				}
			}
		}
	}

	/**< 设置要显示视频的控件 */
	public void set_video_view(SurfaceView view)
	{
		// The swap is done under the old view's monitor, so it waits for any draw holding that
		// monitor to finish.
		if(video_view!=null){
			synchronized(video_view){
				video_view = view;
			}
		}else{
			video_view = view;
		}
		System.out.println("------set_video_view--------: " + view);
	}

	/**< 设置参数接口 */
	public void set_live_listener(new_live_ui_listerner listener)
	{
		// The swap is done under the old listener's monitor, so it waits for any callback holding
		// that monitor to finish.
		if(this.listener!=null)
		{
			synchronized(this.listener)
			{
				this.listener = listener;
			}
		}
		else
		{
			this.listener = listener;
		}
	}

	/**< 程序主界面的上下文对象 */
	private Context context;
	
	/**< 设置上下文的对象 */
	public void setContext(Context context){
		this.context = context;
	}

	/**< 录屏状态 true正在录屏*/
	public boolean record_status()
	{		
		return isRecord;
	}

	/**< 开始录屏 */
	public void startRecord()
	{
		// The recording file is the record directory plus the current time formatted by
		// FileManageSys.y_sformat plus .mov. The directory is created if it is absent. The cover
		// gets the same time stem with .jpg, so stem T gives T.mov and T.jpg.
		isRecord = true;
		Date nowDate = new Date();	
		String time = FileManageSys.y_sformat.format(nowDate);
		String record_name = FileManageSys.get_record_path() + time+".mov";
		String full_path = FileManageSys.get_record_path();
		File f = new File(full_path);
		if(!f.exists()){
			f.mkdirs();
		}
		record_cover = time + ".jpg";
		ipcameral.startRecord(record_name);		
		// Raised after the library starts recording, so the cover comes from a frame drawn after
		// that call.
		save_cover = true;
		synchronized(listener)
		{
			listener.on_record(1);
		}
	}
	
	/**< 停止录屏 */
	public void stopRecord()
	{		
		// Acts only while recording. Clearing save_cover also drops any cover not yet saved.
		if(isRecord){
			ipcameral.stopRecord();
			isRecord = false;
			synchronized(listener)
			{
				listener.on_record(-1);				
			}
			record_cover = null;
			save_cover = false;
		}
	}

	/** 校验网络连接返回状态 
	 *  1：连接 2：断开连接
	 * */
	@Override
	public void on_connect(int status)
	{
		// Statuses other than 1 and 2 leave connect_status unchanged and are not passed to the UI.
		Log.e("2222", "status :" + status);
		//判断网络连接状态
		if(status==1){
			connect_status = true;
		}else if(status==2){
			connect_status = false;
		}
		
		if(listener!=null){
			if(status==1){
				connect_status = true;
				synchronized(listener){
					listener.on_connect(CONNECTED);
				}
			}else if(status==2){
				connect_status = false;
				synchronized(listener){
					listener.on_connect(DISCONNECT);
				}
			}
		}
	}

	/**
	 * These library callbacks are accepted but ignored. Record results reach the UI only from
	 * startRecord (1) and stopRecord (-1).
	 */
	@Override
	public void on_video(int status)
	{
	}

	@Override
	public void on_record(int result)
	{
	}

	/**< 外部控制USART接口函数 */
	public void sendCtrlData(byte[]buf, int bufsize)
	{
		ipcameral.sendCtrlData(buf, bufsize);
	}

	/**< 设置参数 */
	public void setParameter(String cmd, char data) {
		// setParameter and getParameter differ only in the last two arguments: 0x02 and the
		// caller's value here, 0x00 and 0 below. Both take the name length from cmd.
		ipcameral.setParameter(cmd, cmd.length(),(char) 0x02, data);
	}

	/**< 获取参数 */
	public void getParameter(String cmd) {
		ipcameral.setParameter(cmd, cmd.length(),(char) 0x00, (char) 0x00);
	}

	/**< 退出程序 */
	public void exitApk()
	{
		//关闭线程释放资源
		EventLoop.sendEmptyMessage(EXIT);
		// EXIT is only queued, so draws already queued ahead of it still run. The library is shut
		// down right after the message is queued.
		ipcameral.deinitIpcamLib();
		System.out.println("------deinitIpcamLib--------");
	}
}
