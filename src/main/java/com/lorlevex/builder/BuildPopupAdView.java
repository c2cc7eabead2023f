/*
 * A simple ad view shown as a popup: it adds padding around the whole view, insets the main area
 * and rounds the header corners.
 */
package com.lorlevex.builder;

import android.content.Context;

import com.lorlevex.LorleVex;
import com.lorlevex.view.ScreenMetrics;

public class BuildPopupAdView extends BuildSimpleAdView {

	public BuildPopupAdView(Context context, String appKey, String headerColor) {
		super(context, appKey, headerColor);
	}

	@Override
	public void buildMargins() {
		int[] currentMargins = LorleVex.getInstance(context).getPopupMargins();
		// getPopupMargins is read as left, top, right, bottom, in the order setPadding takes them.
		adView.setPadding(currentMargins[0], currentMargins[1], currentMargins[2], currentMargins[3]);
		inbox_webview_params.setMargins(2, 0, 2, 2);
	}
	
	@Override
	public void buildBackground() {
		super.buildBackground();
		titleView.setCoreners(ScreenMetrics.getInstance().getHeaderRadius(context));
	}

}
