/*
 * Gives the plugin singleton an activity and checks that UnitySendMessage shows a toast whose
 * three lines are a fixed label, the method name and the message, with the object name left out.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * TapjoyPluginBase in a plain app, with no Unity player.
 */
@RunWith(RobolectricTestRunner.class)
public class TapjoyPluginBaseTest {

	@Test
	public void outsideUnityAMessageIsShownAsAToast() {
		TapjoyPlugin plugin = TapjoyPluginBase.instance();
		plugin._activity = Robolectric.buildActivity(Activity.class).setup().get();
		plugin.UnitySendMessage("Plugin", "OnDone", "ok");
		assertEquals("UnitySendMessage:\nOnDone\nok", ShadowToast.getTextOfLatestToast());
	}
}
