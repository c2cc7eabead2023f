/*
 * Sends events to Config.URL_EVENT as JSON POST bodies on a background thread. The caller runs the
 * task with a string array whose first element is the event type, and doInBackground uses it to
 * choose a builder. Each builder creates its own HTTP client, fills a JSONObject with the given
 * fields plus the device id from OpenUDID_manager, and posts it. The viewer token stored in the
 * default shared preferences is added when it is non-empty. Each builder returns 0 once the
 * request has been executed and -1 if anything throws.
 */
package com.lorlevex.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorlevex.plugin.utilities.OpenUDID_manager;
import com.lorlevex.plugin.utilities.PreferencesManager;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public final class EventPostTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Wraps the context's default shared preferences and is read for the viewer token on each
	 * post.
	 */
	private PreferencesManager preferencesManager;
	private Context context;

	public EventPostTask(Context context) {
		this.context = context;
		preferencesManager = new PreferencesManager(PreferenceManager.getDefaultSharedPreferences(context));
	}

	@Override
	protected final void onPreExecute() {

	}

	@Override
	protected final Integer doInBackground(String... params) {

		// The -1 stays for APP_INSTALL, which sends nothing. APP_OPEN needs an array of at least 2
		// elements and any other type needs at least 4 (type, app key, ad id, session token), or
		// an index exception is thrown before any request. For example, {type, key, ad, session}
		// with a type other than those two goes to doPost and returns 0 once the post is sent.
		int ret = -1;
		if ("APP_OPEN".equals(params[0])) {

			ret = doPostAppOpen(params[0], params[1]);

		} else if (!"APP_INSTALL".equals(params[0])) {

			ret = doPost(params[0], params[1], params[2], params[3]);

		}
		return ret;
	}

	// WS POSTPARAMS
	private int doPostAppOpen(String event_type, String app_key) {

		int ret = 0;
		HttpParams httpParameters = new BasicHttpParams();
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(Config.URL_EVENT);
		JSONObject json = new JSONObject();

		try {

			json.put("event_type", event_type);
			json.put("app_key", app_key);
			json.put("device_id", OpenUDID_manager.getOpenUDID(context));

			StringEntity se = new StringEntity(json.toString());
			se.setContentType(new BasicHeader("Content-Type", "application/json"));

			httppost.setHeader("Accept", "application/vnd.lorlevex-v1+json");
			httppost.setEntity(se);

			// The response is not read, so a 4xx or 5xx reply still returns 0.
			httpclient.execute(httppost);
			// Releases the client's connections; a new client is built on every call, so no
			// connection state is shared between posts.
			httpclient.getConnectionManager().shutdown();

		} catch (Exception e) {
			// Any failure, from JSON building through entity encoding to network I/O, is logged
			// and reported as -1.
			Log.e("com.lorlevex", e.toString());
			ret = -1;
		}

		return ret;

	}

	// WS POSTPARAMS
	private int doPost(String event_type, String app_key, String ad_id, String session_token) {

		int ret = 0;
		HttpParams httpParameters = new BasicHttpParams();
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(Config.URL_EVENT);
		JSONObject json = new JSONObject();

		try {

			json.put("event_type", event_type);
			json.put("app_key", app_key);
			json.put("ad_id", ad_id);
			json.put("session_token", session_token);
			json.put("device_id", OpenUDID_manager.getOpenUDID(context));

			// An empty token is left out of the body rather than sent as an empty string.
			if (!preferencesManager.getViewerToken().equals("")) {
				json.put("viewer_token", preferencesManager.getViewerToken());
			}

			StringEntity se = new StringEntity(json.toString());
			se.setContentType(new BasicHeader("Content-Type", "application/json"));

			httppost.setHeader("Accept", "application/vnd.lorlevex-v1+json");
			httppost.setEntity(se);

			httpclient.execute(httppost);
			httpclient.getConnectionManager().shutdown();

		} catch (Exception e) {
			Log.e("com.lorlevex", e.toString());
			ret = -1;
		}

		return ret;

	}

	// Posts an event carrying how long the ad was viewed
	private int doPostViewingTime(String event_type, String app_key, long time_viewing, String session_token, String ad_id) {

		int ret = 0;
		HttpParams httpParameters = new BasicHttpParams();
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(Config.URL_EVENT);
		JSONObject json = new JSONObject();

		try {

			json.put("event_type", event_type);
			json.put("app_key", app_key);
			// The viewing time is sent under the generic key "value" as a JSON number.
			json.put("value", time_viewing);
			json.put("session_token", session_token);
			json.put("ad_id", ad_id);
			json.put("device_id", OpenUDID_manager.getOpenUDID(context));

			if (!preferencesManager.getViewerToken().equals("")) {
				json.put("viewer_token", preferencesManager.getViewerToken());
			}

			StringEntity se = new StringEntity(json.toString());
			se.setContentType(new BasicHeader("Content-Type", "application/json"));

			httppost.setHeader("Accept", "application/vnd.lorlevex-v1+json");
			httppost.setEntity(se);

			httpclient.execute(httppost);
			httpclient.getConnectionManager().shutdown();

		} catch (Exception e) {
			Log.e("com.lorlevex", e.toString());
			ret = -1;
		}

		return ret;

	}
}
