package com.lorlevex.localization;

import android.content.Context;

import com.lorlevex.widget.LorleVexButton;

/**
 * The texts that the SDK shows on its popups and buttons, in English.
 */
public final class LanguageManager {

	private static LanguageManager instance;

	private LanguageManager() {
	}

	public static LanguageManager getInstance(Context context) {
		// The context is not used, and every caller gets the same instance.
		if (instance == null) {
			instance = new LanguageManager();
		}
		return instance;
	}

	public String getExitTitle() {
		return "Leaving already?";
	}

	public String getExitText() {
		return "Would you like to see our free apps and offers first?";
	}

	public String getNotificationText() {
		return "New apps and offers are waiting for you!";
	}

	public String getExitYes() {
		return "Yes";
	}

	public String getExitNo() {
		return "No";
	}

	/**
	 * The caption of a sliding tab button; the button shows one comma-separated part at a time
	 * when the whole caption does not fit.
	 */
	public String getButtonText(LorleVexButton button) {
		// The one comma makes two parts: Apps, and & Offers.
		return "Apps, & Offers";
	}
}
