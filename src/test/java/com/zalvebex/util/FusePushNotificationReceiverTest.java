package com.zalvebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalvebex.fuseapi.FuseAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push receiver declared in the manifest, and the activity that a notification tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FusePushNotificationReceiverTest {

	@Test
	public void aGcmMessageIsHandedToTheIntentService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.putExtra("message", "New offers");
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(FuseIntentService.class.getName(), started.getComponent().getClassName());
		assertEquals("New offers", started.getStringExtra("message"));
	}

	@Test
	public void aNotificationTapIsRecordedAndOpensItsTarget() {
		Application app = RuntimeEnvironment.getApplication();
		FuseAPI.forGCMEvents = new Intent(app, Activity.class);
		int recorded = FuseAPI.getRecordedTaps();

		FuseRecordGCMResponse tap = Robolectric.buildActivity(FuseRecordGCMResponse.class).setup().get();

		assertEquals(recorded + 1, FuseAPI.getRecordedTaps());
		assertTrue(FuseAPI.forGCMEvents.filterEquals(shadowOf(tap).getNextStartedActivity()));
	}
}
