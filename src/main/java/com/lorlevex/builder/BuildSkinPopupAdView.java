/*
 * Builds a popup ad view that takes its look from a skin resource instead of a header colour. It
 * can give the WebView holder a fixed size in dp. The header button built as the inbox button
 * becomes a close button at the right, and the progress bar moves to the left.
 */
package com.lorlevex.builder;

import android.content.Context;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorlevex.Config;
import com.lorlevex.LorleVex;
import com.lorlevex.utilites.DrawableLoader;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.view.ScreenMetrics;

/**
 * class for preparing popUp UI with skins or buttons taken from source
 *
 */
public class BuildSkinPopupAdView extends AdViewBuilder {
	/**
	 * A value of 0 or less means no skin, and backgroundLayout keeps no background.
	 */
	private int skinResource;
	/**
	 * These sizes are in dp. buildContent reads them, so setWebViewSize only has an effect when
	 * called before getAdView.
	 */
	private int heightWebView, widthWebView;

	public BuildSkinPopupAdView(Context context, String appKey, int skinResource) {
		super(context, appKey);
		this.skinResource = skinResource;
	}

	public void setWebViewSize(int widthWebView, int heightWebView){
		this.heightWebView = heightWebView;
		this.widthWebView = widthWebView;
	}
	
	@Override
	public void buildContent() {
		super.buildContent();
		// Both fields default to 0, which passes the >= 0 test; only a negative value keeps
		// MATCH_PARENT. A value of 300 is turned into pixels by convertDpToPixel.
		if(heightWebView >= 0){
			inbox_horder_params.height= Utilities.convertDpToPixel(heightWebView, context);
		}
		if(widthWebView >= 0){
			inbox_horder_params.width= Utilities.convertDpToPixel(widthWebView, context);
		}
		
		int size = ScreenMetrics.getInstance().getBtnCloseHeight(context);
		// This reuses the header button created as the inbox button in the base class,
		// and turns it into a square close button.
		Button btn_close = (Button) adView.findViewById(Config.ID_BTN_INBOX);
		// The new params replace the base ones, so the left alignment is dropped and the button
		// becomes a size by size square at the right.
		RelativeLayout.LayoutParams btn_close_params = new RelativeLayout.LayoutParams(
				size, size);
		btn_close_params.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_close_params.setMargins(5, 5, 5, 5);

		DrawableLoader.getInstance(context).fetchDrawable(DrawableLoader.Buttons.BTN_CLOSE, btn_close);
		btn_close_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn_close.setLayoutParams(btn_close_params);

		int sizeProgressBar = ScreenMetrics.getInstance().getHeaderHeight(
				context) / 2;
		// The progress bar gets half the header height, as in the base class, but aligned left
		// where the inbox button used to be.
		ProgressBar pb1 = (ProgressBar) adView.findViewById(Config.ID_ADVIEW_PROGRESS);
		RelativeLayout.LayoutParams pb_params = new RelativeLayout.LayoutParams(sizeProgressBar, sizeProgressBar);
		pb_params.addRule(RelativeLayout.CENTER_VERTICAL);
		pb_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pb1.setLayoutParams(pb_params);
	}
	
	@Override
	public void buildMargins() {
		int paddingPx[] = LorleVex.getInstance(context).getPopupMargins();
		adView.setPadding(paddingPx[0], paddingPx[1], paddingPx[2], paddingPx[3]);
	}

	@Override
	public void buildBackground() {
		titleView.setCoreners(ScreenMetrics.getInstance().getHeaderRadius(context));
		if (skinResource > 0) {
			backgroundLayout.setBackgroundResource(skinResource);
		}
	}
}
