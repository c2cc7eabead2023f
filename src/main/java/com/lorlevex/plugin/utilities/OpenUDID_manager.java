/*
 * Returns the device's Android ID, read from the secure settings provider through the given
 * context's content resolver, with nothing cached between calls.
 */
package com.lorlevex.plugin.utilities;

import android.content.Context;
import android.provider.Settings;

public class OpenUDID_manager {

    public static final String PREF_KEY = "openudid";
    public static final String PREFS_NAME = "openudid_prefs";

    public static String getOpenUDID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

}
