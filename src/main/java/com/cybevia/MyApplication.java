package com.cybevia;

import android.app.Application;
import android.util.DisplayMetrics;

import com.zenvevan.ffcamlib.CameraManagel;

/**
 * Holds what every screen reads: the screen's pixel size and the shared camera managers, set in
 * onCreate before any activity starts.
 */
public class MyApplication extends Application {
	public static int width;
	public static int height;
	/** true: the screens use CameraManagel directly; false: the older CameraManage over it. */
	public static boolean newipbool = true;
	public static CameraManagel newcamera;
	public static CameraManage camera;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		newcamera = new CameraManagel();
		camera = new CameraManage(newcamera);
	}
}
