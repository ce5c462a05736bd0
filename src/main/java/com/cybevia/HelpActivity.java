/*
 * Shows a full-screen help image with one back button near the top-right corner; tapping the
 * button finishes the activity and returns to the previous screen.
 */
package com.cybevia;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class HelpActivity extends BaseActivity {
	RelativeLayout layout;
	Button bk;
	private int X = MyApplication.width;
	private int Y = MyApplication.height;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new RelativeLayout(this);
		setContentView(layout);
		layout.setBackgroundResource(R.drawable.help_1);
		bk = new Button(this);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins((int) (X * 0.88), (int)(Y * 0.02), 0,0 );
		// The button's height is 8.5% of Y and its width is that times 3.044/2, so with Y = 1080
		// the button is 139 px wide and 91 px tall.
		params1.width = (int) (Y*0.085*3.044/2);
		params1.height = (int) (Y * 0.085);
		bk.setBackgroundResource(R.drawable.back_bg);
		bk.setLayoutParams(params1);
		layout.addView(bk);
		bk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
		
	}

	
}
