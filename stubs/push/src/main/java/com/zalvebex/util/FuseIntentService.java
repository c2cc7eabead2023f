/*
 * Stand-in for the push service's intent service, the one that FusePushNotificationReceiver
 * names. It keeps the extras of every message it is handed, in order, printing each one.
 */
package com.zalvebex.util;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FuseIntentService extends IntentService {

	private static final List<Bundle> messages = new ArrayList<Bundle>();

	public FuseIntentService() {
		super("FuseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		synchronized (messages) {
			messages.add(extras);
		}
		System.out.println("FuseIntentService: message " + extras);
	}

	public static List<Bundle> getMessages() {
		synchronized (messages) {
			return new ArrayList<Bundle>(messages);
		}
	}
}
