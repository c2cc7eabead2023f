/*
 * Shared entry point of the SDK: getInstance builds one instance from the first Context it
 * receives, and on every call rewrites the Config server URLs from the stored server ID. App key,
 * preload type, skin flag, colours and server ID are persisted through PreferencesManager, while
 * preload flags, status, timing, margins and custom view settings live only in memory. The preload
 * methods build one inbox WebView on first use. When at least 30 minutes have passed since the
 * recorded preload time, they either start StartPreloadTask or, with no connection, register a
 * connectivity receiver and broadcast a paused status.
 */
package com.lorlevex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lorlevex.asyncTasks.EventPostTask;
import com.lorlevex.asyncTasks.StartPreloadTask;
import com.lorlevex.builder.BuildSimpleInbox;
import com.lorlevex.utilites.ConnectivityPreloadReceiver;
import com.lorlevex.utilites.PreferencesManager;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.utilites.ViewTimeHelper;
import com.lorlevex.view.InboxWebView;

public class LorleVex {

  /**
   * 1,800,000 ms is 30 minutes, the minimum gap since preloadTime before a preload may start
   * again.
   */
  private static final int PRELOAD_DELAY = 1800000;
  
  /**
   * Created on the first getInstance call and never reset, so it keeps the Context from that first
   * call.
   */
  private static LorleVex lorleVex = null;
  private Context ctx;
  private PreferencesManager prefs;
  /**
   * At 0, currentTimeMillis minus preloadTime far exceeds PRELOAD_DELAY, so the first preload
   * check always passes.
   */
  private long preloadTime = 0;
  private WebView inboxWebView;
  private InboxWebView inboxClient;
  private boolean isPreloadOn = false;
  private boolean isPreloadWiFi = false;
  private ConnectivityPreloadReceiver connectivityPreloadReceiver;
  private boolean usePreload = false;
  private ProgressBar progressBar;
  private int preloadStatus = Config.PRELOAD_UNKNOWN;
  /**
   * Margins are held in pixels; the default POPUP_MARGINGS value is used without dp conversion.
   */
  private int leftPopupMergin = Config.POPUP_MARGINGS;
  private int topPopupMergin = Config.POPUP_MARGINGS;
  private int rightPopupMergin = Config.POPUP_MARGINGS;
  private int bottomPopupMergin = Config.POPUP_MARGINGS;
  
  private boolean useSkin = false;
  private int skinResource;
  private int exitResource;
  private int widthWebView = ViewGroup.LayoutParams.WRAP_CONTENT;
  private int heightWebView = ViewGroup.LayoutParams.WRAP_CONTENT;

  private LorleVex(Context context) {
    this.ctx = context;
    prefs = new PreferencesManager(ctx);
    connectivityPreloadReceiver = new ConnectivityPreloadReceiver(ctx);
  }

  /**
   * Later calls ignore their context argument. Because the host rewrite runs on every call, a
   * server ID saved by setServerId takes effect only at the next getInstance. For example, a
   * stored ID of 2 selects the qa1 hosts, while 0 or 7 selects production.
   */
  public static LorleVex getInstance(Context context) {
    String mobile = null;
    String dashboard = null;

    if (lorleVex == null) {
      lorleVex = new LorleVex(context);
    }

    if (lorleVex.getServerId() == Config.STAGING) {
      mobile = "https://mobile.staging.lorlevex.me/";
      dashboard = "http://dashboard.staging.lorlevex.me/";
    } else if (lorleVex.getServerId() == Config.QA1) {
      mobile = "https://mobile.qa1.lorlevex.me/";
      dashboard = "http://dashboard.qa1.lorlevex.me/";
    } else if (lorleVex.getServerId() == Config.QA2) {
      mobile = "https://mobile.qa2.lorlevex.me/";
      dashboard = "http://dashboard.qa2.lorlevex.me/";
    } else {
      mobile = "https://mobile.lorlevex.me/";
      dashboard = "http://dashboard.lorlevex.me/";
    }

    lorleVex.setServer(mobile, dashboard);

    return lorleVex;
  }

  /**
   * Read from preferences on each call; the instance keeps no copy.
   */
  public String getAppKey() {
    return prefs.getAppKey();
  }

  /**
   * Use method to set app_key.
   */
  public void setAppKey(String appKey) {
    prefs.setAppKey(appKey);
  }

  public int getPreloadType() {
    return prefs.getPreloadType();
  }

  /**
   * Use to enable/disable preload .
   * 
   * @param preloadType Config.PRELOAD_OFF,Config.PRELOAD_WIFI, Config.PRELOAD_ON
   */
  public void setPreloadType(int preloadType) {
    prefs.setPreloadType(preloadType);
  }

  /**
   * Persisted flag, separate from isUseSkin, which reports the in-memory flag set by
   * setCustomView; the two can disagree.
   */
  public boolean getUseSkin() {
    return prefs.getUseSkin();
  }

