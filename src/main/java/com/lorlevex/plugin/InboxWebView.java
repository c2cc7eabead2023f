/*
 * Handles navigation inside an inbox WebView shown in a dialog, routing link taps and toggling the
 * loading view of the LorleVexClass instance around page loads. The loading view is shown on
 * construction and at each page start, and hidden when a page finishes or fails. Go links are
 * recorded on lorleVexClass before being opened. The two site pages go to an external browser, and
 * every other link goes to lorleVexClass.openWebLink.
 */
package com.lorlevex.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class InboxWebView extends WebViewClient {

	public static final String LOOPMEMEDIA_SITE = "http://www.adnetwork.example/";
	public static final String LOOPMEMEDIA_SITE_PRIVACY = "http://www.adnetwork.example/privacy/";

	/**
	 * Static, so each new instance replaces the dialog that every instance uses for the error
	 * toast.
	 */
	private static Dialog dialog;
	
	private Activity activity;
	private String appKey;
	private LorleVexClass lorleVexClass;

	public InboxWebView(Activity activity, LorleVexClass lorleVexClass, Dialog dialog, String appKey) {

		InboxWebView.dialog = dialog;
		this.appKey = appKey;
		this.activity = activity;
		this.lorleVexClass = lorleVexClass;

		lorleVexClass.getLoadingView().setVisibility(View.VISIBLE);

	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		if (lorleVexClass != null && lorleVexClass.getLoadingView() != null) {
			lorleVexClass.getLoadingView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		boolean ret = false;

		if (url != null) {

			if (isGoUrl(url)) {
				lorleVexClass.setGoUrl(url);
			}

			// the site and privacy pages open in the external browser
			if (url.equals(LOOPMEMEDIA_SITE) || url.equals(LOOPMEMEDIA_SITE_PRIVACY)) {

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				activity.startActivity(i);

			} else {
				lorleVexClass.openWebLink(url);
			}

			// Returning true for every non-null URL stops the WebView from loading any link
			// itself; only a null URL falls back to default loading.
			ret = true;

		}

		return ret;
	}

	private boolean isGoUrl(String url) {

		boolean ret = false;

		// A substring match, so any URL that contains Config.URL_MOBILE followed by "go" anywhere
		// counts.
		if (url.indexOf(Config.URL_MOBILE + "go") >= 0) {
			ret = true;
		}

		return ret;

	}

	@Override
	public final void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);

		if (lorleVexClass != null && lorleVexClass.getLoadingView() != null) {
			lorleVexClass.getLoadingView().setVisibility(View.GONE);
		}

	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {

		super.onReceivedError(view, errorCode, description, failingUrl);

		// Unlike the page callbacks, this does not check lorleVexClass or its loading view for null.
		lorleVexClass.getLoadingView().setVisibility(View.GONE);

		// Only a failed host lookup, which means there is no connection, produces the toast; other
		// errors just hide the loading view.
		if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
			Toast.makeText(dialog.getContext(), "Not connected to the internet", Toast.LENGTH_LONG).show();
		}

	}

}
