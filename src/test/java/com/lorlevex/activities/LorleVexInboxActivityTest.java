package com.lorlevex.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.lorlevex.SdkTestSupport;
import com.lorlevex.asyncTasks.InboxOpenTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LorleVexInboxActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	@Test
	public void testModePopupLoadsWebAppWithKeyAndTestFlag() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		InboxOpenTask task = InboxOpenTask.getInstance(host, new View(host), true, "#9e0b0f", null, 0);
		task.execute("key-1");
		SdkTestSupport.finish(task);
		Intent opened = shadowOf(host).getNextStartedActivity();

		LorleVexInboxActivity activity = Robolectric.buildActivity(LorleVexInboxActivity.class, opened)
				.setup().get();

		WebView inbox = (WebView) activity.findViewById(5);
		String url = shadowOf(inbox).getLastLoadedUrl();
		assertTrue(url, url.contains("?app_key=key-1&device_id=device-1&test=1"));
	}
}
