/*
 * Drives LorleVexAdViewActivity through the same path the inbox uses. AdViewOpenTask runs on a
 * bare host activity, the intent it starts is read from the host's shadow, and that intent builds
 * the screen under test. Each test gets its own AdBackend with campaigns for key-1 and stops it
 * afterwards. Posted events are read from backend.events() only after the screen is paused and
 * stopped and background work has settled, so the tests check what reached the backend. Link
 * routing is tested by calling the web view's client directly, without loading any page.
 */
package com.lorlevex.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlevex.SdkTestSupport;
import com.lorlevex.asyncTasks.AdViewOpenTask;
import com.lorlevex.stubs.backend.AdBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The ad screen, opened on the stand-in inbox page's go links, and its link routing (AdWebView).
 */
@RunWith(RobolectricTestRunner.class)
public class LorleVexAdViewActivityTest {

	/**
	 * Started in setUp and stopped in tearDown. Its events() returns the posted bodies as strings,
	 * which the tests parse as JSON.
	 */
	private AdBackend backend;
	/**
	 * Links found on the inbox page for key-1 and this device. Indexes 0 and 1 act as two
	 * different ads, and index 1 is also the go link that carries the rewards in the last test.
	 */
	private List<String> links;

	@Before
	public void setUp() throws Exception {
		// Runs before the backend and any task start, so no SDK state from an earlier test is
		// seen.
		SdkTestSupport.resetSdk();
		backend = new AdBackend().start().campaigns("key-1", 3, 2);
		// The device id in this URL is the one the tests later expect to find in the loaded ad
		// URL.
		links = SdkTestSupport.inboxLinks("https://mobile.lorlevex.me/?app_key=key-1&device_id="
				+ SdkTestSupport.DEVICE_ID);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * The ad screen that AdViewOpenTask opens for a link tapped in the inbox.
	 */
	private ActivityController<LorleVexAdViewActivity> openAd(String link) throws Exception {
		// A plain, set-up Activity is the context the task starts the ad screen from, and its
		// shadow records the started intent.
		Activity inbox = Robolectric.buildActivity(Activity.class).setup().get();
		// The execute arguments are the link, the app key and the header colour, in the same order
		// the inbox test sees them come out.
		AdViewOpenTask.getInstance(inbox, 0, 0, false).execute(link, "key-1", "#9e0b0f");
		// Lets the task finish before the intent is read; otherwise getNextStartedActivity could
		// still return null.
		SdkTestSupport.settle();
		Intent opened = shadowOf(inbox).getNextStartedActivity();
		// setup() runs create, start and resume, so the web view has already been told to load its
		// URL when the tests look.
		return Robolectric.buildActivity(LorleVexAdViewActivity.class, opened).setup();
	}

	/**
	 * Fails unless exactly one event was posted, so any caller also proves that nothing extra was
	 * sent.
	 */
	private JSONObject onlyEvent() throws Exception {
		assertEquals(1, backend.events().size());
		return new JSONObject(backend.events().get(0));
	}

	@Test
	public void loadsTheAdWithTheDeviceIdAndReportsALikeWhenLeft() throws Exception {
		ActivityController<LorleVexAdViewActivity> ad = openAd(links.get(0));
		WebView webView = (WebView) ad.get().findViewById(9);
		// The inbox link may carry device_id=null, and the screen must load it with the real id.
		// If the link already has the id, replace changes nothing and the URL must match as it
		// stands.
		assertEquals(links.get(0).replace("device_id=null", "device_id=" + SdkTestSupport.DEVICE_ID),
				shadowOf(webView).getLastLoadedUrl());

		ad.get().findViewById(13).performClick();
		// Feedback is only expected after the screen leaves the foreground, so pause and stop come
		// before the backend is read.
		ad.pause().stop();
		SdkTestSupport.settle();

		JSONObject like = onlyEvent();
		assertEquals("AD_LIKE", like.getString("event_type"));
		assertEquals("key-1", like.getString("app_key"));
		assertEquals("ad-1", like.getString("ad_id"));
		assertEquals("source-1", like.getString("ad_source_token"));
		// The token must be viewer- followed by this device's id, which ties the like to the
		// device.
		assertEquals("viewer-" + SdkTestSupport.DEVICE_ID, like.getString("viewer_token"));
	}

	@Test
	public void dislikeAfterLikeReportsOnlyTheDislike() throws Exception {
		ActivityController<LorleVexAdViewActivity> ad = openAd(links.get(0));
		ad.get().findViewById(13).performClick();
		// Clicking view 13 and then view 12 before leaving must post one event, AD_DISLIKE, so
		// only the last choice is sent.
		ad.get().findViewById(12).performClick();
		ad.pause().stop();
		SdkTestSupport.settle();

		assertEquals("AD_DISLIKE", onlyEvent().getString("event_type"));
	}

	@Test
	public void shareOpensTheChooserAndItsResultIsReported() throws Exception {
		ActivityController<LorleVexAdViewActivity> ad = openAd(links.get(0));
		ad.get().findViewById(14).performClick();

		// The chooser is started for a result. The text sits on the send intent nested in it as
		// EXTRA_INTENT, not on the chooser itself.
		Intent chooser = shadowOf(ad.get()).getNextStartedActivityForResult().intent;
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://mobile.lorlevex.me/go?share", send.getStringExtra(Intent.EXTRA_TEXT));

		// The share is reported once the chooser result arrives, here RESULT_OK.
		shadowOf(ad.get()).receiveResult(chooser, Activity.RESULT_OK, null);
		SdkTestSupport.settle();
		JSONObject share = onlyEvent();
		assertEquals("AD_SHARE", share.getString("event_type"));
		assertEquals("ad-1", share.getString("ad_id"));
	}

	@Test
	public void theInboxButtonAndBackAtTheFirstPageCloseIt() throws Exception {
		LorleVexAdViewActivity ad = openAd(links.get(0)).get();
		ad.findViewById(8).performClick();
		assertTrue(ad.isFinishing());

		// A second, fresh screen is opened, so the back key is checked on an instance that nothing
		// else has touched.
		ad = openAd(links.get(1)).get();
		// A true return means the key was handled, and the screen finishes rather than going back
		// a page.
		assertTrue(ad.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void linksAreRoutedToTheMatchingApps() throws Exception {
		LorleVexAdViewActivity ad = openAd(links.get(0)).get();
		WebView webView = (WebView) ad.findViewById(9);
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// Each call routes one scheme and starts one activity, which is read back straight away so
		// the next check sees only its own intent.
		client.shouldOverrideUrlLoading(webView, "tel:5550100");
		Intent dial = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());

		client.shouldOverrideUrlLoading(webView, "mailto:ads@shop.example");
		Intent mail = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "ads@shop.example" },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		client.shouldOverrideUrlLoading(webView, "geo:0,0?q=shop");
		assertEquals("geo:0,0?q=shop", shadowOf(ad).getNextStartedActivity().getDataString());

		client.shouldOverrideUrlLoading(webView, "https://play.google.com/store/apps/details?id=shop");
		assertEquals("market://details?id=shop", shadowOf(ad).getNextStartedActivity().getDataString());

		// A video link is started with its URL unchanged as the data string.
		client.shouldOverrideUrlLoading(webView, "http://www.youtube.com/watch?v=ad");
		assertEquals("http://www.youtube.com/watch?v=ad",
				shadowOf(ad).getNextStartedActivity().getDataString());
	}

	@Test
	public void aGoLinkWithRewardsBroadcastsThem() throws Exception {
		// Registered before the screen opens, so that a broadcast sent during the open is not
		// missed.
		List<Intent> rewards = SdkTestSupport.localBroadcasts(
				"com.lorlevex.intent.action.REWARDS_AD_CLICKED");
		LorleVexAdViewActivity ad = openAd(links.get(0)).get();
		WebView webView = (WebView) ad.findViewById(9);

		// Only the page start is signalled and no page is loaded. Starting on links.get(1) is what
		// must trigger the broadcast.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, links.get(1), null);
		SdkTestSupport.settle();

		assertEquals(1, rewards.size());
		// The rewards extra is a String array; here it holds one entry, rw_coins=20.
		assertArrayEquals(new String[] { "rw_coins=20" },
				rewards.get(0).getStringArrayExtra("rewards"));
	}
}