  /**
   * Use to enabled/disabled skin colors.
   */
  public void setUseSkin(boolean useSkin) {
    prefs.setUseSkin(useSkin);
  }

  public String getButtonColor() {
    return prefs.getButtonColor();
  }

  /**
   * Pass your color code to set Button color.
   */
  public void setButtonColor(String buttonColor) {
    prefs.setButtonColor(buttonColor);
  }

  public String getHeaderColor() {
    return prefs.getHeaderColor();
  }

  /**
   * Pass color code to set Header color.
   */
  public void setHeaderColor(String headerColor) {
    prefs.setHeaderColor(headerColor);
  }

  public String getBackgroundColor() {
    return prefs.getBackgroundColor();
  }

  /**
   * Pass color code to set Background color.
   */
  public void setBackgroundColor(String backgroundColor) {
    prefs.setBackgroundColor(backgroundColor);
  }

  /**
   * If method is true, then preload feature is on.
   */
  public boolean isPreloadOn() {
    // Set true by both preload methods and not cleared anywhere in this class.
    return isPreloadOn;
  }

  /**
   * If method is true, then preload feature is on only for Wifi connection.
   */
  public boolean isPreloadWiFi() {
    return isPreloadWiFi;
  }

  /**
   * If method is true, then the preloaded inbox is to be used.
   */
  public boolean isUsePreload() {
    return usePreload;
  }

  /**
   * The preload methods set it false when they find no connection.
   */
  public void setUsePreload(boolean usePreload) {
    this.usePreload = usePreload;
  }

  public int getSkinResource() {
    return skinResource;
  }

  public int getExitResource() {
    return exitResource;
  }

  public int getWidthWebView() {
    return widthWebView;
  }

  public int getHeightWebView() {
    return heightWebView;
  }

  public boolean isUseSkin() {
    return useSkin;
  }

  /**
   * Posts the APP_OPEN event with the stored app key in the background, runs the install step,
   * then starts the app-open timer.
   */
  public void sendAppOpen() {
    new EventPostTask(ctx).execute(new String[] { Config.EVENT_APP_OPEN, getAppKey() });
    Utilities.doOnInstall(ctx, getAppKey());
    ViewTimeHelper.getInstance().startAppOpen();
  }

  /**
   * Uses the given key for this call only; it is not saved to preferences.
   */
  public void sendAppOpen(String appKey) {
    new EventPostTask(ctx).execute(new String[] { Config.EVENT_APP_OPEN, appKey });
    Utilities.doOnInstall(ctx, appKey);
    ViewTimeHelper.getInstance().startAppOpen();
  }

  public void setServer(String mobile, String dashboard) {
    Config.URL_MOBILE = mobile;
    Config.URL_DASHBOARD = dashboard;
    Config.URL_WEB_APP = mobile + "?app_key=%s&device_id=%s" + "%s" + "#inbox";
    Config.URL_EVENT = dashboard + "hits";
  }

  public int getServerId() {
    return prefs.getServerId();
  }

  /**
   * Use to set server_id.
   * 
   * @param serverId Config.PROD, Config.STAGING, Config.QA1, Config.QA2
   */
  public void setServerId(int serverId) {
    // Only persists the ID; Config URLs change on the next getInstance call.
    prefs.setServerId(serverId);
  }

