/*
 * Writes JPEG and video files straight into FileManageSys's folders with chosen modification
 * times, then walks from the launcher through the live screen to Files and on to a gallery. It
 * asserts on the gallery adapters, Robolectric's record of started intents, toasts and dialogs,
 * and the files left on disk. Because modification times are set explicitly, list order is fixed:
 * a later time is listed first. Deletion is driven through the select and delete buttons, grid
 * taps that mark cells, and the dialog's buttons.
 */
package com.cybevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Files on a live screen, the photo and video galleries, deleting and playing. */
public class FilesTest extends AppTest {
	/**
	 * A fixed base time; each file gets an offset from it so that the newest-first order is known
	 * in advance.
	 */
	private static final long OLD = 1_600_000_000_000L;

	/** Main screen, Start, then Files on the live screen. */
	private FilesActivity openFiles() throws Exception {
		MainActivity main = launch();
		tap(main, R.id.starticonv);
		NewStartActivity live = next(main);
		tap(live, R.id.files);
		// Returns the screen that Files started, built by AppTest.next.
		return next(live);
	}

	private PhotoActivity openPhotos(int expected) throws Exception {
		FilesActivity files = openFiles();
		files.photo.performClick();
		PhotoActivity photos = next(files);
		// The adapter is polled with the main looper running, until it holds exactly the expected
		// number of entries.
		waitFor("the pictures", () -> photos.saImageItems.getCount() == expected);
		return photos;
	}

	private VideoActivity openVideos(int expected) throws Exception {
		FilesActivity files = openFiles();
		files.video.performClick();
		VideoActivity videos = next(files);
		waitFor("the videos", () -> videos.saImageItems.getCount() == expected);
		return videos;
	}

