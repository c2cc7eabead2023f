/*
 * Gives the inbox a plain coloured look on top of InboxBuilder. The header line is painted black,
 * the close button gets its drawable and the title is set. buildBackground then applies
 * headerColor to the title, the main area and, when present, the inbox view.
 */
package com.lorlevex.builder;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageButton;

import com.lorlevex.Config;
import com.lorlevex.utilites.DrawableLoader;
import com.lorlevex.utilites.Utilities;

public abstract class BuildSimpleInbox extends InboxBuilder {
	private String headerColor;
	
	public BuildSimpleInbox(Context context, String appKey, boolean isSandbox,String headerColor) {
		super(context, appKey, isSandbox);
		this.headerColor = headerColor;
	}

	@Override
	public void buildContent(){
		super.buildContent();
		blackLine.setBackgroundColor(Color.BLACK);
		
		// This depends on InboxBuilder creating the close button as an ImageButton.
		ImageButton btn_close = (ImageButton) inbox.findViewById(Config.ID_BTN_CLOSE);
		DrawableLoader.getInstance(context).fetchDrawable(DrawableLoader.Buttons.BTN_CLOSE, btn_close);
		
		txt_header_title.setText("Apps & Offers");
		// For a Unity project, the title is replaced by a smaller line of text at size 11.
		if(Utilities.isUnityProject()){
			txt_header_title.setText("In association with LorleVex");
			txt_header_title.setTextSize(11.0f);
		}
	}
	
    @Override
    public void buildBackground(){
		titleView.setHeaderColor(headerColor);
		mainLayout.setBackgroundColor(Color.parseColor(headerColor));
		// inboxView may be null, so only the title and main area are coloured in that case.
		if(inboxView != null){
			inboxView.setHeaderColor(headerColor);
		}
	}
    
	@Override
	public abstract void buildMargins();
}
