/*
 * A simple inbox shown as a popup: it adds padding, insets the main area, turns sliding off and
 * rounds the header.
 */
package com.lorlevex.builder;

import android.content.Context;

import com.lorlevex.LorleVex;
import com.lorlevex.view.ScreenMetrics;

public class BuildPopupInbox extends BuildSimpleInbox {

	public BuildPopupInbox(Context context, String appKey, boolean isSandbox, String headerColor) {
		super(context, appKey, isSandbox, headerColor);
	}
	
	/**
	 * set popup margins
	 */
	@Override
	public void buildMargins(){
		int[] currentMargins = LorleVex.getInstance(context).getPopupMargins();
		inbox.setPadding(currentMargins[0], currentMargins[1], currentMargins[2], currentMargins[3]);
		inbox_webview_params.setMargins(2, 0, 2, 2);
		// inboxView can be null here. When it is set, a popup turns its sliding off, while
		// BuildSlideInbox turns it on.
		if(inboxView != null){
			inboxView.setSliding(false);
		}
	}
	
	@Override
	public void buildBackground() {
		super.buildBackground();
		titleView.setCoreners(ScreenMetrics.getInstance().getHeaderRadius(
				context));
	}
}
