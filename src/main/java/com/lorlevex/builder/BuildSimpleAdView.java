/*
 * Gives the ad view a plain coloured look. After the base content is built, the two lines are
 * painted black and the header title is set. buildBackground then fills the header, footer and
 * main area with headerColor.
 */
package com.lorlevex.builder;

import android.content.Context;
import android.graphics.Color;

import com.lorlevex.utilites.Utilities;

public abstract class BuildSimpleAdView extends AdViewBuilder {	
	private  String headerColor;

	public BuildSimpleAdView(Context context, String appKey, String headerColor) {
		super(context, appKey);
		this.headerColor = headerColor;
	}
	
	@Override
	public void buildBackground(){
		titleView.setHeaderColor(headerColor);
		bottomView.setHeaderColor(headerColor);
		// Color.parseColor throws IllegalArgumentException on a string it cannot read, so
		// headerColor must be a colour string such as "#RRGGBB".
		mainLayout.setBackgroundColor(Color.parseColor(headerColor));
	}
	
	@Override
	public void buildContent(){
		super.buildContent();
		blackLine.setBackgroundColor(Color.BLACK);
		blackLineFooter.setBackgroundColor(Color.BLACK);
		
		txt_header_title.setText("Apps & Offers");
		if(Utilities.isUnityProject()){
			txt_header_title.setText("In association with LorleVex");
			txt_header_title.setTextSize(11.0f);
		}
	}

	@Override
	public abstract void buildMargins();
}
