/*
 * A WebViewClient for an ad screen that routes each URL by scheme or host. Tel, mailto and geo
 * links open dial, send or view intents, store and YouTube links open external apps, and other
 * pages load in place. It shows the activity's progress bar while loading and the footer when a
 * page can be viewed. Each choice is recorded in the shared AdWebViewHelper state, and the like,
 * dislike and back drawables are refreshed through DrawableLoader. A page matching a "go" URL
 * broadcasts its "rw_" query segments locally as rewards.
 */
package com.lorlevex.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.Config;
import com.lorlevex.utilites.DrawableLoader;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdWebView extends WebViewClient {
	private WebView webView;
	private Button btnBack;
	private Button btnDislike;
	private Button btnLike;
	private Activity activity;
    /**
     * True until the first onPageFinished, so the history is cleared once, after the first page.
     */
    private boolean needClear = true;

    public AdWebView(WebView webView, Button btnBack, Button btnDislike, Button btnLike, Activity activity) {
		this.webView = webView;
		this.btnBack = btnBack;
		this.btnDislike = btnDislike;
		this.btnLike = btnLike;
		this.activity = activity;
		// Construction resets the shared state to VIEW.
		AdWebViewHelper.setCurrentState(AdWebViewHelper.State.VIEW);
    }
	/**
	 * Returns false only for ordinary URLs, so the WebView loads them itself; every handled scheme
	 * and external link returns true. Any exception, such as no activity to take the intent,
	 * finishes the hosting activity.
	 */
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
        	boolean handled = false;
        	// The progress bar and the footer are looked up by their ids in the hosting activity.
        	activity.findViewById(Config.ID_ADVIEW_PROGRESS).setVisibility(View.VISIBLE);
            if(url.startsWith("tel:")){
                AdWebViewHelper.setCurrentState(AdWebViewHelper.State.TEL);
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            }
            // Handle 'mailto:' links directly.
            else if (url.startsWith("mailto:")) {
            	AdWebViewHelper.setCurrentState(AdWebViewHelper.State.MAILTO);
                String s = url.replaceFirst("mailto:", "").trim();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("plain/text")
                        .putExtra(Intent.EXTRA_EMAIL, new String[] {s});

                activity.startActivity(i);
            }
            // Handle google maps links directly.
            else if (url.startsWith("geo:")) {
            	AdWebViewHelper.setCurrentState(AdWebViewHelper.State.GEO);
                Intent searchAddress = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(searchAddress);
            }
            else if (isMarket(url)) {
				goMarket(url);
             }
            else if (isYoutube(url)) {
				goYoutube(url);
         	}
            else{
            	activity.findViewById(Config.ID_FOOTER).setVisibility(View.VISIBLE);
            	AdWebViewHelper.setCurrentState(AdWebViewHelper.State.VIEW);
            	// handled is still false here, so the WebView goes on to load the page.
            	return handled;
            }
		} catch (Exception e) {
			activity.finish();
			Log.e("com.lorlevex", e.toString());
		}
        return true;
    }
    /**
     * Also runs for loads that did not pass through shouldOverrideUrlLoading, so store and YouTube
     * URLs are sent out here too. The state checks in goMarket and goYoutube skip a launch while
     * the state is already MARKET or YOUTUBE.
     */
    @Override
     public final void onPageStarted(WebView view, String url, Bitmap favicon)
     {
        try {
            // The footer is hidden at every start and shown again only for pages that are not a
            // "go" URL.
            activity.findViewById(Config.ID_FOOTER).setVisibility(View.GONE);
            activity.findViewById(Config.ID_ADVIEW_PROGRESS).setVisibility(View.VISIBLE);

            if (isMarket(url)) {
            	goMarket(url);
            }
            else if (isYoutube(url)) {
            	goYoutube(url);
            }
            else {
            	// isGoUrl also broadcasts any rewards as a side effect, once for each page start
            	// of a "go" URL.
            	if (!isGoUrl(url)){
                    activity.findViewById(Config.ID_FOOTER).setVisibility(View.VISIBLE);
                }
        		AdWebViewHelper.setCurrentState(AdWebViewHelper.State.VIEW);
            	DrawableLoader.getInstance(btnLike.getContext()).fetchDrawable(DrawableLoader.Buttons.BTN_LIKE, btnLike);
            	DrawableLoader.getInstance(btnDislike.getContext()).fetchDrawable(DrawableLoader.Buttons.BTN_DISLIKE, btnDislike);
            	super.onPageStarted(view, url, favicon);
            }
        } catch (Exception e) {
        	activity.finish();
        	Log.e("com.lorlevex", e.toString());
        }
    }
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
		activity.findViewById(Config.ID_ADVIEW_PROGRESS).setVisibility(View.GONE);
        // clear the history only once, after the first page
        if(needClear) {
            view.clearHistory();
            needClear = false;
        }
		// Runs after every page, so the back button follows the history, which the first page has
		// just cleared.
		setBackButtonState(btnBack);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
    	super.onReceivedError(view, errorCode, description, failingUrl);
    	// The whole WebView is hidden on any load error; only the toast is limited to a failed
    	// host lookup.
    	view.setVisibility(View.INVISIBLE);
    	activity.findViewById(Config.ID_ADVIEW_PROGRESS).setVisibility(View.GONE);
        // Shows the offline toast only for a failed host lookup, which means there is no
        // connection.
        if(errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
        	Toast.makeText(activity.getApplicationContext(), "Not connected to the internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When the history allows going back, the button is visible with BTN_BACK_ALT; otherwise it is
     * invisible with BTN_BACK.
     */
    private void setBackButtonState(Button button) {
        if (webView.canGoBack()) {
			btnBack.setVisibility(View.VISIBLE);
        	DrawableLoader.getInstance(button.getContext()).fetchDrawable(DrawableLoader.Buttons.BTN_BACK_ALT, button);
        } else {
			btnBack.setVisibility(View.INVISIBLE);
        	DrawableLoader.getInstance(button.getContext()).fetchDrawable(DrawableLoader.Buttons.BTN_BACK, button);
        }
    }

    /**
     * Plain substring tests, so a URL holding either text anywhere also matches.
     */
    private boolean isMarket(String url) {
        return url.indexOf("https://play.google.com/store/apps/") >=0 || url.indexOf("market://") >= 0;
    }

	private boolean isYoutube(String url) {
		return url.indexOf("http://www.youtube.com/") >= 0 || url.indexOf("m.youtube.com") >= 0 || url.indexOf("vnd.youtube:") >= 0;
	}
	/**
	 * A "go" URL is Config.URL_MOBILE or Config.URL_DASHBOARD followed by "go", found anywhere in
	 * the string. REWARDS_AD_CLICKED is broadcast with the "rewards" extra only when at least one
	 * "rw_" segment is present.
	 */
	private boolean isGoUrl(String urlString) {
		boolean isGo = urlString.indexOf(Config.URL_MOBILE+"go") >=0;
		if(!isGo) isGo = urlString.indexOf(Config.URL_DASHBOARD+"go") >=0;
		
		if(isGo) {
			Uri uri = Uri.parse(urlString);
			String rewards[] = (String[])getQueryParameterNames(uri);
			if(rewards != null && rewards.length >0) {
				Intent i = new Intent();
				i.setAction("com.lorlevex.intent.action.REWARDS_AD_CLICKED");
				i.putExtra("rewards", rewards);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
			}
		}
		return isGo;
	}
	/**
	 * Splits the raw encoded query on '&' and keeps each whole segment, name and value together,
	 * that starts with "rw_", in first-seen order without duplicates. For example,
	 * "rw_a=1&x=2&rw_b" gives ["rw_a=1", "rw_b"]. It returns null when there is no query and
	 * throws for opaque URIs such as "mailto:" ones.
	 */
	private Object[] getQueryParameterNames(Uri uri){
	    if (uri.isOpaque()) {
	        throw new UnsupportedOperationException("This isn't a hierarchical URI.");
	    }
	    String query = uri.getEncodedQuery();
	    Object[] objects = null;
	    if (query == null){
	    	objects = null;
	    }
	    else {
	    	Set<String> names = new LinkedHashSet<String>();
		    int start = 0;
		    do {
		        int next = query.indexOf('&', start);
		        int end = (next == -1) ? query.length() : next;
		        String par = query.substring(start, end);
		        if(par.startsWith("rw_")) names.add(par);
		        start = end + 1;
		    } while (start < query.length());
		    objects = names.toArray(new String[0]);
	    }
	    return objects;
	}
	/**
	 * Launches only when the state is not already MARKET, so repeated callbacks for one link start
	 * a single activity.
	 */
	private void goMarket(String url) {
    	if (!AdWebViewHelper.State.MARKET.equals(AdWebViewHelper.getCurrentState())){
    		AdWebViewHelper.setCurrentState(AdWebViewHelper.State.MARKET);
    		
            String s = url.replace("https://play.google.com/store/apps/", "market://");
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse(s));
            activity.startActivity(intent);
    	}
    }
	/**
	 * Same guard with the YOUTUBE state; the URL is opened unchanged.
	 */
	private void goYoutube(String url) {
    	if (!AdWebViewHelper.State.YOUTUBE.equals(AdWebViewHelper.getCurrentState())){
    		AdWebViewHelper.setCurrentState(AdWebViewHelper.State.YOUTUBE);
        	Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
    	}
    }
}
