/*
 * Launches the app through AppTest and checks MainActivity's Start and Help icons, that
 * MyApplication's stored screen size matches the display, and that the help screen shows its image
 * and closes on Back.
 */
package com.cybevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;

/** The app starts on its main screen; Help shows the help image until Back. */
public class StartTest extends AppTest {
	@Test
	public void launcherOpensMainScreenWithStartAndHelp() throws Exception {
		MainActivity main = launch();
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		// The stored width and height must equal the display metrics and both be positive.
		assertEquals(metrics.widthPixels, MyApplication.width);
		assertEquals(metrics.heightPixels, MyApplication.height);
		assertTrue(MyApplication.width > 0 && MyApplication.height > 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.starticonv).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.helpiconv).getVisibility());
	}

	@Test
	public void helpShowsItsImageAndBackClosesIt() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.helpiconv).performClick();
		HelpActivity help = next(main);
		// Reads which drawable resource the layout's background was created from.
		assertEquals(R.drawable.help_1, shadowOf(help.layout.getBackground()).getCreatedFromResId());
		help.bk.performClick();
		assertTrue(help.isFinishing());
	}
}
