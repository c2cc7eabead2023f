/*
 * A simple inbox that slides: the header has square corners, no margins are added, and sliding is
 * turned on when inboxView exists.
 */
package com.lorlevex.builder;

import android.content.Context;

public class BuildSlideInbox extends BuildSimpleInbox {
	
	public BuildSlideInbox(Context context, String appKey, boolean isSandbox, String headerColor) {
		super(context, appKey, isSandbox, headerColor);
	}

	@Override
	public void buildMargins(){}
	
	@Override
	public void buildBackground(){
		super.buildBackground();
		titleView.setCoreners(0);
		if(inboxView != null){
			inboxView.setSliding(true);
		}
	}
}
