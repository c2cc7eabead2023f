/*
 * Exercises LorleVexClass, the bridge a Unity game calls, with UnityPlayer.currentActivity set to
 * a plain activity before the bridge is built. load shows a dialog whose wrapper holds the inbox
 * web view and, next to it, the ad web view. Tests take the latest dialog and drive the inbox's
 * client to tap links. Feedback and share events reach the AdBackend only after dismissDialog and
 * a settle. Messages the bridge sends back to the game are read from UnityPlayer.getMessages().
 */
package com.lorlevex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lorlevex.SdkTestSupport;
import com.lorlevex.plugin.utilities.Utilities;
import com.lorlevex.stubs.backend.AdBackend;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The older Unity bridge, com.lorlevex.plugin.LorleVexClass, and its share activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LorleVexClassUnityTest {

	/**
	 * This bridge loads from its own host, and the expected URL has no test flag and ends with the
	 * #inbox fragment.
	 */
	private static final String INBOX = "https://mobile.adsdk.example/?app_key=key-1&device_id="
			+ SdkTestSupport.DEVICE_ID + "#inbox";

	private AdBackend backend;
	private Activity game;
	private LorleVexClass bridge;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
		backend = new AdBackend().start().campaigns("key-1", 3, 2);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before the bridge is constructed, so anything that reads UnityPlayer.currentActivity
		// finds this activity.
		UnityPlayer.currentActivity = game;
		bridge = new LorleVexClass(game);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private Dialog load() throws Exception {
		// Every argument is passed as a string, with the app key first. The dialog only exists
		// after the settle.
		bridge.load("key-1", "1", "0.5", "0", "1");
		SdkTestSupport.settle();
		// Returns the most recently shown dialog, so tests call load before reading any of its
		// views.
		return ShadowDialog.getLatestDialog();
	}

	private static WebView inbox(Dialog dialog) {
		return (WebView) dialog.findViewById(R.id.webview_inbox);
	}

	/** The ad's web view, which the bridge adds beside the inbox's. */
	private static WebView ad(Dialog dialog) {
		FrameLayout wrapper = (FrameLayout) dialog.findViewById(R.id.webViewWrapper);
		// The ad web view is the wrapper's second child, at index 1, with the inbox web view
		// before it.
		return (WebView) wrapper.getChildAt(1);
	}

	private List<String> tapFirstAd(Dialog dialog) throws Exception {
		List<String> links = SdkTestSupport.inboxLinks(INBOX);
		// Calling the inbox client's shouldOverrideUrlLoading with the first link is enough to
		// open the ad view.
		shadowOf(inbox(dialog)).getWebViewClient().shouldOverrideUrlLoading(inbox(dialog), links.get(0));
		return links;
	}

	@Test
	public void loadShowsTheInboxDialog() throws Exception {
		Dialog dialog = load();
		assertTrue(dialog.isShowing());
		assertEquals(INBOX, shadowOf(inbox(dialog)).getLastLoadedUrl());
		// The footer stays hidden until an ad has been opened.
		assertEquals(View.GONE, dialog.findViewById(R.id.footer_layout).getVisibility());
	}

	@Test
	public void aTappedLinkOpensTheAdAndALikeIsSentWhenTheDialogCloses() throws Exception {
		Dialog dialog = load();
		List<String> links = tapFirstAd(dialog);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.footer_layout).getVisibility());
		assertEquals(links.get(0), shadowOf(ad(dialog)).getLastLoadedUrl());

		// Counts the messages sent so far, so get(sent) below is the first message sent after the
		// like.
		int sent = UnityPlayer.getMessages().size();
		dialog.findViewById(R.id.btn_like).performClick();
		// Closing the dialog is what sends the like, and settle waits for the post to reach the
		// backend.
		bridge.dismissDialog();
		SdkTestSupport.settle();

		JSONObject like = new JSONObject(backend.events().get(0));
		assertEquals("AD_LIKE", like.getString("event_type"));
		assertEquals("ad-1", like.getString("ad_id"));
		assertEquals("session-1", like.getString("session_token"));
		assertEquals("viewer-" + SdkTestSupport.DEVICE_ID, like.getString("viewer_token"));
		// The first message after the dismiss must resume the game.
		assertEquals("LorleVex.ResumeGame()", UnityPlayer.getMessages().get(sent));
	}

	@Test
	public void aLikeSentOnTheWayBackToTheInboxIsNotSentAgainWhenTheDialogCloses() throws Exception {
		Dialog dialog = load();
		tapFirstAd(dialog);
		dialog.findViewById(R.id.btn_like).performClick();
		// Going back to the inbox sends the pending like, so the dismiss that follows must not
		// repeat it, which is why the size is 1.
		dialog.findViewById(R.id.btn_inbox).performClick();
		bridge.dismissDialog();
		SdkTestSupport.settle();

		assertEquals(1, backend.events().size());
		assertEquals("AD_LIKE", new JSONObject(backend.events().get(0)).getString("event_type"));
	}

	@Test
	public void theViewerTokenIsTheWholeValueOfItsCookie() {
		// Same rule as the SDK's Utilities: the whole value is kept, and a parameter with no '='
		// gives "".
		assertEquals("dG9rZW4=", Utilities.getValueByParam("viewer_token=dG9rZW4=; a=1", "viewer_token"));
		assertEquals("", Utilities.getValueByParam("viewer_token", "viewer_token"));
	}

	@Test
	public void anOfflinePageShowsTheToastAndAFailedPageStartWithNoDialogIsOnlyLogged()
			throws Exception {
		Dialog dialog = load();
		// A host lookup error on the inbox page is reported to the user as having no connection.
		shadowOf(inbox(dialog)).getWebViewClient().onReceivedError(inbox(dialog),
				WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", INBOX);
		assertEquals("Not connected to the internet", ShadowToast.getTextOfLatestToast());

		// a bridge that has not loaded has no loading view to show
		WebView page = new WebView(game);
		// The loader passes a null second argument to a bridge that never loaded. The test passes
		// as long as onPageStarted returns without throwing.
		new AdWebView(page, null, game, new LorleVexClass(game)).onPageStarted(page,
				"https://mobile.adsdk.example/go?adid=ad-1", null);
	}

	@Test
	public void shareStartsTheShareActivityAndADismissWhileSharingOnlyEndsTheSharing()
			throws Exception {
		Dialog dialog = load();
		tapFirstAd(dialog);
		// Share starts LorleVexShareActivity from the game activity, with the share URL as
		// EXTRA_TEXT.
		dialog.findViewById(R.id.btn_share).performClick();

		Intent share = shadowOf(game).getNextStartedActivity();
		assertEquals(LorleVexShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("https://mobile.adsdk.example/go?share",
				share.getStringExtra(LorleVexShareActivity.EXTRA_TEXT));

		// While a share is in progress, dismissDialog only ends the sharing and the dialog stays
		// showing.
		bridge.dismissDialog();
		SdkTestSupport.settle();
		assertTrue(dialog.isShowing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void setMarginsTurnsDipIntoPaddingInPixels() throws Exception {
		// At xhdpi the density is 2, so 10, 20, 30 and 40 dip become 20, 40, 60 and 80 px of
		// padding, in left, top, right, bottom order.
		bridge.setMargins("10", "20", "30", "40");
		View main = load().findViewById(R.id.main_layout);
		assertEquals(20, main.getPaddingLeft());
		assertEquals(40, main.getPaddingTop());
		assertEquals(60, main.getPaddingRight());
		assertEquals(80, main.getPaddingBottom());
	}

	@Test
	public void doOnOpenPostsAppOpen() throws Exception {
		// doOnOpen needs no loaded dialog, and it posts APP_OPEN with this device's id.
		bridge.doOnOpen("key-1");
		SdkTestSupport.settle();
		JSONObject open = new JSONObject(backend.events().get(0));
		assertEquals("APP_OPEN", open.getString("event_type"));
		assertEquals(SdkTestSupport.DEVICE_ID, open.getString("device_id"));
	}

	@Test
	public void pauseWebViewPausesBothWebViews() throws Exception {
		Dialog dialog = load();
		// Both web views are paused right after load, which shows the ad web view exists before
		// any ad is tapped.
		bridge.pauseWebView();
		assertTrue(shadowOf(inbox(dialog)).wasOnPauseCalled());
		assertTrue(shadowOf(ad(dialog)).wasOnPauseCalled());
	}

	@Test
	public void shareActivityOpensTheChooserAndReportsTheShare() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LorleVexShareActivity.class);
		intent.putExtra(LorleVexShareActivity.EXTRA_TEXT, "https://mobile.adsdk.example/go?share");
		intent.putExtra(LorleVexShareActivity.EXTRA_APP_KEY, "key-1");
		intent.putExtra("ad_id", "ad-1");
		intent.putExtra("session_token", "session-1");
		LorleVexShareActivity share = Robolectric.buildActivity(LorleVexShareActivity.class, intent)
				.setup().get();

		Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// With RESULT_OK, the share is posted with the session token and the activity finishes.
		shadowOf(share).receiveResult(chooser, Activity.RESULT_OK, null);
		SdkTestSupport.settle();

		JSONObject event = new JSONObject(backend.events().get(0));
		assertEquals("AD_SHARE", event.getString("event_type"));
		assertEquals("session-1", event.getString("session_token"));
		assertTrue(share.isFinishing());
	}
}
