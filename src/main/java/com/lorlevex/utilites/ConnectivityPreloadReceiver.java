/*
 * Listens for connectivity broadcasts once startListening registers it. On a CONNECTED event with
 * preloading enabled, it triggers an inbox preload. In Wi-Fi mode it stays registered until a
 * connect event finds Wi-Fi connected, calling the Wi-Fi-only preload on each such event;
 * otherwise it preloads once and unregisters.
 */
package com.lorlevex.utilites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorlevex.LorleVex;

public final class ConnectivityPreloadReceiver extends BroadcastReceiver {
	private final Context mContext;

	public ConnectivityPreloadReceiver(Context context) {
		mContext = context;
	}

	public void startListening() {
		IntentFilter ifilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(this, ifilter);
	}

	public void stopListening() {
		try {
			mContext.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; it
			// is printed and swallowed, so extra stopListening calls do no harm.
			e.printStackTrace();
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		NetworkInfo netInfo = (NetworkInfo) intent
				.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		NetworkInfo.State state = netInfo.getState();
		if (state.equals(NetworkInfo.State.CONNECTED)) {
			LorleVex lorleVex = LorleVex.getInstance(context);
			if (lorleVex.isPreloadOn()) {
				if (lorleVex.isPreloadWiFi()) {
					ConnectivityManager connectionManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectionManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// A mobile-data connect leaves the receiver registered, so a later Wi-Fi
					// connect fires onReceive again.
					if (networkInfo.isConnected()) {
						stopListening();
					}
					// Runs on every connected event in Wi-Fi mode, after the receiver may already
					// have been unregistered above.
					lorleVex.preloadInboxWifiOnly();
				} else {
					lorleVex.preloadInbox();
					stopListening();
				}
			}
		}
	}
}
