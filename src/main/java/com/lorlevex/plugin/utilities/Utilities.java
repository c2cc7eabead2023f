/*
 * Static helpers for an Android SDK: a network check, an attribute lookup in an AttributeSet, a
 * cookie value extractor, a URL query parser and a first-launch flag in default shared
 * preferences. The class holds no state of its own beyond string constants. A private TimerTask
 * that shuts down an HttpClient's connection manager is declared alongside.
 */
package com.lorlevex.plugin.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;

public  class Utilities {
	
	private static final String UTF8 = "UTF-8";
	/**
	 * Escaped because String.split takes a regular expression, in which a bare ? is a quantifier.
	 */
	private static final String QUESTION_MARK = "\\?";
	private static final String EQ = "=";
	private static final String AMP = "&";

	public static boolean isOnline(Context context) {
		boolean result = true;
		try {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
			result = true;
			// Offline means there is no active network, or the active one is not connected or not
			// available.
			if (netInfo == null || !netInfo.isConnected()
					|| !netInfo.isAvailable()) {
				result = false;
			}
		} catch (Exception e) {
			// Any exception, such as a SecurityException when the app lacks permission to read
			// network state, is logged and treated as offline.
			Log.e("com.lorlevex", e.toString());
			result = false;
		}
		return result;
	}
	
	public static int getAttrPosByName(AttributeSet attrs, String attr) {
		// Stays -1 when attrs is null or no attribute name matches; otherwise the first matching
		// index wins.
		int result = -1;
		if (attrs != null){
			int length = attrs.getAttributeCount();
			for (int i = 0; i < length; i++) {
				if (attr.equals(attrs.getAttributeName(i))) {
					result = i;
					break;
				}
			}	
		}
		return result;
	}
	
	public static String getValueByParam(String cookie, String param){
		String result = "";
		String parameters[] = cookie.split(";");
		for (int i = 0; i < parameters.length; i++) {
			String subparameters[] = parameters[i].split(EQ, 2);
			// The space-prefixed variant catches every pair after the first, because "a=1; b=2"
			// splits on ";" into "a=1" and " b=2". For getValueByParam("a=1; b=x=y", "b"), the
			// limit of 2 keeps the second "=" inside the value, so the result is "x=y".
			if (subparameters[0].equals(param) || subparameters[0].equals(" " + param)) {			
				// A bare name with no "=" yields the empty string, the same as a name that is
				// absent.
				result = subparameters.length > 1 ? subparameters[1] : "";
				break;
			}		
		}
		return result;
	}
	
	private static class TimoutTimer extends TimerTask {

		private HttpClient client;

		public TimoutTimer(HttpClient client) {
			this.client = client;
		}

		@Override
		public void run() {
			// When the timer fires, shutting down the connection manager closes the client's
			// connections.
			client.getConnectionManager().shutdown();

		}
	}
	
	public static Map<String, String> getQueryParams(String url) {
		Map<String, String> query_pairs = new HashMap<String, String>();
		try {
			if (url != null) {
				String[] urlParts = url.split(QUESTION_MARK, 2);
				if (urlParts.length > 1) {
					String query = urlParts[1];
					String[] pairs = query.split(AMP);
					for (String pair : pairs) {
						String[] key_value = pair.split(EQ, 2);
						String key = URLDecoder.decode(key_value[0], UTF8);
						String value = "";
						if (key_value.length > 1) {
							value = URLDecoder.decode(key_value[1], UTF8);
						}
						// A repeated key overwrites the earlier value, so the last occurrence
						// wins.
						query_pairs.put(key, value);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("com.lorlevex", e.toString());
		}
		return query_pairs;
	}
	
	public static void doOnInstall(Context context, String appKey) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Keyed by the package name and defaulting to true, so only the very first call in an
		// install sees a first launch.
		boolean firstLaunch = pref.getBoolean(context.getPackageName(), true);

		if (firstLaunch) {
			SharedPreferences.Editor prefEdit = pref.edit();
			// Once this is committed, every later call reads false and skips the write.
			prefEdit.putBoolean(context.getPackageName(), false);
			prefEdit.commit();
		}
	}


}
