/*
 * A simple ad view that slides in: the header has square corners and no padding or margins are
 * added.
 */
package com.lorlevex.builder;

import android.content.Context;

public class BuildSlideAdView extends BuildSimpleAdView {

	public BuildSlideAdView(Context context, String appKey,	String headerColor) {
		super(context, appKey, headerColor);
	}
	
	@Override
	public void buildBackground() {
		super.buildBackground();
		titleView.setCoreners(0);
	}

	@Override
	public void buildMargins() {}
	
}
