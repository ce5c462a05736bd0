package com.cybevia;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The folders that photos and recordings go to, and the writing of pictures into them.
 */
public class FileManageSys {
	/** Names photos and recordings by the time, down to the second. */
	public static SimpleDateFormat y_sformat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

	/** The photo folder, ending with a separator. */
	public static String get_snapshot_path() {
		return Environment.getExternalStorageDirectory() + "/Cybevia/Snapshot/";
	}

	/** The recording folder, ending with a separator. */
	public static String get_record_path() {
		return Environment.getExternalStorageDirectory() + "/Cybevia/Record/";
	}

	/** Saves the picture as <time>.jpg in the photo folder and has the media scanner add it. */
	public static void savePicture(Context context, Bitmap bitmap) {
		String name = y_sformat.format(new Date()) + ".jpg";
		write_bitmap(get_snapshot_path(), context, bitmap, name);
		MediaScannerConnection.scanFile(context, new String[] { get_snapshot_path() + name }, null, null);
	}

	/** Writes the picture as a JPEG named name into the folder path, making the folder if needed. */
	public static void write_bitmap(String path, Context context, Bitmap bitmap, String name) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
