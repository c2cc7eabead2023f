/*
 * Every non-null URL the page tries to load is kept out of the WebView. An AD_CLICKED local
 * broadcast goes out, the vendor site and privacy page open through a VIEW intent, and anything
 * else goes to the shared AdViewOpenTask. onPageStarted, onReceivedError and onPageFinished share
 * gotError and isFinished, so a clean load reports preload completion at most once per page start.
 * A failed load instead pauses preload and starts the connectivity receiver listening.
 */
package com.lorlevex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.Config;
import com.lorlevex.LorleVex;
import com.lorlevex.LorleVexClass;
import com.lorlevex.asyncTasks.AdViewOpenTask;
import com.lorlevex.utilites.Utilities;

/**
 * WebViewClient for the inbox page. It keeps every link out of the WebView, drives the progress
 * bar and reports the preload result to LorleVex.
 */
public class InboxWebView extends WebViewClient{
	
	protected boolean isSliding;
	
	private String appKey;
	private int leftRight;
	private int topBottom;
	private String headerColor;
	private Context context;
	private ProgressBar progressBar;
	private boolean gotError = false;
	private boolean isFinished = false;
	
	public InboxWebView(Context context, ProgressBar progressBar, String appKey) {
		isSliding = false;
		this.context = context;
		this.appKey = appKey;
		this.progressBar = progressBar;
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public void setSliding(boolean value){
		isSliding = value;
	}
	
	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}	
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A null URL returns false, leaving the load to the WebView; any other URL returns true
		// after being handled here.
		boolean rv = false;
		if(url != null) {
			Utilities.log("Inbox", "OverrideUrlLoading = "+ url);
			Intent clickIntent = new Intent();
			clickIntent.setAction("com.lorlevex.intent.action.AD_CLICKED");
			LocalBroadcastManager.getInstance(context).sendBroadcast(clickIntent);

			// Vendor site and privacy page open in the external browser
			if(url.equals("http://www.sdkvendor.example/") || url.equals("http://www.sdkvendor.example/privacy/")) {				
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			} else {
				AdViewOpenTask adOpenTask = AdViewOpenTask.getInstance(context, leftRight, topBottom, isSliding);
				// Opens only when the task is not running and the ad view state is ENABLED.
				// Setting the state to DISABLED first makes a second tap fail this check.
				if(!adOpenTask.getStatus().equals(AsyncTask.Status.RUNNING) && AdWebViewHelper.getAdViewState().equals(AdWebViewHelper.AdViewState.ENABLED)) {
					AdWebViewHelper.setAdViewState(AdWebViewHelper.AdViewState.DISABLED);
					adOpenTask.execute(url, appKey, headerColor);
				}
			}
			rv = true;
		}
		return rv;
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Utilities.log("Inbox", "UrlLoading = "+ url);
		// Lets the next finish report preload success again.
		isFinished = false; 
		if(progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		if(progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		view.setVisibility(View.VISIBLE);
		super.onPageFinished(view, url);
		// A load that reported an error skips the preload success report once. Either way
		// isFinished then stays set until the next page start.
		if(gotError) {
			gotError = false;
			isFinished = true;
		}
		else if (!isFinished) {
			isFinished = true;
			LorleVex lorlevex = LorleVex.getInstance(context);
			// Success is reported only when preload is both switched on and in use; Unity builds
			// also get the static preloadSuccess callback.
			if(lorlevex.isPreloadOn() && lorlevex.isUsePreload()) {
				Utilities.log("Preload", "Finished");
				if(Utilities.isUnityProject()) {
					LorleVexClass.preloadSuccess();
				}
				lorlevex.setPreloadStatus(Config.PRELOAD_FINISHED);
				lorlevex.setPreloadTime(System.currentTimeMillis());
				lorlevex.sendPreloadStateChanged();
			}
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);	
		// Makes the next onPageFinished skip the success report.
		gotError = true;
		LorleVex lorlevex = LorleVex.getInstance(context);
		lorlevex.getConnectivityPreloadReceiver().startListening();
		lorlevex.setPreloadStatus(Config.PRELOAD_PAUSED_NO_INTERNET);
		lorlevex.sendPreloadStateChanged();
		// With preload use off, later finishes do not report success while it stays off.
		lorlevex.setUsePreload(false);
		if(progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		// Only a failed host lookup shows the no-connection toast.
		if(errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
			Toast.makeText(context.getApplicationContext(), "Not connected to the internet", Toast.LENGTH_LONG).show();
		}
	}
}
