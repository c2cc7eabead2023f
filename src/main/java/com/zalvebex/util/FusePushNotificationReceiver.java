/*
 * Directs GCM broadcasts to a fixed intent service class name, so every incoming message is handed
 * to com.zalvebex.util.FuseIntentService, whatever the Context.
 */
package com.zalvebex.util;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class FusePushNotificationReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return getDefaultIntentServiceClassName(context);
    }
    
    /**
     * Gets the default name of the intent service class.
     */
    static final String getDefaultIntentServiceClassName(Context context) {
        return "com.zalvebex.util.FuseIntentService";
    }
}
