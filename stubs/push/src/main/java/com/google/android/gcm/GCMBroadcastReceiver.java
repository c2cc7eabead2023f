/*
 * Stand-in for the GCM client library's broadcast receiver (com.google.android.gcm), which no
 * package registry serves. It hands each received message on to the intent service that the
 * subclass names.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(service);
	}

	/**
	 * The fully qualified name of the intent service that handles the messages.
	 */
	protected abstract String getGCMIntentServiceClassName(Context context);
}
