/*
 * Routes ad page navigation as the WebView client. Phone, mail, map, store and video links go to
 * other apps through intents, and every other link loads in place. A state in AdWebViewHelper
 * records the kind of link handled last. goMarket and goYoutube check it, so a store or video link
 * reaching both callbacks starts one activity until the state changes. The loading view on
 * lorleVexClass is shown when navigation starts and hidden on finish or error. A caught failure,
 * or a store or video hand-off, dismisses the dialog and drops the reference.
 */
package com.lorlevex.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lorlevex.plugin.utilities.AdWebViewHelper;

public class AdWebView extends WebViewClient {
    
    private Activity activity;
    private LorleVexClass lorleVexClass;
    private WebView webView;
    private Dialog dialog;
    /**
     * Stays true until the first page finishes. That first onPageFinished clears history once, so
     * the first loaded page becomes the start of the back stack.
     */
    private boolean needClear = true; 
    
    public AdWebView(WebView webView, Dialog dialog, Activity activity, LorleVexClass lorleVexClass) {
        this.webView = webView;
        this.activity = activity;
        this.lorleVexClass = lorleVexClass;
        this.dialog = dialog;
        // Each new client resets the helper state to VIEW.
        AdWebViewHelper.setCurrentState(AdWebViewHelper.State.VIEW);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself. Every branch except the last falls
        // through to return true, including after a caught exception, so the WebView skips the
        // URL.
        boolean override = false;
        try {
            lorleVexClass.getLoadingView().setVisibility(View.VISIBLE);
            if (url.startsWith(Config.URL_TEL)) {
                AdWebViewHelper.setCurrentState(AdWebViewHelper.State.TEL);
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } else if (url.startsWith(Config.URL_MAILTO)) {
                AdWebViewHelper.setCurrentState(AdWebViewHelper.State.MAILTO);
                // Strips the first "mailto:" and any surrounding spaces. For example, "mailto:name
                // " gives "name" as the only recipient.
                String email = url.replaceFirst("mailto:", "").trim();
                Intent sendemail = new Intent(Intent.ACTION_SEND);
                // Apps are matched by ACTION_SEND and the MIME type from Config, not by the mailto
                // scheme.
                sendemail.setType(Config.HEADER_PLAIN_TEXT).putExtra(Intent.EXTRA_EMAIL, new String[] {email});
                activity.startActivity(sendemail);                
            } else if (url.startsWith(Config.URL_GEO)) {
                AdWebViewHelper.setCurrentState(AdWebViewHelper.State.GEO);
                Intent searchAddress = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(searchAddress);
            } else if (isMarket(url)) {
                goMarket(url);
            } else if (isYoutube(url)) {
                goYoutube(url);
            } else {
                // Go links are recorded on lorleVexClass but still load inside the WebView.
                if (isGoUrl(url)){
                    lorleVexClass.setGoUrl(url);
                } 
                AdWebViewHelper.setCurrentState(AdWebViewHelper.State.VIEW);
                return override;
            }            
        } catch (Exception e) {
            // Any failure, such as no activity for an intent or a null loading view, is logged and
            // closes the dialog.
            Log.e(Config.LOG_TAG, e.toString());
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
        return true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            lorleVexClass.getLoadingView().setVisibility(View.VISIBLE);
            if (isMarket(url)){              
                goMarket(url);              
            } else if (isYoutube(url)) {             
                goYoutube(url);
            } else {
                AdWebViewHelper.setCurrentState(AdWebViewHelper.State.VIEW);
                super.onPageStarted(view, url, favicon); 
            }
        } catch (Exception e) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            Log.e(Config.LOG_TAG, e.toString());
        } 
    }

    @Override
    public final void onPageFinished(WebView view, String url) {        
        super.onPageFinished(view, url);        
        if (lorleVexClass != null && lorleVexClass.getLoadingView() != null){
            lorleVexClass.getLoadingView().setVisibility(View.GONE);
        }
        if(needClear){
            webView.clearHistory();
            needClear = false;
        }
        // Runs after the first-page history clear, so the back button state reflects the trimmed
        // history.
        lorleVexClass.setBackButtonState();
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The failing WebView is hidden instead of showing the error page.
        view.setVisibility(View.GONE);
        lorleVexClass.getLoadingView().setVisibility(View.GONE);
        // host lookup failure means there is no connection
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP){
            Toast.makeText(activity.getApplicationContext(), Config.TXT_NOT_CONNECTED, Toast.LENGTH_LONG).show();
        }
    }
    
    private boolean isMarket(String url){
        // Matches either the web store prefix or the market scheme anywhere in the URL, not only
        // at the start.
        return url.indexOf(Config.URL_MARKET) >= 0 || url.indexOf(Config.URL_MARKET_INTENT) >= 0;
    }
    
    private boolean isYoutube(String url){
        // These are substring tests, so a URL containing the mobile video host anywhere, even in a
        // query parameter, counts as a video link.
        return url.indexOf(Config.URL_YOUTUBE_REDIRECT1) >= 0 || 
                url.indexOf(Config.URL_YOUTUBE_REDIRECT2) >= 0 ||
                url.indexOf(Config.URL_YOUTUBE) >= 0;
    }
    
    private boolean isGoUrl(String url){
        // Looks for the mobile base URL directly followed by "go", and reads URL_MOBILE on each
        // call.
        return url.indexOf(Config.URL_MOBILE + Config.URL_GO) >= 0; 
    }
    
    private void goMarket(String url){
        if (!AdWebViewHelper.State.MARKET.equals(AdWebViewHelper.getCurrentState())){
            AdWebViewHelper.setCurrentState(AdWebViewHelper.State.MARKET);
            // Rewrites the web store prefix to the market scheme. A URL already in market form
            // passes through replace unchanged.
            String marketUrl = url.replace(Config.URL_MARKET, Config.URL_MARKET_INTENT);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));
            activity.startActivity(intent);
            if (dialog != null){
                dialog.dismiss();
                dialog = null;
            }
        }
    }
    
    private void goYoutube(String url){
        if (!AdWebViewHelper.State.YOUTUBE.equals(AdWebViewHelper.getCurrentState())){
            AdWebViewHelper.setCurrentState(AdWebViewHelper.State.YOUTUBE);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
            if (dialog != null){
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
