/*
 * Drives the inbox preload through its states and records the preload status each time the SDK
 * broadcasts a change. Setup resets the SDK, serves campaigns for key-1 and turns preloading on.
 * Tests start a preload, run background work with settle, and play the web view's side by calling
 * the inbox client directly. Connectivity changes in two steps: the shadow connectivity manager is
 * set, then a CONNECTIVITY_ACTION broadcast tells the SDK.
 */
package com.lorlevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.lorlevex.stubs.backend.AdBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Preloading the inbox; the tests do the hidden WebView's part through its InboxWebView client.
 */
@RunWith(RobolectricTestRunner.class)
public class LorleVexPreloadTest {

	/**
	 * The URL a preload must load: the key, the device id that resetSdk sets, silent=true and the
	 * inbox fragment.
	 */
	private static final String SILENT_WEB_APP = "https://mobile.lorlevex.me/?app_key=key-1&device_id="
			+ SdkTestSupport.DEVICE_ID + "&silent=true#inbox";

	private Application app;
	private AdBackend backend;
	private LorleVex lorleVex;
	/** The preload status at each PRELOAD_STATE broadcast, as a host app's receiver reads it. */
	private final List<Integer> statuses = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		app = SdkTestSupport.resetSdk();
		backend = new AdBackend().start().campaigns("key-1", 3, 2);
		lorleVex = LorleVex.getInstance(app);
		lorleVex.setAppKey("key-1");
		lorleVex.setPreloadType(Config.PRELOAD_ON);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The status is read from the SDK when the broadcast arrives, not from the intent,
				// so it records the state at that moment.
				statuses.add(LorleVex.getInstance(context).getPreloadStatus());
			}
		}, new IntentFilter(Config.INTENT_PRELOAD_STATE_CHANGED));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private String preloadedUrl() {
		return shadowOf(lorleVex.getInboxWebView()).getLastLoadedUrl();
	}

	private void connectivityChanged(int type, NetworkInfo.DetailedState state) {
		Intent changed = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		changed.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, SdkTestSupport.network(type, state));
		app.sendBroadcast(changed);
		// Idling the main looper delivers the broadcast to the SDK's receiver before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void preloadLoadsTheSilentWebAppAndIsNotRepeatedOnceFinished() throws Exception {
		lorleVex.preloadInbox();
		SdkTestSupport.settle();
		assertEquals(SILENT_WEB_APP, preloadedUrl());

		// Reporting the page finished by hand marks the preload finished.
		lorleVex.getInboxClient().onPageFinished(lorleVex.getInboxWebView(), SILENT_WEB_APP);
		SdkTestSupport.settle();
		assertEquals(Config.PRELOAD_FINISHED, lorleVex.getPreloadStatus());

		// A second preload after a finished one broadcasts nothing, so the list holds only STARTED
		// and FINISHED.
		lorleVex.preloadInbox();
		SdkTestSupport.settle();
		assertEquals(java.util.Arrays.asList(Config.PRELOAD_STARTED, Config.PRELOAD_FINISHED), statuses);
	}

	@Test
	public void noCampaignsAndNoServerAreToldApart() throws Exception {
		backend.campaigns("key-1", 0, 0);
		lorleVex.preloadInbox();
		SdkTestSupport.settle();
		assertEquals(Config.PRELOAD_FAILED_NO_CAMPAIGNS, lorleVex.getPreloadStatus());

		backend.stop();
		lorleVex.preloadInbox();
		SdkTestSupport.settle();
		// A new backend is started after the failed preload has settled, so tearDown still has a
		// running backend to stop.
		backend = new AdBackend().start();
		assertEquals(Config.PRELOAD_FAILED_SERVER_UNAVAILABLE, lorleVex.getPreloadStatus());
		assertNull(preloadedUrl());
	}

	@Test
	public void aPageErrorPausesThePreload() throws Exception {
		lorleVex.preloadInbox();
		SdkTestSupport.settle();
		// A page error reported for the preload URL moves the status to paused with no internet.
		lorleVex.getInboxClient().onReceivedError(lorleVex.getInboxWebView(), -2, "no route",
				SILENT_WEB_APP);
		SdkTestSupport.settle();

		assertEquals(Config.PRELOAD_PAUSED_NO_INTERNET, lorleVex.getPreloadStatus());
		assertEquals(Integer.valueOf(Config.PRELOAD_PAUSED_NO_INTERNET), statuses.get(statuses.size() - 1));
	}

	@Test
	public void withTypeOffNothingIsBroadcast() throws Exception {
		lorleVex.setPreloadType(Config.PRELOAD_OFF);
		lorleVex.preloadInbox();
		SdkTestSupport.settle();
		assertTrue(statuses.isEmpty());
	}

	@Test
	public void offlineItWaitsAndAConnectionResumesIt() throws Exception {
		SdkTestSupport.offline();
		lorleVex.preloadInbox();
		SdkTestSupport.settle();
		// Offline, only the paused state is broadcast; STARTED is never sent.
		assertEquals(java.util.Arrays.asList(Config.PRELOAD_PAUSED_NO_INTERNET), statuses);

		SdkTestSupport.online(ConnectivityManager.TYPE_MOBILE);
		// The mobile network is made active before it is announced, and the preload then loads the
		// silent URL.
		connectivityChanged(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.CONNECTED);
		SdkTestSupport.settle();
		assertEquals(SILENT_WEB_APP, preloadedUrl());
	}

	@Test
	public void aPreloadCancelledAtItsStartWaitsForAConnection() throws Exception {
		// Wi-Fi reports itself connected before it is the active network.
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Wi-Fi is listed as connected but no network is active, so the preload starts and then
		// pauses.
		connectivity.setActiveNetworkInfo(null);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, SdkTestSupport.network(
				ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED));
		lorleVex.preloadInboxWifiOnly();
		SdkTestSupport.settle();
		assertEquals(java.util.Arrays.asList(Config.PRELOAD_STARTED, Config.PRELOAD_PAUSED_NO_INTERNET),
				statuses);

		SdkTestSupport.online(ConnectivityManager.TYPE_WIFI);
		connectivityChanged(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
		SdkTestSupport.settle();
		assertEquals(SILENT_WEB_APP, preloadedUrl());
	}

	@Test
	public void wifiOnlyIgnoresAMobileConnection() throws Exception {
		SdkTestSupport.online(ConnectivityManager.TYPE_MOBILE);
		lorleVex.preloadInboxWifiOnly();
		// With Wi-Fi only, announcing a mobile connection leaves the preload paused and loads
		// nothing.
		connectivityChanged(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.CONNECTED);
		SdkTestSupport.settle();
		assertEquals(Integer.valueOf(Config.PRELOAD_PAUSED_NO_INTERNET), statuses.get(0));
		assertNull(preloadedUrl());

		// The silent URL loads only once Wi-Fi is active and announced.
		SdkTestSupport.online(ConnectivityManager.TYPE_WIFI);
		connectivityChanged(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
		SdkTestSupport.settle();
		assertEquals(SILENT_WEB_APP, preloadedUrl());
	}
}
