package com.lorlevex.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.lorlevex.LorleVex;
import com.lorlevex.widget.LorleVexButton;
import com.lorlevex.widget.LorleVexExitPopup;

/**
 * A host app's activity: it sets the app key, reports that the app opened, shows the SDK's button
 * and, on back, the exit popup.
 */
public class ExampleActivity extends Activity {

	public static final String APP_KEY = "example-key";

	private LorleVexButton button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LorleVex lorleVex = LorleVex.getInstance(this);
		// The key is set before the app open is reported, so the event carries it.
		lorleVex.setAppKey(APP_KEY);
		lorleVex.sendAppOpen();

		FrameLayout layout = new FrameLayout(this);
		button = new LorleVexButton(this);
		layout.addView(button, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	public LorleVexButton getButton() {
		return button;
	}

	/**
	 * super.onBackPressed() is not called, so back never finishes the activity here; it only asks
	 * the exit popup.
	 */
	@Override
	public void onBackPressed() {
		new LorleVexExitPopup(this).mayBeShowExitPopup(this);
	}
}
