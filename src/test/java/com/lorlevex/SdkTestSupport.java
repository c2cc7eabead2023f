package com.lorlevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.CookieManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK keeps its state in static fields, which outlive a Robolectric test; each test starts
 * from the state of a freshly started process, on a device with an id and a Wi-Fi connection.
 */
public final class SdkTestSupport {

	public static final String DEVICE_ID = "device-1";

	private SdkTestSupport() {
	}

	public static Application resetSdk() {
		// Each singleton is dropped so that the next getInstance builds it again, as a new process
		// would.
		ReflectionHelpers.setStaticField(LorleVex.class, "lorleVex", null);
		ReflectionHelpers.setStaticField(com.lorlevex.utilites.DrawableLoader.class, "instance", null);
		ReflectionHelpers.setStaticField(com.lorlevex.view.ScreenMetrics.class, "instance", null);
		ReflectionHelpers.setStaticField(com.lorlevex.asyncTasks.InboxOpenTask.class, "instance", null);
		ReflectionHelpers.setStaticField(com.lorlevex.asyncTasks.AdViewOpenTask.class, "adViewOpenTask", null);
		ReflectionHelpers.setStaticField(com.lorlevex.asyncTasks.NotificationOpenTask.class, "instance", null);
		ReflectionHelpers.setStaticField(com.lorlevex.asyncTasks.OnExitOpenTask.class, "instance", null);
		ReflectionHelpers.setStaticField(com.lorlevex.asyncTasks.StartPreloadTask.class, "instance", null);
		ReflectionHelpers.setStaticField(com.lorlevex.widget.LorleVexButton.class, "appKey", null);
		ReflectionHelpers.setStaticField(com.lorlevex.widget.LorleVexPopup.class, "appKey", null);
		ReflectionHelpers.setStaticField(com.lorlevex.widget.LorleVexExitPopup.class, "appKey", null);
		ReflectionHelpers.setStaticField(com.lorlevex.widget.LorleVexExitPopup.class, "activity", null);
		// Without this, receivers registered by an earlier test would still get this test's local
		// broadcasts.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		// These states are static too, so they are set back every test.
		AdWebViewHelper.setCurrentState(AdWebViewHelper.State.VIEW);
		AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
		AdWebViewHelper.setOnExitState(AdWebViewHelper.OnExitState.ENABLED);
		AdWebViewHelper.setAdViewState(AdWebViewHelper.AdViewState.ENABLED);
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
		// Every test starts on Wi-Fi; tests that need another network call offline() or online()
		// afterwards.
		online(ConnectivityManager.TYPE_WIFI);
		return app;
	}

	/**
	 * Connects the device through a network of that type (ConnectivityManager.TYPE_WIFI or
	 * TYPE_MOBILE); the other type is left disconnected.
	 */
	public static void online(int type) {
		// Any type other than TYPE_WIFI takes Wi-Fi as the other.
		int other = type == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_MOBILE
				: ConnectivityManager.TYPE_WIFI;
		NetworkInfo network = network(type, NetworkInfo.DetailedState.CONNECTED);
		// The other type is marked disconnected so that a connection left by an earlier call does
		// not stay up.
		connectivity().setNetworkInfo(other, network(other, NetworkInfo.DetailedState.DISCONNECTED));
		connectivity().setNetworkInfo(type, network);
		connectivity().setActiveNetworkInfo(network);
	}

	public static void offline() {
		connectivity().setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED));
		connectivity().setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.DISCONNECTED));
		// No active network, with both types disconnected.
		connectivity().setActiveNetworkInfo(null);
	}

	public static NetworkInfo network(int type, NetworkInfo.DetailedState state) {
		boolean connected = state == NetworkInfo.DetailedState.CONNECTED;
		NetworkInfo network = ShadowNetworkInfo.newInstance(state, type, 0, connected,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// The type name is set by hand: WIFI for TYPE_WIFI and MOBILE for any other type.
		// LorleVexTest expects WIFI as the posted connection_type.
		ReflectionHelpers.setField(network, "mTypeName",
				type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		return network;
	}

	private static org.robolectric.shadows.ShadowConnectivityManager connectivity() {
		return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/**
	 * Lets the SDK's background tasks, which run one at a time on AsyncTask's serial executor,
	 * finish, and runs what they hand to the main thread.
	 */
	public static void settle() throws InterruptedException {
		// A no-op on the serial executor runs only after every task queued before it. Idling the
		// main looper runs their results, which may queue more, so this repeats five times. A
		// round that takes more than 30 seconds goes on regardless.
		for (int round = 0; round < 5; round++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			done.await(30, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The ad links of the inbox page that the stand-in backend serves at that URL; like a web
	 * view, it keeps the page's cookie.
	 */
	public static List<String> inboxLinks(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		// Reading the header connects, and the cookie is stored before the body is read.
		CookieManager.getInstance().setCookie(url, connection.getHeaderField("Set-Cookie"));
		// "\\A" matches only at the start of input, so next() returns the whole page; an empty
		// page throws NoSuchElementException.
		Scanner page = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
		Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(page.next());
		page.close();
		List<String> links = new ArrayList<String>();
		while (link.find()) {
			// HTML writes & in links as &amp;, which is turned back here.
			links.add(link.group(1).replace("&amp;", "&"));
		}
		return links;
	}

	/**
	 * Collects the SDK's local broadcasts of that action, as a host app's receiver gets them.
	 */
	public static List<Intent> localBroadcasts(String action) {
		final List<Intent> received = new ArrayList<Intent>();
		// Register before the action, because broadcasts sent earlier are not collected. The list
		// fills as broadcasts arrive, and the next resetSdk drops this receiver along with the
		// manager.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
				new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						received.add(intent);
					}
				}, new IntentFilter(action));
		return received;
	}

	/**
	 * Waits for one task's background work, then runs what it hands to the main thread.
	 */
	public static void finish(AsyncTask<?, ?, ?> task) throws Exception {
		try {
			// A task that fails or runs past 30 seconds throws ExecutionException or
			// TimeoutException to the caller.
			task.get(30, TimeUnit.SECONDS);
		} catch (CancellationException e) {
			// a cancelled task has nothing more to wait for
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The text that a view draws, as a person reads it off the screen.
	 */
	public static String drawnText(View view) {
		final StringBuilder drawn = new StringBuilder();
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.append(text);
			}
		};
		view.draw(canvas);
		return drawn.toString();
	}

	/**
	 * Waits until a thread of the SDK's own hands work to the main thread, then runs it.
	 */
	public static void awaitMainThread() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		// This polls every 10 ms for up to 20 seconds and stops at the first queued message, so
		// work posted after that is not run. If nothing arrives, idle() has nothing to run.
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
