/*
 * Builds an ad screen as a tree of views in code, with a header, a footer, two one-pixel lines and
 * a main area holding a WebView. getAdView calls buildContent, then buildBackground, then
 * buildMargins. The two hooks are abstract, and subclasses may override buildContent after calling
 * super. All steps share the protected fields that buildContent sets, so the hooks must only run
 * after it. Views are tied together through ids in Config, which RelativeLayout rules and later
 * findViewById calls rely on.
 */
package com.lorlevex.builder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lorlevex.Config;
import com.lorlevex.utilites.DrawableLoader;
import com.lorlevex.view.BottomView;
import com.lorlevex.view.ScreenMetrics;
import com.lorlevex.view.TitleView;

public abstract class AdViewBuilder {
	protected Context context;
	protected BottomView bottomView;
	/**
	 * adView is the root that getAdView returns and backgroundLayout is its only child. mainLayout
	 * is the area between the header line and the footer line.
	 */
	protected RelativeLayout adView, mainLayout, backgroundLayout;
	/**
	 * inbox_webview_params belongs to mainLayout and inbox_horder_params to webViewHolder. Both
	 * are kept in fields so subclasses can change margins or size after buildContent.
	 */
	protected RelativeLayout.LayoutParams inbox_webview_params, holder_params, inbox_horder_params;
	protected String appKey;
	/**
	 * titleView and bottomView are coloured or rounded later by buildBackground in subclasses;
	 * txt_header_title gets its text there too.
	 */
	protected TitleView titleView;
	protected TextView txt_header_title;
	protected View blackLine, blackLineFooter;
	protected FrameLayout webViewHolder;
	
	/**
	 * Only stores its arguments; no view exists until buildContent runs.
	 */
	public AdViewBuilder(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;

	}
	
	/**
	 * Views are found later by their ids in Config. The BELOW and ABOVE rules and findViewById in
	 * subclasses depend on these ids, so they must stay unique and stable.
	 */
	public void buildContent() {
		adView = new RelativeLayout(context);
		adView.setId(Config.ID_ADVIEW);
		RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);	
		adView.setLayoutParams(adViewParams);

