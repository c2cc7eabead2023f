/*
 * Wraps a SharedPreferences instance supplied by the caller and stores a single string, the viewer
 * token. Reads and writes go through private helpers that fetch the stored value or commit an
 * edit.
 */
package com.lorlevex.plugin.utilities;

import android.content.SharedPreferences;

public class PreferencesManager {

    private SharedPreferences _preferences;

    public PreferencesManager(SharedPreferences shardedPreferences) {
        _preferences = shardedPreferences;
    }

    public SharedPreferences getPreferences() {
        return _preferences;
    }

    public String getViewerToken() {
        // A token that was never stored reads as the empty string rather than null.
        return getString("viewer_token", "");
    }

    public void setViewerToken(String token) {
        setString("viewer_token", token);
    }

    private String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    private void setString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so a getViewerToken call right after sees
        // the new token.
        editor.commit();
    }

}
