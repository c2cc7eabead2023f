package com.lorlevex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorlevex.LorleVex;
import com.lorlevex.SdkTestSupport;
import com.lorlevex.activities.LorleVexInboxActivity;
import com.lorlevex.stubs.backend.AdBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * LorleVexPopup, and LorleVexCustomButton, whose tap makes one.
 */
@RunWith(RobolectricTestRunner.class)
public class LorleVexPopupTest {

	private AdBackend backend;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
		backend = new AdBackend().start().campaigns("key-1", 3, 2);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private void assertInboxPopupOpened() {
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(LorleVexInboxActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("key-1", opened.getStringExtra("app_key"));
		// no button type: the inbox opens as a popup
		assertNull(opened.getSerializableExtra("type"));
	}

	@Test
	public void popupOpensTheInboxWhenCampaignsExist() throws Exception {
		new LorleVexPopup(activity, "key-1");
		SdkTestSupport.settle();
		assertInboxPopupOpened();
	}

	@Test
	public void aPopupGivenTheKeyThatLorleVexHoldsReportsTheInstall() throws Exception {
		LorleVex.getInstance(activity).setAppKey("key-1");
		new LorleVexPopup(activity, "key-1");
		SdkTestSupport.settle();
		assertEquals("APP_INSTALL", new JSONObject(backend.events().get(0)).getString("event_type"));
	}

	@Test
	public void popupOpensNothingWithoutCampaignsOrOffline() throws Exception {
		backend.campaigns("key-1", 0, 0);
		new LorleVexPopup(activity, "key-1");
		SdkTestSupport.settle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		backend.campaigns("key-1", 3, 2);
		SdkTestSupport.offline();
		new LorleVexPopup(activity, "key-1");
		SdkTestSupport.settle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void customButtonShowsWithCampaignsAndATapOpensTheInboxPopup() throws Exception {
		LorleVex.getInstance(activity).setAppKey("key-1");
		LorleVexCustomButton button = new LorleVexCustomButton(activity);
		activity.setContentView(button);
		SdkTestSupport.settle();
		assertEquals(View.VISIBLE, button.getVisibility());

		button.performClick();
		SdkTestSupport.settle();
		assertInboxPopupOpened();
	}
}