        // backgroundLayout is the layer that the skin builders give a background resource, while
        // padding set on adView frames it.
        backgroundLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);	
        backgroundLayout.setLayoutParams(backgroundLayoutParams);
        
		/*header*/
		RelativeLayout adview_header = new RelativeLayout(context);
		adview_header.setId(Config.ID_ADVIEW_HEADER);
		// The header height from ScreenMetrics is reused for the footer height and for the
		// progress bar size below.
		RelativeLayout.LayoutParams adview_header_params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScreenMetrics.getInstance()
						.getHeaderHeight(context));
		adview_header_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);	
		adview_header.setLayoutParams(adview_header_params);

		titleView = new TitleView(context);
		RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		titleView.setLayoutParams(titleViewParams);
		
		adview_header.addView(titleView);
		
		Button btn_inbox = new Button(context);
		btn_inbox.setId(Config.ID_BTN_INBOX);
		// The inbox button starts at the left. BuildSkinPopupAdView reuses the same
		// view as its close button at the right.
		Point p = ScreenMetrics.getInstance().getBtnInboxParams(context);
		// p.x is the width and p.y the height in pixels; margins set with setMargins are raw
		// pixels as well.
		RelativeLayout.LayoutParams btn_inbox_params = new RelativeLayout.LayoutParams(p.x, p.y);	
		btn_inbox_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btn_inbox_params.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_inbox_params.setMargins(5, 5, 5, 5);
		btn_inbox.setLayoutParams(btn_inbox_params);
		DrawableLoader.getInstance(context).fetchDrawable(DrawableLoader.Buttons.BTN_INBOX, btn_inbox);
		adview_header.addView(btn_inbox);	
		
		txt_header_title = new TextView(context);
		txt_header_title.setId(Config.ID_TXT_HEADER_TITLE);
		// WRAP_CONTENT with both centre rules keeps the title centred over the titleView, which
		// fills the header behind it.
		RelativeLayout.LayoutParams txt_header_title_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txt_header_title_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		txt_header_title_params.addRule(RelativeLayout.CENTER_VERTICAL);
		txt_header_title.setLayoutParams(txt_header_title_params);	
		txt_header_title.setTextColor(Color.WHITE);
		txt_header_title.setTextSize(20.0f);
		adview_header.addView(txt_header_title);	
		
		ProgressBar pb = new ProgressBar(context);
		pb.setId(Config.ID_ADVIEW_PROGRESS);
		// The progress bar is a square of half the header height, so a 90 px header gives a 45 by
		// 45 bar at the right.
		int size = ScreenMetrics.getInstance().getHeaderHeight(context)/2;
		LayoutParams pb_params = new LayoutParams(size, size);
		pb_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pb_params.addRule(RelativeLayout.CENTER_VERTICAL);
		pb_params.setMargins(5, 5, 13, 5);
		pb.setLayoutParams(pb_params);		
		adview_header.addView(pb);
		
		backgroundLayout.addView(adview_header);
		
		/*black line*/
		blackLine = new View(context);
		blackLine.setId(Config.ID_BLACK_LINE_HEADER);
		// The line is one pixel high and transparent here; the BuildSimple subclasses paint it
		// black.
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lineParams.addRule(RelativeLayout.BELOW, Config.ID_ADVIEW_HEADER);
		blackLine.setLayoutParams(lineParams);	
		blackLine.setBackgroundColor(Color.TRANSPARENT);		
		backgroundLayout.addView(blackLine);
		
		/*footer*/
		RelativeLayout footer = new RelativeLayout(context);
		footer.setId(Config.ID_FOOTER);
		// The footer starts out GONE. The line that is ABOVE the footer then follows its position.
		footer.setVisibility(View.GONE);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        // The footer has the same height as the header and sits at the bottom of backgroundLayout.
        RelativeLayout.LayoutParams footer_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenMetrics.getInstance().getHeaderHeight(context));
		footer_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footer.setLayoutParams(footer_params);
		
		bottomView = new BottomView(context);
		RelativeLayout.LayoutParams bottomViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bottomView.setLayoutParams(bottomViewParams);
		footer.addView(bottomView);

        LinearLayout footerImagesLayout = new LinearLayout(context);
        footerImagesLayout.setGravity(Gravity.CENTER_VERTICAL);
        // footerImagesLayout fills the footer and is added after bottomView, so the buttons are
        // drawn over it.
        RelativeLayout.LayoutParams footerImagesLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
        footerImagesLayout.setLayoutParams(footerImagesLayoutParams);
        footer.addView(footerImagesLayout);

		/*back*/
		LinearLayout btn_back_wrapper = new LinearLayout(context);
		btn_back_wrapper.setId(Config.ID_BTN_BACK_AREA);
		// Each of the four wrappers has MATCH_PARENT width and weight 1. In a 480 px footer the
		// overflow of 3 × 480 is split equally, so each wrapper ends at 120 px.
		LinearLayout.LayoutParams btn_back_wrapper_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1.0f);	
		btn_back_wrapper.setLayoutParams(btn_back_wrapper_params);
		btn_back_wrapper.setGravity(Gravity.CENTER);

		Button btn_back = new Button(context);
		btn_back.setId(Config.ID_BTN_BACK);
		p = ScreenMetrics.getInstance().getNavButtonParams(context);
		LinearLayout.LayoutParams btn_back_params = new LinearLayout.LayoutParams(p.x, p.y);	
		btn_back.setLayoutParams(btn_back_params);
		DrawableLoader.getInstance(context).fetchDrawable(DrawableLoader.Buttons.BTN_BACK, btn_back);
		btn_back_wrapper.addView(btn_back);
		// INVISIBLE rather than GONE keeps the back slot's space, so the other three buttons do
		// not shift.
		btn_back.setVisibility(View.INVISIBLE);
		footerImagesLayout.addView(btn_back_wrapper);
		
		/*like*/
		LinearLayout btn_like_wrapper = new LinearLayout(context);
		btn_like_wrapper.setId(Config.ID_BTN_LIKE_AREA);
		LinearLayout.LayoutParams btn_like_wrapper_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1.0f);	
		btn_like_wrapper.setLayoutParams(btn_like_wrapper_params);
		btn_like_wrapper.setGravity(Gravity.CENTER);

		Button btn_like = new Button(context);
		btn_like.setId(Config.ID_BTN_LIKE);
		p = ScreenMetrics.getInstance().getLikeButtonParams(context);
		LinearLayout.LayoutParams btn_like_params = new LinearLayout.LayoutParams(p.x, p.y);	
		btn_like.setLayoutParams(btn_like_params);
		DrawableLoader.getInstance(context).fetchDrawable(DrawableLoader.Buttons.BTN_LIKE, btn_like);
		btn_like_wrapper.addView(btn_like);
		footerImagesLayout.addView(btn_like_wrapper);
		
		/*dislike*/
		LinearLayout btn_dislike_wrapper = new LinearLayout(context);
		btn_dislike_wrapper.setId(Config.ID_BTN_DISLIKE_AREA);
		LinearLayout.LayoutParams btn_dislike_wrapper_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1.0f);	
		btn_dislike_wrapper.setLayoutParams(btn_dislike_wrapper_params);
		btn_dislike_wrapper.setGravity(Gravity.CENTER);

		Button btn_dislike = new Button(context);
		btn_dislike.setId(Config.ID_BTN_DISLIKE);
		// The dislike button reuses p from getLikeButtonParams, so it always matches the like
		// button's size.
		LinearLayout.LayoutParams btn_dislike_params = new LinearLayout.LayoutParams(p.x, p.y);	
		btn_dislike.setLayoutParams(btn_dislike_params);
		DrawableLoader.getInstance(context).fetchDrawable(DrawableLoader.Buttons.BTN_DISLIKE, btn_dislike);
		btn_dislike_wrapper.addView(btn_dislike);
		footerImagesLayout.addView(btn_dislike_wrapper);
		
		/*share*/
		LinearLayout btn_share_wrapper = new LinearLayout(context);
		btn_share_wrapper.setId(Config.ID_BTN_SHARE_AREA);
		LinearLayout.LayoutParams btn_share_wrapper_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1.0f);	
		btn_share_wrapper.setLayoutParams(btn_share_wrapper_params);
		btn_share_wrapper.setGravity(Gravity.CENTER);
		
		Button btn_share = new Button(context);
		btn_share.setId(Config.ID_BTN_SHARE);
		p = ScreenMetrics.getInstance().getShareButtonParams(context);
		LinearLayout.LayoutParams btn_share_params = new LinearLayout.LayoutParams(p.x, p.y);	
		btn_share.setLayoutParams(btn_share_params);
		DrawableLoader.getInstance(context).fetchDrawable(DrawableLoader.Buttons.BTN_SHARE, btn_share);
		btn_share_wrapper.addView(btn_share);
		footerImagesLayout.addView(btn_share_wrapper);

		backgroundLayout.addView(footer);
		
		/*black line 2*/
		blackLineFooter = new View(context);
		blackLineFooter.setId(Config.ID_BLACK_LINE_FOOTER);
		RelativeLayout.LayoutParams lineParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// The ABOVE rule points at the footer id.
		lineParams1.addRule(RelativeLayout.ABOVE, Config.ID_FOOTER);
		blackLineFooter.setLayoutParams(lineParams1);	
		blackLineFooter.setBackgroundColor(Color.TRANSPARENT);		
		backgroundLayout.addView(blackLineFooter);
		
		/*builder adview holder*/
		mainLayout = new RelativeLayout(context);		
		// mainLayout stretches between the header line and the footer line; these params are the
		// ones subclasses give margins to.
		inbox_webview_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		inbox_webview_params.addRule(RelativeLayout.BELOW, Config.ID_BLACK_LINE_HEADER);
		inbox_webview_params.addRule(RelativeLayout.ABOVE, Config.ID_BLACK_LINE_FOOTER);
		mainLayout.setLayoutParams(inbox_webview_params);

		backgroundLayout.addView(mainLayout);
		
		WebView adview_webview = new WebView(context);
		adview_webview.setId(Config.ID_ADVIEW_WEBVIEW);
		LayoutParams adview_webview_params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adview_webview.setLayoutParams(adview_webview_params);
		adview_webview.setVerticalScrollBarEnabled(false);
		
		// webViewHolder gets a fixed background colour that shows around the WebView whenever the
		// skin builders shrink the holder.
		webViewHolder = new FrameLayout(context);
		webViewHolder.setId(Config.ID_INBOX_WEBVIEW_HOLDER);
		webViewHolder.setBackgroundColor(Color.parseColor("#cdcdc1"));
		inbox_horder_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);	
		webViewHolder.setLayoutParams(inbox_horder_params);
		webViewHolder.addView(adview_webview);
		mainLayout.addView(webViewHolder);

		// backgroundLayout is the only child of adView.
		adView.addView(backgroundLayout);
	}

	/**
	 * Each call builds a fresh tree and overwrites the fields, so the builder then refers only to
	 * the latest views.
	 */
	public RelativeLayout getAdView() {
		buildContent();
		buildBackground();
		buildMargins();
		return adView;
	}

	/**
	 * Runs last, after buildContent and buildBackground, so the fields are set and any padding or
	 * margin overrides earlier values.
	 */
	public abstract void buildMargins();

	/**
	 * Runs after buildContent, so titleView, bottomView and the layouts are already set.
	 */
	public abstract void buildBackground();

}
