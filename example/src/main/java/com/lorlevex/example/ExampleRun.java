package com.lorlevex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.lorlevex.stubs.backend.AdBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the examples share: the stand-in ad backend with three campaigns (two new) for the example
 * key, a device id, and the device's part of running the SDK's screens.
 */
public abstract class ExampleRun {

	protected AdBackend backend;

	@Before
	public void startBackend() throws Exception {
		// This runs before each example, so every run starts with the same three campaigns and the
		// same device id.
		backend = new AdBackend().start().campaigns(ExampleActivity.APP_KEY, 3, 2);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "example-device");
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/**
	 * Lets the SDK's background tasks, which run one at a time, finish, and runs what they hand to
	 * the main thread.
	 */
	protected static void settle() throws InterruptedException {
		// A no-op queued on the serial executor runs only after every task queued before it.
		// Idling the main looper then runs their results, which may queue more tasks, so this
		// repeats five times. Chains deeper than five are not waited for, and a round that takes
		// more than 30 seconds goes on regardless.
		for (int round = 0; round < 5; round++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			done.await(30, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Shows the screen that the intent opens and says which it is and what its web view loads.
	 */
	protected static ActivityController<? extends Activity> show(Intent intent, int webViewId) {
		// The intent must name its component; one without a component throws NullPointerException
		// in screenClass.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass(intent), intent).setup();
		WebView webView = (WebView) screen.get().findViewById(webViewId);
		System.out.println("  it opens " + screen.get().getClass().getSimpleName() + ", loading "
				+ shadowOf(webView).getLastLoadedUrl());
		return screen;
	}

	protected void printEvents() throws Exception {
		System.out.println("The ad backend received:");
		for (String event : backend.events()) {
			JSONObject json = new JSONObject(event);
			System.out.println("  " + json.getString("event_type") + " for app key "
					+ json.optString("app_key", "-"));
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> screenClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A screen class that cannot be loaded stops the example here.
			throw new IllegalStateException(e);
		}
	}
}
