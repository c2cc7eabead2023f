/*
 * Makes a fresh activity Unity's current one, then checks that instance() returns a TapjoyPlugin
 * bound to it, that messages reach the player as object.method(message), and that prepLayout(2)
 * puts the layout top right.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * TapjoyPluginBase inside a Unity game.
 */
@RunWith(RobolectricTestRunner.class)
public class TapjoyPluginBaseUnityTest {

	@Test
	public void inUnityItUsesTheGamesActivityAndMessagesReachTheGame() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		TapjoyPluginBase plugin = TapjoyPluginBase.instance();
		assertTrue(plugin instanceof TapjoyPlugin);
		assertSame(game, plugin.getActivity());

		// Only the entry added by this call is compared, counted from the list's size before it.
		int sent = UnityPlayer.getMessages().size();
		plugin.UnitySendMessage("Plugin", "OnDone", "ok");
		assertEquals("Plugin.OnDone(ok)", UnityPlayer.getMessages().get(sent));

		plugin.prepLayout(2);
		assertEquals(Gravity.RIGHT | Gravity.TOP, plugin._layout.getGravity());
	}
}
