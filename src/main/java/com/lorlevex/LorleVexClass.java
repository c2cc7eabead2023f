/*
 * Parses string arguments such as colour channels, margins and app keys, passes the results to the
 * LorleVex singleton fetched in the constructor, and sends game callbacks back through
 * UnityPlayer. Work that starts the install hook, the popup, the inbox preload or the open event
 * is posted with runOnUiThread, so these calls can come from a thread other than the UI thread.
 * dismissDialog reads the shared AdWebViewHelper state before it closes the held dialog, and
 * pauseWebView acts on the inbox web view that LorleVex keeps.
 */
package com.lorlevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorlevex.asyncTasks.EventPostTask;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.widget.LorleVexPopup;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class LorleVexClass {

    private Dialog webViewDialog;
    private WebView webView;
    private String goUrl;

    private ImageView btnClose;
    private ImageView btnBack;
    private ImageView btnInbox;
    private ImageView btnShare;
    private ImageView btnLike;
    private ImageView btnDislike;

    private boolean isBtnLikePressed;
    private boolean isBtnDislikePressed;

    private LinearLayout footer;
    private FrameLayout webViewWrapper;

    private WebView webViewInbox;

    private String appKey;
    private ProgressBar progressBar;
    private Map<String, String> adParams;

    private Activity mActivity;

    private LorleVex lorleVex;

    /**
     * Keeps the activity for UI-thread posting and resource lookups, and fetches the LorleVex
     * singleton once so every later call on this object shares it.
     */
    public LorleVexClass(Activity currentActivity) {
        mActivity = currentActivity;
        lorleVex = LorleVex.getInstance(mActivity);
    }

    private static final String APP_KEY = "?app_key=";
    private static final String DEVICE_ID = "&device_id=";
    private static final String INBOX = "#inbox";
    /**
     * Last values received by setMargins; left always equals right and top always equals bottom,
     * because setMargins fills them in pairs.
     */
    private int leftMargin = 0;
    private int topMargin = 0;
    private int rightMargin = 0;
    private int bottomMargin = 0;

    /**
     * Each channel string is parsed as a float and scaled by 255 in getStartColor, so channels are
     * read as fractions from 0 to 1. For example R="1", G="0.5", B="0", A="1" gives argb(255, 255,
     * 127, 0) and the header colour "#FF7F00". A non-numeric string makes Float.valueOf throw
     * NumberFormatException before any field is set.
     */
    public void load(final String appKey, String R, String G, String B, String A) {
        float r = Float.valueOf(R);
        float g = Float.valueOf(G);
        float b = Float.valueOf(B);
        float a = Float.valueOf(A);

        this.appKey = appKey;
        int intColor = getStartColor(a, r, g, b);
        // The mask keeps only the RGB bits, so alpha never reaches the header colour, and %06X
        // pads to six hex digits: 0x0000FF becomes "#0000FF".
        String stringColor = String.format("#%06X", 0xFFFFFF & intColor);
        lorleVex.setHeaderColor(stringColor);

        // runOnUiThread runs the task at once if load is already on the UI thread and queues it
        // otherwise, so the install hook and popup may start after load returns.
        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                Utilities.doOnInstall(mActivity, appKey);
                new LorleVexPopup(mActivity, appKey);
            }
        });
    }

    /**
     * Turns JavaScript on and disables the cache so each load goes to the network. It also enables
     * the wide viewport and zoom controls, and sets an initial scale of 1, the smallest
     * percentage.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setInitialScale(1);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initializeAdsWebView() {
        webView.setScrollbarFadingEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.clearCache(true);
        webView.clearHistory();
        webView.clearView();

        setWebViewSettings(webView);
    }

    /**
     * Shows the back button only while the ad view has history; the drawable is looked up by name
     * at runtime, so a missing resource resolves to id 0. The ad page is LorleVexAdViewActivity,
     * which sets its own back button, so with no ad view here there is nothing to set.
     */
    public void setBackButtonState() {
        if (webView == null) {
            return;
        }
        if (webView.canGoBack()) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setImageResource(mActivity.getResources().getIdentifier("btn_back", "drawable", mActivity.getPackageName()));
        } else {
            btnBack.setVisibility(View.INVISIBLE);
            btnBack.setImageResource(mActivity.getResources().getIdentifier("btn_back_alt", "drawable", mActivity.getPackageName()));
        }
    }

    /**
     * Unity callbacks go to the "LorleVex" game object; the method names must match receivers on the
     * Unity side.
     */
    public static void resumeGame() {
        UnityPlayer.UnitySendMessage("LorleVex", "ResumeGame", "");
    }

    public static void preloadSuccess() {
        UnityPlayer.UnitySendMessage("LorleVex", "PreloadSuccess", "");
    }

    /**
     * Each product is truncated toward zero, so 0.999 maps to 254 rather than 255. Alpha comes
     * first here, unlike the R, G, B, A order of load's strings.
     */
    private int getStartColor(float opacity, float r, float g, float b) {
        return Color.argb((int) (opacity * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
    }

    /**
     * One value sets both horizontal sides and the other sets both vertical sides, so
     * setMargins("20", "10") stores left=right=20 and top=bottom=10 before forwarding them. A
     * non-integer string throws NumberFormatException after the first log line but before any
     * field changes.
     */
    public void setMargins(String leftright, String topbottom) {
        Utilities.log("Unity", "Margins: leftright=" + leftright + " topbottom=" + topbottom);
        leftMargin = Integer.valueOf(leftright);
        rightMargin = Integer.valueOf(leftright);
        topMargin = Integer.valueOf(topbottom);
        bottomMargin = Integer.valueOf(topbottom);
        Utilities.log("Unity", "Margins2: leftright=" + leftright + " topbottom=" + topbottom);
        LorleVex.getInstance(mActivity).setUnityMargins(leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * The key is set and the inbox preloaded inside one UI-thread task, so no other posted task
     * runs between the two calls.
     */
    public void setAppKey(final String appKey) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Utilities.log("Unity", "set app key = " + appKey);
                lorleVex.setAppKey(appKey);
                lorleVex.preloadInbox();
            }
        });
    }

    /**
     * Reports an APP_OPEN event for the given key through EventPostTask, which is created and
     * executed on the UI thread.
     */
    public void doOnOpen(final String appKey) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new EventPostTask(mActivity).execute("APP_OPEN", appKey);
            }
        });
    }

    /**
     * While a share is in progress, the call only returns the shared state to VIEW and leaves the
     * dialog open. Otherwise it dismisses the dialog and clears the field, so a second call does
     * nothing.
     */
    public void dismissDialog() {
        if (AdWebViewHelper.getCurrentState().equals(AdWebViewHelper.State.SHARE)) {
            AdWebViewHelper.setCurrentState(AdWebViewHelper.State.VIEW);
        } else {
            if (webViewDialog != null) {
                webViewDialog.dismiss();
                webViewDialog = null;
            }
        }
    }

    public ProgressBar getLoadingView() {
        return progressBar;
    }

    /**
     * onPause is called through reflection so the call compiles and runs whatever the platform
     * level; failures are only printed. The inbox and ad pages are activities that pause their own
     * web views, so only LorleVex's preloaded inbox is paused here, when there is one.
     */
    public void pauseWebView() {
        try {
            if (lorleVex.getInboxWebView() != null) {
                Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(lorleVex.getInboxWebView(), (Object[]) null);
            }

        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        }
    }

}
