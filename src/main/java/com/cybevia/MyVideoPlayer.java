/*
 * Reads the path from VideoActivity's static cur_file only in onCreate, so that field must be set
 * before this screen starts, and playback begins at once.
 */
package com.cybevia;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays VideoActivity.cur_file full screen, with play/pause and seeking controls.
 */
public class MyVideoPlayer extends BaseActivity {
	private VideoView video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		video = new VideoView(this);
		setContentView(video);
		video.setMediaController(new MediaController(this));
		video.setVideoPath(VideoActivity.cur_file);
		video.start();
	}
}
