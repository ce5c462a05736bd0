package com.cybevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Chooses between the photo and the video gallery; Back returns to the live screen.
 */
public class FilesActivity extends BaseActivity {
	RelativeLayout layout;
	Button photo, video, bk;
	private int X = MyApplication.width;
	private int Y = MyApplication.height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new RelativeLayout(this);
		setContentView(layout);
		layout.setBackgroundResource(R.drawable.filesbg);
		// The two gallery buttons sit side by side in the middle, each a quarter of the width.
		photo = addButton(R.drawable.filesphoto_bg, X * 0.2, Y * 0.35, X * 0.25, Y * 0.3);
		video = addButton(R.drawable.filesrecord_bg, X * 0.55, Y * 0.35, X * 0.25, Y * 0.3);
		// Back sits near the top-right corner, as on the help screen.
		bk = addButton(R.drawable.fileback_bg, X * 0.88, Y * 0.02, Y * 0.085 * 3.044 / 2, Y * 0.085);
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FilesActivity.this, PhotoActivity.class));
			}
		});
		video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FilesActivity.this, VideoActivity.class));
			}
		});
		bk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilesActivity.this.finish();
			}
		});
	}

	private Button addButton(int background, double left, double top, double width, double height) {
		Button button = new Button(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins((int) left, (int) top, 0, 0);
		params.width = (int) width;
		params.height = (int) height;
		button.setBackgroundResource(background);
		button.setLayoutParams(params);
		layout.addView(button);
		return button;
	}
}
