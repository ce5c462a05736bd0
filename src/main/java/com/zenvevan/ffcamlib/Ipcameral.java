/*
 * Wraps the native camera library as one shared instance. The static block loads the native
 * libraries, and the first getInstance call builds the object, which initializes the library. The
 * callbacks pass video frames, connection status and record results to the single registered
 * camera_manage_listener, with raw frame bytes first turned into RGB_565 Bitmaps. The serial-info,
 * board and stream callbacks only print what they receive, while callBackSerialData and the
 * SD-card callbacks do nothing.
 */
package com.zenvevan.ffcamlib;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

public class Ipcameral {
	private camera_manage_listener cam_mgr_listener;
	private static Ipcameral singleton = null;
	private String ins = "Ipcameral";
	private ByteBuffer buffer = null;
	
	public static Ipcameral getInstance()	{
		// The constructor, and with it library initialization, runs only on the first call. Later
		// calls return the same object.
		if(singleton==null)
			singleton = new Ipcameral();
		return singleton;
	}
	
	private Ipcameral()	{
		int[] streams = new int[2];
		streams[0] = 0;
		streams[1] = 1025;
		
		// Num is 2, matching the two entries in streams.
		initIpcamLib(0, 2, streams, 2);
	}

	//设置观察者
	public void set_manage_listener(camera_manage_listener listener){
		cam_mgr_listener = listener;
	}

    /**< 摄像头影像数据回调接口 */
	public void videoDataCallback(int desWidth, int desHeight, byte[] data) {
		// The bitmap is always allocated at the given size. With null data it keeps its initial
		// pixels and is still forwarded. RGB_565 uses 2 bytes per pixel, so data should hold
		// desWidth*desHeight*2 bytes; 640x480 needs 614400, and copyPixelsFromBuffer throws if the
		// buffer holds fewer.
		Bitmap b = Bitmap.createBitmap(desWidth, desHeight, Bitmap.Config.RGB_565);
		if(data!=null)
		{
			buffer = ByteBuffer.wrap(data);
			b.copyPixelsFromBuffer(buffer);
		}
		// Every forwarding callback dereferences cam_mgr_listener, so set_manage_listener must run
		// before callbacks arrive.
		cam_mgr_listener.video_data(b);
	}

	/**< 摄像头线程返回的摄像头连接状态 */
	public void cameraStatusChangedCallback(int state) {
		cam_mgr_listener.on_connect(state);
	}

	/**< 摄像头接口返回的录屏结果  */
	public void recordResultCallback(int result) {
		System.out.println("recordResultCallback -> " + result);
		cam_mgr_listener.on_record(result);
	}

	/**< 返回的串口数据 */
	public void callBackSerialData(byte[] data, int datasize) {}

	/**< 串口信息回调 */
	public void callBackSerialInfo(int serialType,int data) {
		// Types 1 to 4 print data with a label chosen by type. Any other type only logs a fixed
		// message.
		switch (serialType) {
		case 1:
			System.out.printf("ipcameral \u93c1\u7248\u5d41\u6d63\u5d86\u669f\u951b\ufffdu", data);
			break;
		case 2:
			System.out.printf("ipcameral \u934b\u6ec4\ue11b\u6d63\u5d8f\u7d30%d", data);
			break;
		case 3:
			System.out.printf("ipcameral \u5a09\u3222\u58d2\u941c\u56f7\u7d30%d", data);
			break;
		case 4:
			System.out.printf("ipcameral \u6fc2\u56e7\u4f13\u93cd\uffe0\u7359\u951b\ufffdu", data);
			break;
		default:
			Log.v(ins, "\u6d93\u5d86\u656e\u93b8\u4f7a\u6b91 \u9365\u8f70\u6b22\u6dc7\u2103\u4f05 \u935b\u6212\u62a4");
			break;
		}
	}

	/**< 返回的数据信息  */
	public void callBackBoardInfo(int boardType ,int data) {
		switch (boardType) {
		case 1:
			// Data values 0 to 3 print as the four short codes, and any other value prints as
			// NULL.
			System.out.printf("ipcameral \u93c9\u57ae\u74d9\u7eeb\u8bf2\u7037\u951b\ufffds", data == 0? "FH":(data ==1?"GK":(data==2?"HS":(data==3?"SM":"NULL"))));
			break;
		case 2:
			// 按字节拆成四段输出
			System.out.printf("ipcameral \u9365\u8f70\u6b22\u9417\u581f\u6e70\u951b\ufffd%d.%d.%d.%d", (data >> 24) & 0xFF, (data >> 16) & 0xFF, (data >> 8) & 0xFF, (data ) & 0xFF);
			break;
		case 3:
			// The first field is bits 20-27, the second bits 10-19 and the third bits 0-9. For
			// example, (5<<20)|(7<<10)|9 gives 5, 7 and 9.
			System.out.printf("ipcameral \u93c9\u57ae\u74d9ID\u951b\u6b4bid:%d  Cli:%d  Cus:%d", (data >> 20) & 0xFF, (data >> 10) & 0x3FF, data & 0x3FF);
			break;
		default:
			Log.v(ins, "\u6d93\u5d86\u656e\u93b8\u4f7a\u6b91 \u9365\u8f70\u6b22\u6dc7\u2103\u4f05 \u935b\u6212\u62a4");
			break;
		}
	}

	/**< 摄像头接口返回的流信息 */	
	public void callBackStreamInfo(int streamType, int data) {
		System.out.println("\u8930\u64b3\u58a0\u5a34\u4f7a\u6b91\u7ec9\u5d87\u88ab = " + streamType + " \u93c1\u7248\u5d41 = " + data);
	}

	public void callBackSdCarBasicInfo(int serialType, byte[] data, int datasize) {}

	public void callBackSdCarDataInfo(int serialType, byte[] data, int datasize) {}

	/**
	 * These are bound to the libraries loaded in the static block, which runs when the class is
	 * first used, before getInstance can call initIpcamLib.
	 */
	public native int initIpcamLib(int NonBlockMode, int Num, int[] Stream, int Config);
	public native void deinitIpcamLib();
	public native void startPlay();
	public native void stopPlay();
	public native void playVideo();
	public native void stopRecord();/**< 停止录制视频  */		
	public native void startRecord(String file);
	public native int setParameter(String name, int namelen, char rwmode, char value);
	public native static int setStreamBrightness(int value);
	public native static int setStreamSaturation(int value);
	public native static int setStreamContrasts(int value);
	public native static int setStreamResolution(int value);
	public native static int setStreamSharpness(int value);

	//发送串口数据
	public native void sendCtrlData(byte[] buf, int bufsize);

	public native int startSDCarRecord();
	public native int stopSDCarRecord();/**< 停止录制视频 */
	public native int sdcarGeneralPhoto(int photo);
	public native int IsMjxPre();
	public native static int getBoardType();

	//回调的每个数据接口
	public interface camera_manage_listener{
		public void video_data(Bitmap bitmap);//视频数据接口
		public void on_connect(int status);//接口用来通知视频是否连接
		public void on_video(int status);//视频连接状态
		public void on_record(int result);//录屏结果接口
	}

	static {
		// 按依赖顺序加载动态库
		System.loadLibrary("avutil-54");
		System.loadLibrary("swresample-1");
		System.loadLibrary("avcodec-56");
		System.loadLibrary("avformat-56");
		System.loadLibrary("swscale-3");
		System.loadLibrary("postproc-53");
		System.loadLibrary("avfilter-5");
		System.loadLibrary("avdevice-56");
		System.loadLibrary("mainvideo");
		
	}
}
