/*
 * Calls LorleVexClass with string arguments, as a game does, against a backend with campaigns for
 * key-1. Each test resets the SDK's static state and builds the bridge on a fresh activity set as
 * Unity's current one. Background work runs through settle.
 */
package com.lorlevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorlevex.activities.LorleVexInboxActivity;
import com.lorlevex.stubs.backend.AdBackend;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The Unity bridge com.lorlevex.LorleVexClass, called as a Unity game calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class LorleVexClassUnityTest {

	private AdBackend backend;
	private Activity game;
	private LorleVexClass bridge;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
		backend = new AdBackend().start().campaigns("key-1", 3, 2);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		bridge = new LorleVexClass(game);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** What the game is sent from now on. */
	private static List<String> messagesAfter(int count) {
		List<String> messages = UnityPlayer.getMessages();
		return messages.subList(count, messages.size());
	}

	@Test
	public void loadStoresTheHeaderColourAndOpensTheInboxPopupWhoseClosingResumesTheGame()
			throws Exception {
		// The three values after the key become the header colour: 1, 0.5 and 0 give #FF7F00, so
		// 0.5 of 255 lands on 7F (127), not 80.
		bridge.load("key-1", "1", "0.5", "0", "1");
		SdkTestSupport.settle();

		assertEquals("#FF7F00", LorleVex.getInstance(game).getHeaderColor());
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(LorleVexInboxActivity.class.getName(), opened.getComponent().getClassName());
		assertNull(opened.getSerializableExtra("type"));

		int sent = UnityPlayer.getMessages().size();
		// Taking the inbox through pause, stop and destroy sends ResumeGame, and no other message
		// may follow the recorded count.
		Robolectric.buildActivity(LorleVexInboxActivity.class, opened).setup().pause().stop().destroy();
		assertEquals(java.util.Arrays.asList("LorleVex.ResumeGame()"), messagesAfter(sent));
	}

	@Test
	public void aColourThatIsNotANumberThrowsBeforeAnythingIsStored() throws Exception {
		try {
			// Parsing orange throws before any colour is stored or any inbox opens.
			bridge.load("key-1", "orange", "0.5", "0", "1");
			fail();
		} catch (NumberFormatException expected) {
			// the game passed a bad colour
		}
		SdkTestSupport.settle();
		// The header colour is still the value a reset SDK has.
		assertEquals("#9e0b0f", LorleVex.getInstance(game).getHeaderColor());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void setMarginsKeepsPixels() {
		bridge.setMargins("10", "20");
		// The two values are repeated as a pair and kept as pixels, with no density scaling.
		assertArrayEquals(new int[] { 10, 20, 10, 20 }, LorleVex.getInstance(game).getPopupMargins());
	}

	@Test
	public void setAppKeyPreloadsTheInboxThatTellsTheGameAndCanBePaused() throws Exception {
		// Called before any app key or preload, it must return without throwing.
		bridge.pauseWebView();

		bridge.setAppKey("key-1");
		SdkTestSupport.settle();
		LorleVex lorleVex = LorleVex.getInstance(game);
		assertEquals("key-1", lorleVex.getAppKey());
		String url = shadowOf(lorleVex.getInboxWebView()).getLastLoadedUrl();
		assertTrue(url, url.contains("app_key=key-1") && url.contains("&silent=true"));

		int sent = UnityPlayer.getMessages().size();
		// Finishing the page by hand through the inbox client is what sends PreloadSuccess to the
		// game.
		lorleVex.getInboxClient().onPageFinished(lorleVex.getInboxWebView(), url);
		assertEquals(java.util.Arrays.asList("LorleVex.PreloadSuccess()"), messagesAfter(sent));

		bridge.pauseWebView();
		assertTrue(shadowOf(lorleVex.getInboxWebView()).wasOnPauseCalled());
	}

	@Test
	public void setBackButtonStateWithNoAdViewHasNothingToSet() {
		// the ad page is an activity that sets its own back button
		bridge.setBackButtonState();
	}

	@Test
	public void doOnOpenPostsAppOpen() throws Exception {
		bridge.doOnOpen("key-1");
		SdkTestSupport.settle();
		JSONObject open = new JSONObject(backend.events().get(0));
		assertEquals("APP_OPEN", open.getString("event_type"));
		assertEquals("key-1", open.getString("app_key"));
	}
}
