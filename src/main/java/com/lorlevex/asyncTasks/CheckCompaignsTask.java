/*
 * Base class for the campaign-checking tasks. onPreExecute cancels when offline, hiding a
 * ButtonChild view and setting the buttons state to ENABLED. doInBackground, which is final so
 * every subclass counts the same way, fetches campaign info for the app key, pushes it into the
 * button view, and announces newly reported campaigns by local broadcast. Subclasses supply only
 * onPostExecute and decide from the integer what to open or hide.
 */
package com.lorlevex.asyncTasks;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.utilites.CampaignsInfo;
import com.lorlevex.utilites.PreferencesManager;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.view.ButtonChild;
import com.lorlevex.widget.LorleVexButton;
import com.lorlevex.widget.LorleVexCustomButton;

/**
 * Shared campaign check. doInBackground returns -1 on failure or when offline, 1 in test mode,
 * otherwise the total campaign count; subclasses act on that number in onPostExecute, which a
 * task cancelled in onPreExecute also reaches, with null, through onCancelled.
 */
public abstract class CheckCompaignsTask extends AsyncTask<String, Integer, Integer> {
	/**
	 * When true, doInBackground skips the connection test and the campaign query and reports 1, so
	 * subclasses behave as if campaigns exist.
	 */
	protected boolean test;
	
	protected View view;
	protected CampaignsInfo campaignsInfo;
	protected Context context;
	
	/**
	 * appKey always comes from params[0]. headerColor is overwritten only when a second param is
	 * passed, so a value set by a subclass constructor survives a one-param execute.
	 */
	protected String headerColor, appKey;
	
	public CheckCompaignsTask(Context context, View view, boolean test){
		this.context = context;
		this.test = test;
		this.view = view;
	}
	
	@Override
	protected void onPreExecute() {		
		if (!Utilities.isOnline(context)) {
			Log.w("com.lorlevex", "Not connected to the internet");
			// Only ButtonChild views are hidden here; other views keep their visibility.
			if(view != null && view instanceof ButtonChild){
				view.setVisibility(View.GONE);
				AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
			}			
			cancel(true);
		}
	}

	/**
	 * AsyncTask hands a cancelled task to onCancelled, never to onPostExecute, whose cancelled
	 * branch handles it.
	 */
	@Override
	protected void onCancelled() {
		onPostExecute(null);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final Integer doInBackground(String... params) {
		int ret = -1;
		
		if (params != null) {
			appKey = params[0];
			if(params.length > 1) {
				headerColor = params[1];
			}
			if (!isCancelled()) {
				if (test) {
					ret = 1;
					Utilities.log("OpenInbox", "test = true");
				} else {
					if(context != null) {
						ConnectivityManager connManager = (ConnectivityManager) context
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						// A WiFi or mobile network still in the CONNECTING state counts as a
						// connection problem and yields -1 without querying campaigns. Any other
						// network state goes on to the query.
						if (((connManager != null)
								&& (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
								&& ((connManager
										.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
										.getState().equals(NetworkInfo.State.CONNECTING))) || ((connManager != null)
								&& (connManager
										.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) && (connManager
								.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
								.getState().equals(NetworkInfo.State.CONNECTING))))) {
							ret = -1;
							Utilities.log("OpenInbox", "connection problem");
						} else {
							campaignsInfo = Utilities.getTotalCampaigns(appKey);
							// The campaign info, even when null, is handed to the button view from
							// this worker thread before the result is returned.
							if(view != null && view instanceof LorleVexButton) {
								((LorleVexButton)view).setCampInfo(campaignsInfo);
							}
							if(view != null && view instanceof LorleVexCustomButton) {
								((LorleVexCustomButton)view).setCampInfo(campaignsInfo);
							}
							if (campaignsInfo != null) {
								// The returned value is the total campaign count, not the
								// new-campaign count.
								ret = campaignsInfo.getTotalCampaigns();
								PreferencesManager preferencesManager = new PreferencesManager(context);
								int lastCamp = preferencesManager.getLastCampaignsValue();							
								// The broadcast fires only when the new-campaign count is positive
								// and differs from the saved one. For example, saved 2 and
								// reported 3 sends new_ads=3 and saves 3, while a repeat report of
								// 3 sends nothing. A report of 0 leaves the saved value unchanged.
								if((campaignsInfo.getNewCampaigns() != lastCamp) && campaignsInfo.getNewCampaigns() > 0){								
									Intent i = new Intent();
									i.setAction("com.lorlevex.intent.action.ADS_AVAILABLE");
									i.putExtra("new_ads", campaignsInfo.getNewCampaigns());
									LocalBroadcastManager.getInstance(context).sendBroadcast(i);							
									preferencesManager.setLastCampaignsValue(campaignsInfo.getNewCampaigns());
								}						
								Utilities.log("OpenInbox", "ret = campaignsInfo.getNewCampaigns() = " + campaignsInfo.getNewCampaigns());
							}
						}						
					}					
				}
			}
		}
		return ret;
	}
}
