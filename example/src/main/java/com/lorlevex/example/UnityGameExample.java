package com.lorlevex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lorlevex.LorleVexClass;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A Unity game's part, run with the Unity player: the game's activity loads the inbox through the
 * SDK's bridge, then the player closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample extends ExampleRun {

	@Test
	public void run() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The game's activity is made the Unity player's current one before the bridge is used.
		UnityPlayer.currentActivity = game;

		System.out.println("The game calls load(\"" + ExampleActivity.APP_KEY + "\", orange):");
		// The values 1, 0.5 and 0 make the header colour #FF7F00, the orange the message names.
		new LorleVexClass(game).load(ExampleActivity.APP_KEY, "1", "0.5", "0", "1");
		settle();
		ActivityController<? extends Activity> inbox = show(shadowOf(game).getNextStartedActivity(), 5);

		System.out.println("Closing the inbox:");
		inbox.get().findViewById(3).performClick();
		// The inbox tells the game to resume once it is destroyed, so after the click it is taken
		// through pause, stop and destroy.
		inbox.pause().stop().destroy();
		System.out.println("  the game received " + UnityPlayer.getMessages());
	}
}
