package com.lorlevex.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lorlevex.SdkTestSupport;
import com.lorlevex.asyncTasks.InboxOpenTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LorleVexInboxActivityTest {

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
	}

	@Test
	public void testModePopupLoadsWebAppWithKeyAndTestFlag() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		InboxOpenTask task = InboxOpenTask.getInstance(host, new View(host), true, "#9e0b0f", null, 0);
		task.execute("key-1");
		SdkTestSupport.settle();
		Intent opened = shadowOf(host).getNextStartedActivity();

		LorleVexInboxActivity activity = Robolectric.buildActivity(LorleVexInboxActivity.class, opened)
				.setup().get();

		WebView inbox = (WebView) activity.findViewById(5);
		String url = shadowOf(inbox).getLastLoadedUrl();
		assertTrue(url, url.contains("?app_key=key-1&device_id=device-1&test=1"));
	}
}
