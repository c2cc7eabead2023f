/*
 * Tests LorleVexShareActivity on its own. It is started with text, app key, ad id and session
 * token extras, opens an ACTION_CHOOSER wrapping a send intent that carries the text, and, once
 * the chooser returns, posts a single AD_SHARE event to the backend.
 */
package com.lorlevex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorlevex.SdkTestSupport;
import com.lorlevex.stubs.backend.AdBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LorleVexShareActivityTest {

	@Test
	public void opensTheChooserWithTheTextAndReportsTheShare() throws Exception {
		SdkTestSupport.resetSdk();
		AdBackend backend = new AdBackend().start();
		// The backend is stopped in finally, so a failed assertion does not leave it running into
		// the next test.
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), LorleVexShareActivity.class);
			intent.putExtra(LorleVexShareActivity.EXTRA_TEXT, "https://mobile.lorlevex.me/go?share");
			intent.putExtra(LorleVexShareActivity.EXTRA_APP_KEY, "key-1");
			intent.putExtra("ad_id", "ad-1");
			intent.putExtra("session_token", "session-1");
			// setup() runs the whole create-to-resume cycle, and the chooser must already have
			// been started by the end of it.
			LorleVexShareActivity share = Robolectric.buildActivity(LorleVexShareActivity.class, intent)
					.setup().get();

			Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("https://mobile.lorlevex.me/go?share", send.getStringExtra(Intent.EXTRA_TEXT));

			// RESULT_CANCELED is used on purpose: the share is still expected to be reported when
			// the chooser is cancelled.
			shadowOf(share).receiveResult(chooser, Activity.RESULT_CANCELED, null);
			SdkTestSupport.settle();
			// Exactly one event, so the cancelled result neither drops the share nor reports it
			// twice.
			assertEquals(1, backend.events().size());
			JSONObject event = new JSONObject(backend.events().get(0));
			assertEquals("AD_SHARE", event.getString("event_type"));
			assertEquals("ad-1", event.getString("ad_id"));
		} finally {
			backend.stop();
		}
	}
}
