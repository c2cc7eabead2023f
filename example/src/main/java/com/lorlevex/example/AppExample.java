/*
 * Runs ExampleActivity through one session under Robolectric and prints each step, using the
 * backend and device id that ExampleRun sets up before the test. Setup runs onCreate, which sends
 * the app-open event, and settle lets that post finish before printEvents lists it. A click and
 * then a back press each start an activity, and getNextStartedActivity takes one started intent
 * per call, so the click's intent must be read before back is pressed.
 */
package com.lorlevex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.lorlevex.widget.LorleVexButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's part, run as a plain app (no Unity player): open the app, look at the button, tap it,
 * then press back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample extends ExampleRun {

	@Test
	public void run() throws Exception {
		// setup() runs create, start and resume, so the app key and the app-open call happen here.
		ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		settle();
		printEvents();

		LorleVexButton button = app.getButton();
		boolean shown = button.getVisibility() == View.VISIBLE;
		System.out.println("The button is " + (shown ? "shown" : "hidden") + "; its badge "
				+ (button.getBadge().getVisibility() == View.VISIBLE ? "shows " + drawnText(button.getBadge()) : "is hidden"));

		System.out.println("Tapping the button:");
		button.performClick();
		settle();
		show(shadowOf(app).getNextStartedActivity(), 5);

		System.out.println("Pressing back:");
		app.onBackPressed();
		settle();
		// The exit popup is built from the intent that the back press started; its texts are then
		// read through views found by fixed numeric ids.
		Activity popup = Robolectric.buildActivity(com.lorlevex.activities.LorleVexExitPopupActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		System.out.println("  the exit popup says \"" + text(popup, 24) + "\" / \"" + text(popup, 25)
				+ "\" with the buttons [" + text(popup, 32) + "] [" + text(popup, 33) + "]");
	}

	/**
	 * A null lookup or a view that is not a TextView makes this throw.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The text that the view draws, as a person would read it off the screen.
	 */
	private static String drawnText(View view) {
		final StringBuilder drawn = new StringBuilder();
		// Only this drawText overload is captured, in drawing order; text drawn through the other
		// overloads is missed.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.append(text);
			}
		};
		view.draw(canvas);
		return drawn.toString();
	}
}