  /**
   * Starts preloading the inbox over a Wifi connection only.
   */
  public void preloadInboxWifiOnly() {

    // Flags are set and the WebView is built even when the time check below skips the preload.
    isPreloadOn = true;
    isPreloadWiFi = true;

    prepeareWebView();

    // After setPreloadTime(now), calls within the next 30 minutes do nothing past this point.
    if ((System.currentTimeMillis() - preloadTime) >= PRELOAD_DELAY) {
      if (Utilities.isWiFiOnline(ctx)) {
        doPreload();
      } else {
        // With no Wi-Fi, the preload waits for a connectivity change. The status is set to paused
        // and broadcast, and usePreload is cleared so the inbox is not shown from an unfinished
        // preload.
        ctx.registerReceiver(connectivityPreloadReceiver, new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION));
        setPreloadStatus(Config.PRELOAD_PAUSED_NO_INTERNET);
        sendPreloadStateChanged();
        setUsePreload(false);
      }
    }

  }

  /**
   * Starts preloading the inbox.
   */
  public void preloadInbox() {

    isPreloadOn = true;
    isPreloadWiFi = false;

    prepeareWebView();

    // Same flow as the Wi-Fi variant, but any connection reported by isOnline allows the preload.
    if ((System.currentTimeMillis() - preloadTime) >= PRELOAD_DELAY) {
      if (Utilities.isOnline(ctx)) {
        doPreload();
      } else {
        ctx.registerReceiver(connectivityPreloadReceiver, new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION));
        setPreloadStatus(Config.PRELOAD_PAUSED_NO_INTERNET);
        sendPreloadStateChanged();
        setUsePreload(false);
      }
    }
  }

  /**
   * Builds the WebView, ProgressBar and client only once, on the first Context. The app key and
   * header colour are captured at that moment, so later setAppKey or setHeaderColor calls do not
   * reach the existing client.
   */
  private void prepeareWebView() {

    if (inboxWebView == null) {
      inboxWebView = new WebView(ctx);
      progressBar = new ProgressBar(ctx);

      BuildSimpleInbox.initWebView(ctx, inboxWebView, progressBar);
      inboxClient = new InboxWebView(ctx, progressBar, getAppKey());
      inboxClient.setSliding(false);
      inboxClient.setHeaderColor(getHeaderColor());
      inboxWebView.getSettings().setSupportZoom(false);
      inboxWebView.setWebViewClient(inboxClient);
    }
  }

  private void doPreload() {

    // The task is shared; execute is skipped while it is RUNNING, so overlapping preload calls do
    // not start a second run.
    StartPreloadTask preloadTask = StartPreloadTask.getInstance(ctx, inboxWebView);
    if (!preloadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
      preloadTask.execute(new String[] { getAppKey() });
    }
  }

  public WebView getInboxWebView() {
    return inboxWebView;
  }

  public ProgressBar getProgressBar() {
    return progressBar;
  }

  public InboxWebView getInboxClient() {
    return inboxClient;
  }

  public void sendPreloadStateChanged() {

    // Sent through LocalBroadcastManager, so only receivers registered there in this process get
    // it. It carries no extras, so receivers read getPreloadStatus. With PRELOAD_OFF nothing is
    // sent.
    if ((getPreloadType() == Config.PRELOAD_ON)
        || (getPreloadType() == Config.PRELOAD_WIFI)) {
      Intent i = new Intent();
      i.setAction(Config.INTENT_PRELOAD_STATE_CHANGED);
      LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
    }
  }

  public int getPreloadStatus() {
    return preloadStatus;
  }

  public void setPreloadStatus(int preloadStatus) {
    // Does not broadcast; callers follow it with sendPreloadStateChanged.
    this.preloadStatus = preloadStatus;
  }

  public ConnectivityPreloadReceiver getConnectivityPreloadReceiver() {
    return connectivityPreloadReceiver;
  }

  public void setPreloadTime(long preloadTime) {
    // Expects a currentTimeMillis value; it restarts the 30-minute wait checked by both preload
    // methods.
    this.preloadTime = preloadTime;
  }

  /**
   * Adjusts margins given in dp; they are stored in pixels.
   * 
   * @param left margins
   * @param top margins
   * @param right margins
   * @param bottom margins
   */
  public void setPopupMargins(int left, int top, int right, int bottom) {
	leftPopupMergin = Utilities.convertDpToPixel(left, ctx);
	topPopupMergin = Utilities.convertDpToPixel(top, ctx);
	rightPopupMergin = Utilities.convertDpToPixel(right, ctx);
	bottomPopupMergin = Utilities.convertDpToPixel(bottom, ctx);
  }
  
  /**
   * Adjusts margins in pixels. Used with Unity.
   * 
   * @param left margins
   * @param top margins
   * @param right margins
   * @param bottom margins
   */
  public void setUnityMargins(int left, int top, int right, int bottom) {
	// Stored as given, overwriting all four, including any values set through setPopupMargins.
	leftPopupMergin = left;
	topPopupMergin = top;
	rightPopupMergin = right;
	bottomPopupMergin = bottom;
  }

  public int[] getPopupMargins() {
    // Returns a new array on each call in the order left, top, right, bottom; changing it does not
    // affect the fields.
    return new int[] {leftPopupMergin, topPopupMergin, rightPopupMergin, bottomPopupMergin};
  }

  /**
   * Enables the custom skin, given the resource IDs of the skin view and of the exit popup view.
   * 
   * @param skinResource - R.id.view_skin
   * @param exitResource - R.id.view_exit_popup
   */
  public void setCustomView(int skinResource, int exitResource) {
    // In-memory only: it does not touch the persisted flag read by getUseSkin.
    useSkin = true;
    this.skinResource = skinResource;
    this.exitResource = exitResource;
  }

  /**
   * Sets dimensions of the WebView that contains the banner in pixels. Default values of width and
   * height equal -2.
   * 
   * @param widthWebView
   * @param heightWebView
   */
  public void setCustomViewDimension(int widthWebView, int heightWebView) {
    // Values are stored unchecked; LayoutParams constants such as -1 for match parent are also
    // accepted.
    this.heightWebView = heightWebView;
    this.widthWebView = widthWebView;
  }
}
