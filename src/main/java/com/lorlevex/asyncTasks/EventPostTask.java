/*
 * Posts analytics events as JSON to Config.URL_EVENT on a worker thread, routing on the first
 * param: APP_OPEN, APP_INSTALL or any other event type. Each post method builds a JSONObject of
 * identifiers, sets JSON content-type and Accept headers, and sends it with a fresh
 * DefaultHttpClient. It returns 0, or -1 when an exception reaches its outer catch. onPreExecute
 * cancels the task when offline, and the install post also clears a per-package flag in default
 * shared preferences when the server answers 201 Created.
 */
package com.lorlevex.asyncTasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.lorlevex.Config;
import com.lorlevex.plugin.utilities.OpenUDID_manager;
import com.lorlevex.utilites.PreferencesManager;
import com.lorlevex.utilites.Utilities;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventPostTask extends AsyncTask<String, Integer, Integer> {
	private Context context;
	/**
	 * Built from the same context in the constructor; only doPost reads it, for the saved viewer
	 * token.
	 */
	private PreferencesManager preferencesManager;

	public EventPostTask(Context context) {
		this.context = context;
		preferencesManager = new PreferencesManager(context);
	}

	@Override
	protected final void onPreExecute() {
		if (!Utilities.isOnline(context)) {
			Log.w("com.lorlevex", "Not connected to the internet");
			cancel(true);
		}
	}

	@Override
	protected final Integer doInBackground(String... params) {
		int ret;

		// Expected params per event: APP_OPEN takes (type, app key); APP_INSTALL takes (type, app
		// key, package id); any other type takes (type, app key, ad id, ad source token).
		if ("APP_OPEN".equals(params[0])) {
			ret = doPostAppOpen(params[0], params[1]);
		} else {
			if ("APP_INSTALL".equals(params[0])) {
				ret = doPostOnInstall(params[0], params[1], params[2]);
			} else {
				ret = doPost(params[0], params[1], params[2], params[3]);
			}
		}
		return ret;
	}

	/**
	 * Used only by the APP_OPEN post. It adds the default locale's language, the active network's
	 * type name, a fixed SDK version string, the MAC address and the OpenUDID.
	 */
	private void addInfoParams(JSONObject jo) throws JSONException {
		String language = Locale.getDefault().getLanguage();
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		String connection_type = connManager.getActiveNetworkInfo()
				.getTypeName();
		String sdk_version = "1.6.31";
		String macAddress = getMacAddress();

		jo.put("language", language);
		jo.put("connection_type", connection_type);
		jo.put("sdk_version", sdk_version);
		jo.put("mac_address", macAddress);
		jo.put("open_udid", getOpenUDID());
	}

	/**
	 * Reads the MAC from the current WiFi connection info and returns that string as is for the
	 * JSON.
	 */
	private String getMacAddress() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		return wInfo.getMacAddress();
	}

	private String getOpenUDID() {
		return OpenUDID_manager.getOpenUDID(context);
	}

	private int doPostAppOpen(final String eventType, final String appKey) {
		int ret = 0;
		Utilities.log("Reports", "APP_OPEN");
		HttpParams httpParameters = new BasicHttpParams();
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(Config.URL_EVENT);
		try {
			JSONObject jo = new JSONObject();
			jo.put("event_type", eventType);
			jo.put("app_key", appKey);
			// ANDROID_ID is sent under both device_id and android_id.
			jo.put("device_id", Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID));
			jo.put("android_id", Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID));
			addInfoParams(jo);
			Utilities.log("AppOpen", jo.toString());
			StringEntity se = new StringEntity(jo.toString());
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			httppost.setHeader("Accept", "application/json");
			httppost.setEntity(se);
			// The response is not read, so any HTTP status that comes back without an exception
			// counts as success (0).
			httpclient.execute(httppost);
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			Utilities.log("doPostAppOpen", "exception " + e.toString());
			Log.e("com.lorlevex", e.toString());
			ret = -1;
		}
		return ret;
	}

	private int doPost(final String eventType, final String appKey,
			final String adId, final String adSourceToken) {
		int ret = 0;
		HttpParams httpParameters = new BasicHttpParams();
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(Config.URL_EVENT);
		try {
			JSONObject jo = new JSONObject();
			jo.put("event_type", eventType);
			jo.put("app_key", appKey);
			jo.put("ad_id", adId);
			jo.put("ad_source_token", adSourceToken);
			jo.put("device_id", Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID));
			jo.put("android_id", Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID));
			jo.put("open_udid", getOpenUDID());
			jo.put("mac_address", getMacAddress());
			// viewer_token is added only when a non-empty one is saved, for example by
			// AdViewOpenTask from the ad URL's cookie.
			if (!preferencesManager.getViewerToken().equals("")) {
				jo.put("viewer_token", preferencesManager.getViewerToken());
			}
			Utilities.log("EventPost", jo.toString());
			StringEntity se = new StringEntity(jo.toString());
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			httppost.setHeader("Accept", "application/json");
			httppost.setEntity(se);
			httpclient.execute(httppost);
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			Utilities.log("doPost", "exception " + e.toString());
			Log.e("com.lorlevex", e.toString());
			ret = -1;
		}
		return ret;
	}

	private int doPostOnInstall(final String eventType, final String appKey,
			final String packageId) {
		int ret = 0;
		HttpParams httpParameters = new BasicHttpParams();
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(Config.URL_EVENT);
		try {
			JSONObject jo = new JSONObject();
			jo.put("event_type", eventType);
			jo.put("device_id", Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID));
			jo.put("android_id", Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID));
			// This payload carries app_store_id in place of app_key and has no locale or
			// connection fields.
			jo.put("app_store_id", packageId);
			jo.put("mac_address", getMacAddress());
			jo.put("open_udid", getOpenUDID());
			StringEntity se = new StringEntity(jo.toString());
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			httppost.setHeader("Accept", "application/json");
			httppost.setEntity(se);
			HttpResponse response = null;
			// Transport errors are caught here and only logged. The response stays null, so the
			// preference step is skipped and the method still returns 0.
			try {
				response = httpclient.execute(httppost);
			} catch (ClientProtocolException e) {
				Log.e("com.lorlevex", e.toString());
			} catch (IOException e) {
				Log.e("com.lorlevex", e.toString());
			}
			// Only status 201 Created writes false under the app's package name in the default
			// shared preferences; 200 or 500, for example, leave that entry untouched.
			if ((response != null)
					&& (response.getStatusLine() != null)
					&& (response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED)) {
				SharedPreferences.Editor e = PreferenceManager
						.getDefaultSharedPreferences(context).edit();
				e.putBoolean(context.getPackageName(), false);
				// commit writes synchronously; this runs on the AsyncTask worker thread.
				e.commit();
			}
			httpclient.getConnectionManager().shutdown();
			return ret;
		} catch (Exception e) {
			Utilities.log("doPostInInstall", "exception " + e.toString());
			Log.e("com.lorlevex", e.toString());
			ret = -1;
		}
		return ret;
	}

}
