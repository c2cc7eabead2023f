/*
 * Reads and writes a fixed set of app settings in the default SharedPreferences for the given
 * context: a viewer token, an app key, a campaigns count, a preload type, a skin flag, three
 * colors and a server id. Each public getter or setter maps to one string key and calls one of the
 * private typed helpers. The getters read with a default, and the setters write through a fresh
 * editor and commit. The preferences handle is static, so one instance must be constructed before
 * any getter or setter is used, and every instance then shares that handle.
 */
package com.lorlevex.utilites;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorlevex.Config;

public class PreferencesManager {
    
	/**
	 * Static, so each construction replaces the handle for every existing instance, and the
	 * context of the latest construction decides which preferences they all use.
	 */
	private static SharedPreferences preferences;
	
	public PreferencesManager(Context ctx){
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	public String getViewerToken() {
		return getString("viewer_token", "");
	}
	
	public void setViewerToken(String viewerToken) {
		setString("viewer_token", viewerToken);
	}
	
	public int getLastCampaignsValue() {
		return getInt("campaigns_value", 0);
	}
	
	public void setLastCampaignsValue(int campaignsValue) {
		setInt("campaigns_value", campaignsValue);
	}
	
	public String getAppKey() {
		return getString("app_key", "");
	}
	
	public void setAppKey(String appKey) {
		setString("app_key", appKey);
	}
	
	
	public int getPreloadType() {
		// Returns PRELOAD_OFF until a preload type has been stored.
		return getInt("preload_type", Config.PRELOAD_OFF);
	}
	
	public void setPreloadType(int preloadType) {
		setInt("preload_type", preloadType);
	}


    /**
     * Returns false until a skin flag has been stored.
     */
    public boolean getUseSkin() {
        return getBoolean("use_skin", false);
    }

    public void setUseSkin(boolean useSkin) {
        setBoolean("use_skin", useSkin);
    }

    public String getButtonColor() {
        return getString("button_color", "#9e0b0f");
    }

    public void setButtonColor(String buttonColor) {
        setString("button_color", buttonColor);
    }

    public String getHeaderColor() {
        return getString("header_color", "#9e0b0f");
    }

    public void setHeaderColor(String headerColor) {
        setString("header_color", headerColor);
    }

    public String getBackgroundColor() {
        return getString("background_color", "#ff58595b");
    }

    public void setBackgroundColor(String backgroundColor) {
        setString("background_color", backgroundColor);
    }

    /**
     * Falls back to Config.PROD when no server id has been stored.
     */
    public int getServerId() {
        return getInt("server_id", Config.PROD);
    }

    public void setServerId(int serverId) {
        setInt("server_id", serverId);
    }

    private String getString(String key, String defaultValue) {
	    return preferences.getString(key, defaultValue);
	}

	private int getInt(String key, int defaultValue) {
	    return preferences.getInt(key, defaultValue);
	}

    private boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
	
	/**
	 * commit() writes synchronously on the calling thread, so each setter blocks until its one key
	 * is persisted; each call opens its own editor, so setting several values makes several
	 * separate writes.
	 */
	private void setString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	private void setInt(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

    private void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }



}
