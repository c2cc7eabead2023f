/*
 * Reacts to connectivity broadcasts for one widget. On CONNECTED or DISCONNECTED it asks the
 * widget to update its visibility and sets the shared button state to ENABLED; transitional states
 * only produce a label. onReceive discards the label, so the call matters only for those side
 * effects.
 */
package com.lorlevex.utilites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.LorleVexWidget;

public final class ConnectivityReceiver extends BroadcastReceiver {

	private final LorleVexWidget widget;

	public ConnectivityReceiver(LorleVexWidget widget) {
		this.widget = widget;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		NetworkInfo netInfo = (NetworkInfo) intent
				.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		NetworkInfo.State state = netInfo.getState();
		// The returned label is ignored here.
		getNetworkStateString(state);
	}


	private String getNetworkStateString(NetworkInfo.State state) {
		// Stays "Unknown" for NetworkInfo.State values without a case, such as BLOCKED or UNKNOWN.
		String stateString = "Unknown";
		switch (state) {
			case CONNECTED:
				stateString = "Connected";
				widget.updateVisibility();
				AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
				break;

			case CONNECTING:
				stateString = "Connecting";
				break;

			case DISCONNECTED:
				stateString = "Disconnected";
				widget.updateVisibility();
				// A disconnect re-enables the buttons just as a connect does; the widget decides
				// its own visibility in updateVisibility.
				AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
				break;

			case DISCONNECTING:
				stateString = "Disconnecting";
				break;

			case SUSPENDED:
				stateString = "Suspended";
				break;
		}
		return stateString;
	}

}
