/*
 * Tests LorleVexInboxActivity as the SDK opens it. InboxOpenTask runs for key-1 on a plain host
 * activity, and the intent it starts builds the inbox under test. The helpers fetch the web view
 * with id 5 and its last loaded URL. The tests call that web view's client directly to see how
 * taps are handled: an ad link broadcasts and opens the ad screen, a link on another host goes to
 * the browser, and a tap while offline only shows a toast. Layout tests cover the popup and slide
 * variants, a custom skin and the reuse of a preloaded web view.
 */
package com.lorlevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.lorlevex.LorleVex;
import com.lorlevex.SdkTestSupport;
import com.lorlevex.asyncTasks.InboxOpenTask;
import com.lorlevex.enums.LMButton;
import com.lorlevex.plugin.R;
import com.lorlevex.stubs.backend.AdBackend;
import com.lorlevex.utilites.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LorleVexInboxActivityTest {

	/**
	 * The inbox URL every test expects, with the app key and this device's id. Tests append
	 * &test=1 and the #inbox fragment to it as needed.
	 */
	private static final String WEB_APP = "https://mobile.lorlevex.me/?app_key=key-1&device_id="
			+ SdkTestSupport.DEVICE_ID;

	private AdBackend backend;
	/**
	 * The context InboxOpenTask starts the inbox from; its shadow records the started intent.
	 */
	private Activity host;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
		backend = new AdBackend().start().campaigns("key-1", 3, 2);
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * The inbox that InboxOpenTask opens for a button of that type (null: a popup).
	 */
	private LorleVexInboxActivity openInbox(LMButton type, boolean test) throws Exception {
		// A fresh View is passed as the view argument. A null type gives the popup and an LMButton
		// gives the slide layout, with the colour that later appears as header_color.
		InboxOpenTask task = InboxOpenTask.getInstance(host, new View(host), test, "#9e0b0f", type, 0);
		task.execute("key-1");
		SdkTestSupport.settle();
		Intent opened = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(LorleVexInboxActivity.class, opened).setup().get();
	}

	private static String loadedUrl(Activity screen) {
		// Casts the view with id 5 to WebView, so a different view there fails with a
		// ClassCastException rather than a failed assertion.
		return shadowOf((WebView) screen.findViewById(5)).getLastLoadedUrl();
	}

	@Test
	public void testModePopupLoadsWebAppWithKeyAndTestFlag() throws Exception {
		String url = loadedUrl(openInbox(null, true));
		// Test mode puts &test=1 before the fragment, which gives WEB_APP + "&test=1#inbox".
		assertEquals(WEB_APP + "&test=1#inbox", url);
	}

	@Test
	public void popupShowsCloseAndSlideShowsExit() throws Exception {
		LorleVexInboxActivity popup = openInbox(null, false);
		// The popup shows view 3 and hides view 19, and the slide layout does the opposite, so the
		// swap is checked in both directions.
		assertEquals(View.VISIBLE, popup.findViewById(3).getVisibility());
		assertEquals(View.GONE, popup.findViewById(19).getVisibility());
		assertEquals(WEB_APP + "#inbox", loadedUrl(popup));

		LorleVexInboxActivity slide = openInbox(LMButton.TOP, false);
		assertEquals(View.GONE, slide.findViewById(3).getVisibility());
		assertEquals(View.VISIBLE, slide.findViewById(19).getVisibility());
	}

	@Test
	public void customViewGivesTheSkinnedLayout() throws Exception {
		// Set on the shared instance before the task runs, so the inbox is built with this skin.
		LorleVex.getInstance(host).setCustomView(R.drawable.white_rounded_area, R.drawable.btn_close);
		LorleVexInboxActivity skinned = openInbox(null, false);

		ImageButton close = (ImageButton) skinned.findViewById(3);
		assertEquals(View.VISIBLE, close.getVisibility());
		// The close button's drawable must come from the btn_close resource passed above.
		assertEquals(R.drawable.btn_close, shadowOf(close.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aPreloadedInboxIsShownInsteadOfANewOne() throws Exception {
		LorleVex lorleVex = LorleVex.getInstance(host);
		lorleVex.setAppKey("key-1");
		// The app key and PRELOAD_ON are set before preloadInbox, and settle lets the preload
		// finish before the inbox opens.
		lorleVex.setPreloadType(com.lorlevex.Config.PRELOAD_ON);
		lorleVex.preloadInbox();
		SdkTestSupport.settle();

		LorleVexInboxActivity inbox = openInbox(null, false);
		FrameLayout holder = (FrameLayout) inbox.findViewById(34);
		// assertSame, not equals: the preloaded web view object itself must be the first child of
		// holder 34.
		assertSame(lorleVex.getInboxWebView(), holder.getChildAt(0));
	}

	@Test
	public void aTappedAdLinkBroadcastsAndOpensTheAdScreen() throws Exception {
		// Registered before the tap, so the AD_CLICKED broadcast is caught.
		List<Intent> clicks = SdkTestSupport.localBroadcasts("com.lorlevex.intent.action.AD_CLICKED");
		LorleVexInboxActivity inbox = openInbox(null, false);
		WebView webView = (WebView) inbox.findViewById(5);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Links are taken from the URL the inbox really loaded, so they match what that page would
		// show.
		String link = SdkTestSupport.inboxLinks(loadedUrl(inbox)).get(0);

		// A true return means the web view does not load the link itself.
		assertTrue(client.shouldOverrideUrlLoading(webView, link));
		SdkTestSupport.settle();

		assertEquals(1, clicks.size());
		Intent opened = shadowOf(inbox).getNextStartedActivity();
		assertEquals(LorleVexAdViewActivity.class.getName(), opened.getComponent().getClassName());
		// The ad screen receives the link unchanged, together with the key and colour the inbox
		// was opened with.
		assertEquals(link, opened.getStringExtra("url"));
		assertEquals("key-1", opened.getStringExtra("app_key"));
		assertEquals("#9e0b0f", opened.getStringExtra("header_color"));
	}

	@Test
	public void anAdTappedOfflineStaysClosedAndOpensWhenTappedAgainOnline() throws Exception {
		LorleVexInboxActivity inbox = openInbox(null, false);
		WebView webView = (WebView) inbox.findViewById(5);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		String link = SdkTestSupport.inboxLinks(loadedUrl(inbox)).get(0);

		SdkTestSupport.offline();
		// While offline the tap only shows the toast and starts nothing. The same tap made online
		// afterwards must open the ad, so the failed tap leaves nothing behind that blocks it.
		client.shouldOverrideUrlLoading(webView, link);
		SdkTestSupport.settle();
		assertEquals("Not connected to the internet", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(inbox).getNextStartedActivity());

		SdkTestSupport.online(ConnectivityManager.TYPE_WIFI);
		client.shouldOverrideUrlLoading(webView, link);
		SdkTestSupport.settle();
		assertEquals(link, shadowOf(inbox).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void theViewerTokenIsTheWholeValueOfItsCookie() {
		// The value may itself contain '=', and everything after the parameter's first '=' up to
		// ';' is kept. An empty value gives "".
		assertEquals("dG9rZW4=", Utilities.getValueByParam("a=1; viewer_token=dG9rZW4=", "viewer_token"));
		assertEquals("", Utilities.getValueByParam("viewer_token=", "viewer_token"));
	}

	@Test
	public void vendorLinksGoToTheBrowser() throws Exception {
		LorleVexInboxActivity inbox = openInbox(null, false);
		WebView webView = (WebView) inbox.findViewById(5);
		// A link on a host other than the ad host becomes an ACTION_VIEW intent carrying the same
		// URL.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"http://www.sdkvendor.example/privacy/");
		SdkTestSupport.settle();

		Intent opened = shadowOf(inbox).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://www.sdkvendor.example/privacy/", opened.getDataString());
	}
}
