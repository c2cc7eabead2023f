package com.lorlevex.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.webkit.WebView;

import com.lorlevex.Config;
import com.lorlevex.LorleVex;
import com.lorlevex.utilites.Utilities;

public final class StartPreloadTask extends CheckCompaignsTask  {
	private WebView webView;
	private static StartPreloadTask instance;

	private StartPreloadTask(Context context, WebView webView) {
		super(context, webView, false);
		this.webView = webView;
	}

	@Override
	protected void onPreExecute(){
		Utilities.log("Preload", "Started check camp");
		// PRELOAD_STARTED is sent only when preload is switched on, before the campaign check
		// begins.
		LorleVex lorleVex = LorleVex.getInstance(context);
		if(lorleVex.isPreloadOn()){
			lorleVex.setPreloadStatus(Config.PRELOAD_STARTED);
			lorleVex.sendPreloadStateChanged();
			lorleVex.setUsePreload(true);
		}
		super.onPreExecute();
	}

	/**
	 * Returns the same task until it has finished; an AsyncTask runs only once, so a finished one
	 * is replaced with a new task.
	 */
	public static StartPreloadTask getInstance(Context context, WebView webView) {
		if (instance == null) {
			instance = new StartPreloadTask(context, webView);
		} else if (instance.getStatus().equals(AsyncTask.Status.FINISHED)) {
			instance = new StartPreloadTask(context, webView);
		}
		return instance;
	}
	
	@Override
	protected final void onPostExecute(final Integer result) {
		LorleVex lorleVex = LorleVex.getInstance(context);
		Utilities.log("Preload", "Started");
		// A cancelled task is treated as a lost connection: the connectivity receiver starts
		// listening and the status becomes PRELOAD_PAUSED_NO_INTERNET.
		if (!isCancelled()) {
			if(result >= 0){
				// The check answered, so campaignsInfo is set; zero campaigns sets
				// PRELOAD_FAILED_NO_CAMPAIGNS and turns preload off.
				if(campaignsInfo.getTotalCampaigns() <= 0){
					Utilities.log("Preload", "PRELOAD_FAILED_NO_CAMPAIGNS");
					lorleVex.setPreloadStatus(Config.PRELOAD_FAILED_NO_CAMPAIGNS);
					lorleVex.sendPreloadStateChanged();
					lorleVex.setUsePreload(false);
				} else {
					Utilities.log("Preload", "Started");
					// Builds the web app URL from the app key and the device ANDROID_ID, with
					// "&silent=true" as the third format argument.
					String url = String.format(Config.URL_WEB_APP, LorleVex
							.getInstance(context).getAppKey(), Settings.Secure
							.getString(context.getContentResolver(),
									Settings.Secure.ANDROID_ID),
							"&silent=true");
					webView.loadUrl(url);
				}
			} else {
				// A result of -1, no answer from the server, sets PRELOAD_FAILED_SERVER_UNAVAILABLE.
				Utilities.log("Preload", "PRELOAD_FAILED_SERVER_UNAVAILABLE");
				lorleVex.setPreloadStatus(Config.PRELOAD_FAILED_SERVER_UNAVAILABLE);
				lorleVex.sendPreloadStateChanged();
				lorleVex.setUsePreload(false);
			}
			
		} else {
			Utilities.log("Preload", "PRELOAD_PAUSED_NO_INTERNET");
			lorleVex.getConnectivityPreloadReceiver().startListening();
			lorleVex.setPreloadStatus(Config.PRELOAD_PAUSED_NO_INTERNET);
			lorleVex.sendPreloadStateChanged();
			lorleVex.setUsePreload(false);
			
		}
	}
	

}