	private File picture(String folder, String name, long modified) {
		// A small 32x18 bitmap suffices; it is saved as a JPEG under the given name.
		FileManageSys.write_bitmap(folder, app, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888), name);
		File file = new File(folder, name);
		// Set after writing, because the write itself would stamp the current time.
		file.setLastModified(modified);
		return file;
	}

	private File video(String name, long modified) throws Exception {
		File file = new File(FileManageSys.get_record_path(), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The content is 64 zero bytes; these tests rely only on the name, suffix and time.
			out.write(new byte[64]);
		}
		file.setLastModified(modified);
		return file;
	}

	private static void tapItem(GridView grid, int position) {
		// Passing null makes getView inflate a fresh cell, and the row id equals the position, as
		// the adapter's getItemId returns.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static void answer(int button) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		dialog.getButton(button).performClick();
		// Idling lets work that the click handler posted to the main looper finish before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void filesOpensEachGalleryAndBackCloses() throws Exception {
		FilesActivity files = openFiles();
		files.photo.performClick();
		// getNextStartedActivity consumes the intent, so the next check sees the video gallery's
		// intent, not this one.
		assertEquals(PhotoActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
		files.video.performClick();
		assertEquals(VideoActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
		files.bk.performClick();
		assertTrue(files.isFinishing());
	}

	@Test
	public void photosListNewestFirstAndOpenInAViewer() throws Exception {
		String folder = FileManageSys.get_snapshot_path();
		picture(folder, "old.jpg", OLD);
		File newest = picture(folder, "new.jpg", OLD + 60_000);
		// A non-JPEG file in the folder, which is why openPhotos expects two entries.
		new File(folder, "notes.txt").createNewFile();
		PhotoActivity photos = openPhotos(2);
		assertEquals(newest.getAbsolutePath(), photos.saImageItems.getItem(0));
		tapItem(photos.findViewById(R.id.photo_files_grid_view), 0);
		Intent view = shadowOf(photos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + newest.getAbsolutePath(), view.getDataString());
		assertEquals("image/*", view.getType());
		tap(photos, R.id.back);
		assertTrue(photos.isFinishing());
	}

	@Test
	public void emptyFoldersSayNoPictureAndNoVideo() throws Exception {
		PhotoActivity photos = openPhotos(0);
		waitFor("the message", () -> "No Picture".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(photos.findViewById(R.id.select).isEnabled());
		assertFalse(photos.findViewById(R.id.delete).isEnabled());
		VideoActivity videos = openVideos(0);
		waitFor("the message", () -> "No Video".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(videos.findViewById(R.id.delete).isEnabled());
	}

	@Test
	public void deletingPhotosNeedsMarksAndConfirmation() throws Exception {
		String folder = FileManageSys.get_snapshot_path();
		File first = picture(folder, "1.jpg", OLD + 3000);
		File kept = picture(folder, "2.jpg", OLD + 2000);
		// With 1.jpg newest, positions 0, 1 and 2 hold 1.jpg, 2.jpg and 3.jpg, so tapping 0 and 2
		// marks first and last.
		File last = picture(folder, "3.jpg", OLD + 1000);
		PhotoActivity photos = openPhotos(3);
		GridView grid = photos.findViewById(R.id.photo_files_grid_view);
		tap(photos, R.id.select);
		tap(photos, R.id.delete);
		// Delete with no marks shows this toast and no dialog.
		assertEquals("Select Picture", ShadowToast.getTextOfLatestToast());
		tapItem(grid, 0);
		tapItem(grid, 2);
		tap(photos, R.id.delete);
		// The negative button must leave both marked files on disk.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(first.exists() && last.exists());
		tap(photos, R.id.delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(first.exists());
		assertFalse(last.exists());
		assertTrue(kept.exists());
		assertEquals(1, photos.saImageItems.getCount());
		// After deletion only kept remains, now at position 0.
		assertEquals(kept.getAbsolutePath(), photos.saImageItems.getItem(0));
	}

	@Test
	public void videosPairWithTheirCoversAndPlay() throws Exception {
		File covered = video("a.mov", OLD);
		picture(FileManageSys.get_record_path(), "a.jpg", OLD);
		// b.mov is a minute newer, so it sits at position 0 with no bitmap, and a.mov, paired with
		// a.jpg, sits at 1.
		File bare = video("b.mov", OLD + 60_000);
		VideoActivity videos = openVideos(2);
		assertEquals(bare.getAbsolutePath(), videos.saImageItems.getItem(0));
		assertNull(videos.saImageItems.getItemL(0).getBitmap());
		assertNotNull(videos.saImageItems.getItemL(1).getBitmap());
		tapItem(videos.findViewById(R.id.photo_files_grid_view), 1);
		MyVideoPlayer player = next(videos);
		// MyVideoPlayer sets its VideoView as the content view, so it is the content frame's first
		// child.
		VideoView view = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		ShadowVideoView shadow = shadowOf(view);
		assertEquals(covered.getAbsolutePath(), shadow.getVideoPath());
		// The player calls start in onCreate, which the shadow records as START.
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		tap(videos, R.id.back);
		assertTrue(videos.isFinishing());
	}

	@Test
	public void deletingVideosRemovesTheirCovers() throws Exception {
		File covered = video("a.mov", OLD);
		File cover = picture(FileManageSys.get_record_path(), "a.jpg", OLD);
		File bare = video("b.mov", OLD + 60_000);
		VideoActivity videos = openVideos(2);
		GridView grid = videos.findViewById(R.id.photo_files_grid_view);
		tap(videos, R.id.select);
		tap(videos, R.id.delete);
		assertEquals("Select Video", ShadowToast.getTextOfLatestToast());
		tapItem(grid, 0);
		tapItem(grid, 1);
		tap(videos, R.id.delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(covered.exists());
		// Deleting a.mov also removes its a.jpg cover.
		assertFalse(cover.exists());
		assertFalse(bare.exists());
		assertEquals(0, videos.saImageItems.getCount());
		// With no videos left, the select button is disabled, as on an empty folder.
		assertFalse(videos.findViewById(R.id.select).isEnabled());
	}
}
