/*
 * A single shared task, handed out by getInstance, checks connectivity on the UI thread. On a
 * worker thread it saves a viewer token from the ad URL's cookie, but only when none is saved yet.
 * Back on the main thread it starts the ad activity with the header and layout extras. When
 * offline it cancels itself, and the cancel path resets AdWebViewHelper's ad view state rather
 * than launching anything.
 */
package com.lorlevex.asyncTasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.activities.LorleVexAdViewActivity;
import com.lorlevex.utilites.PreferencesManager;
import com.lorlevex.utilites.Utilities;

/**
 * Opens an ad URL in LorleVexAdViewActivity after capturing a viewer token from the URL's cookie.
 * Execute with three params: url, app key, header colour.
 */
public final class AdViewOpenTask extends AsyncTask<String, Integer, String> {
	private String url = "";
	private Context context;
	private int leftRight, topBottom;
	private boolean isSliding;
	
	/**
	 * Shared across calls. getInstance replaces it only after the previous run is FINISHED, so a
	 * pending or running task comes back with its original constructor arguments and the new ones
	 * are dropped.
	 */
	private static AdViewOpenTask adViewOpenTask;
	private String headerColor, appKey;
	
	
	private AdViewOpenTask(Context context, int leftRight, int topBottom, boolean isSliding){
		this.context = context;
		this.leftRight = leftRight;
		this.topBottom = topBottom;
		this.isSliding = isSliding;
	}
	
	/**
	 * AsyncTask throws IllegalStateException when execute is called on a task that has already
	 * started, so the returned instance can be executed only while it is still PENDING.
	 */
	public static AdViewOpenTask getInstance(Context context, int leftRight, int topBottom, boolean isSliding){
		if(adViewOpenTask == null){
			adViewOpenTask = new AdViewOpenTask(context, leftRight, topBottom, isSliding);
		}
		else{
			if(adViewOpenTask.getStatus().equals(AsyncTask.Status.FINISHED)){
				adViewOpenTask = new AdViewOpenTask(context, leftRight, topBottom, isSliding);
			}
		}
		return adViewOpenTask;
	}
	
	@Override
	protected void onPreExecute() {
		// Cancelling here skips the launch; onCancelled then re-enables the ad view.
		if (!Utilities.isOnline(context)) {
			if (context != null) {
				Toast.makeText(context,"Not connected to the internet", Toast.LENGTH_LONG).show();
			}			
			Log.w("com.lorlevex","Not connected to the internet");
			cancel(true);
		}
	}

	@Override
	protected String doInBackground(String... params) {

		// params must hold at least three entries, in the order url, app key, header colour. When
		// params is null, url stays the empty string.
		if (params != null) {
			url = params[0];
			appKey = params[1];
			headerColor = params[2];
		}

		if (context != null) {
			PreferencesManager pm = new PreferencesManager(context.getApplicationContext());
			// The token is captured once: while a non-empty token is saved, the cookie is not read
			// again.
			if ((pm != null)
					&& ((pm.getViewerToken() == null) || (pm.getViewerToken().equals("")))) {
				String cookie = CookieManager.getInstance().getCookie(url);
				String viewerToken = Utilities
						.getValueByParam(cookie, "viewer_token");
				pm.setViewerToken(viewerToken);
			}
		}
		// The url is returned unchanged, and onPostExecute treats any non-null result as
		// permission to launch.
		return url;
	}

	/**
	 * AsyncTask hands a cancelled task to onCancelled, never to onPostExecute, whose cancelled
	 * branch re-enables the ad view.
	 */
	@Override
	protected void onCancelled() {
		onPostExecute(null);
	}

	@Override
	protected final void onPostExecute(String result) {
		// A null result arrives only through onCancelled. A non-null url on a task that is not
		// cancelled launches the activity.
		if ((result != null) && (!isCancelled())) {
			Intent intent = new Intent(context, LorleVexAdViewActivity.class);
			intent.putExtra("app_key", appKey);
			intent.putExtra("header_color", headerColor);
			intent.putExtra("url", result);
			intent.putExtra("left_right", leftRight);
			intent.putExtra("top_bottom", topBottom);
			// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
			// Activity, such as an application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("is_sliding", isSliding);
			context.startActivity(intent);
		}else{
			AdWebViewHelper.setAdViewState(AdWebViewHelper.AdViewState.ENABLED);
		}
	}
}
