/*
 * Builds a popup inbox that takes its look from a skin resource and an optional close image. It
 * can give the holder a fixed size in dp and turns sliding off. Header corners get the
 * ScreenMetrics radius.
 */
package com.lorlevex.builder;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorlevex.Config;
import com.lorlevex.LorleVex;
import com.lorlevex.utilites.DrawableLoader;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.view.ScreenMetrics;

public class BuildSkinPopupInbox extends InboxBuilder {
	private int skinResource, exitResource;
	/**
	 * These sizes are in dp and only apply when setWebViewSize is called before buildContent runs.
	 * Both default to 0, and only negative values leave holder_params as they were.
	 */
	private int heightWebView, widthWebView;


	public BuildSkinPopupInbox(Context context, String appKey,
			boolean isSandbox, int skinResource, int exitResource) {
		super(context, appKey, isSandbox);
		this.skinResource = skinResource;
		this.exitResource = exitResource;
	}

	public void setWebViewSize(int widthWebView, int heightWebView){
		this.heightWebView = heightWebView;
		this.widthWebView = widthWebView;
	}
	
	@Override
	public void buildContent(){
		super.buildContent();
		if(heightWebView >= 0){
			holder_params.height= Utilities.convertDpToPixel(heightWebView, context);
		}
		if(widthWebView >= 0){
			holder_params.width= Utilities.convertDpToPixel(widthWebView, context);
		}
		
		ImageButton btn_close = (ImageButton) inbox.findViewById(Config.ID_BTN_CLOSE);
		// A nonzero exitResource clears the button background and shows that image at its own size
		// through WRAP_CONTENT; 0 falls back to the loader's close drawable.
		if(exitResource != 0){
			btn_close.setBackgroundDrawable(null);
			btn_close.setImageResource(exitResource);
			((RelativeLayout.LayoutParams) btn_close.getLayoutParams()).height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			((RelativeLayout.LayoutParams) btn_close.getLayoutParams()).width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		} else {
			DrawableLoader.getInstance(context).fetchDrawable(DrawableLoader.Buttons.BTN_CLOSE, btn_close);
		}
	}

	@Override
	public void buildMargins(){
		int paddingPx[] = LorleVex.getInstance(context).getPopupMargins();
		inbox.setPadding(paddingPx[0],paddingPx[1],paddingPx[2],paddingPx[3]);
		if(inboxView!=null) {
			inboxView.setSliding(false);
		}
	}
	
	@Override
	public void buildBackground(){
		titleView.setCoreners(ScreenMetrics.getInstance().getHeaderRadius(context));
		// A skinResource of 0 or less leaves backgroundLayout without a background.
		if(skinResource > 0){
			backgroundLayout.setBackgroundResource(skinResource);
		}
	}
}
