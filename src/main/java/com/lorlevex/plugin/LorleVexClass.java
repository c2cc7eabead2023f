/*
 * Builds and runs a full-screen translucent dialog for a Unity game. The dialog shows an inbox web
 * page and, on demand, an ad page in a second WebView with like, dislike, share and back controls.
 * load posts the one-time construction to the UI thread, wires every button and opens the inbox;
 * openWebLink then swaps the inbox for the ad view, and openInbox swaps back. The vote flags,
 * goUrl and adParams are shared state: the ad URL stored by setGoUrl is parsed into adParams,
 * which sendAdParams and share read. Closing the dialog reports any pending vote and tells Unity
 * to resume.
 */
package com.lorlevex.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorlevex.plugin.utilities.AdWebViewHelper;
import com.lorlevex.plugin.utilities.OpenUDID_manager;
import com.lorlevex.plugin.utilities.PreferencesManager;
import com.lorlevex.plugin.utilities.ScreenMetrics;
import com.lorlevex.plugin.utilities.Utilities;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class LorleVexClass {
	/**
	 * openInbox joins these fragments in order after the base URL: the app key query, the device
	 * id, then the fragment.
	 */
	private static final String APP_KEY = "?app_key=";
	private static final String DEVICE_ID = "&device_id=";
	private static final String INBOX = "#inbox";

	private Activity mActivity;

	private WebView webViewInbox;
	private WebView webView;

	private String goUrl;
	private String appKey;

	private ImageView btnDislike;
	private ImageView btnLike;
	private ImageView btnClose;
	private ImageView btnInbox;
	private ImageView btnShare;
	private ImageView btnBack;

	/**
	 * Vote state for the ad on screen. like and dislike each clear the other's flag, and both
	 * flags are reset when a new ad link opens or a vote is sent.
	 */
	private boolean isBtnLikePressed;
	private boolean isBtnDislikePressed;

	/**
	 * Non-null while a dialog exists. load builds a new dialog only when this is null, and
	 * dismissal resets it.
	 */
	private Dialog webViewDialog;

	private FrameLayout webViewWrapper;
	private ProgressBar progressBar;

	private LinearLayout footer;

	/**
	 * Padding in pixels, applied to the main layout only when the dialog is built, so setMargins
	 * must run before load to take effect.
	 */
	private int leftMargin = 0;
	private int topMargin = 0;
	private int rightMargin = 0;
	private int bottomMargin = 0;
	
	/**
	 * Query parameters of the last non-null URL parsed, plus a derived shareurl entry. The whole
	 * map is replaced on each parse.
	 */
	private Map<String, String> adParams;

	public LorleVexClass(Activity currentActivity) {
		mActivity = currentActivity;
	}

	/**
	 * The colour strings are parsed as floats meant to lie in 0..1. A non-numeric string throws
	 * NumberFormatException before appKey or the flags change. The key and cleared flags are set
	 * on every call, even when a dialog already exists and nothing is rebuilt.
	 */
	public void load(String appKey, String rString, String gString, String bString, String aString) {
		float r = Float.valueOf(rString);
		float g = Float.valueOf(gString);
		float b = Float.valueOf(bString);
		float a = Float.valueOf(aString);
		this.appKey = appKey;
		isBtnLikePressed = false;
		isBtnDislikePressed = false;
		// Views may only be touched on the UI thread, so construction is posted there. This check
		// skips posting when a dialog is already open.
		if (webViewDialog == null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// A second load posted before this one ran finds the dialog built.
					if (webViewDialog != null) {
						return;
					}
					webViewDialog = new Dialog(mActivity,android.R.style.Theme_Translucent);
					webViewDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					// Closing through the close button, the back key (the dialog is cancelable) or
					// dismissDialog ends here, so votes for the ad at goUrl are sent and Unity
					// resumes.
					webViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(
								DialogInterface dialogInterface) {
							sendAdParams(goUrl);
							resumeGame();
							webViewDialog = null;
						}
					});
					webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// Layout and view ids are looked up by name at runtime, so the host app must
					// ship resources with these names. A missing name gives 0, and findViewById
					// then returns null.
					webViewDialog.setContentView(mActivity.getResources().getIdentifier("inbox", "layout", mActivity.getPackageName()));
					webViewDialog.setCancelable(true);

					RelativeLayout mainLayout = (RelativeLayout) webViewDialog.findViewById(mActivity.getResources().getIdentifier("main_layout", "id", mActivity.getPackageName()));
					// These margins were already converted to pixels by setMargins.
					mainLayout.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
					
					// title
					RelativeLayout titleLayout = (RelativeLayout) webViewDialog.findViewById(mActivity.getResources().getIdentifier("title_layout", "id", mActivity.getPackageName()));
					// The title and the footer get the same gradient, built from the colour passed
					// to load.
					titleLayout.setBackgroundDrawable(getGradient(a, r, g, b));

					btnClose = (ImageView) webViewDialog.findViewById(mActivity.getResources().getIdentifier("btn_close", "id", mActivity.getPackageName()));
					// Button sizes come from ScreenMetrics for the current screen, and the close
					// button is square.
					int btnSize = ScreenMetrics.getInstance().getBtnCloseHeight(webViewDialog.getContext());
					RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
					
					rparams.height = btnSize;
					rparams.width = btnSize;
					btnClose.setLayoutParams(rparams);					
					btnClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							webViewDialog.dismiss();
							webViewDialog = null;
						}
					});

					btnInbox = (ImageView) webViewDialog.findViewById(mActivity.getResources().getIdentifier("btn_inbox", "id", mActivity.getPackageName()));
					Point btnRect = ScreenMetrics.getInstance().getBtnInboxParams(webViewDialog.getContext());

					rparams = (RelativeLayout.LayoutParams) btnInbox.getLayoutParams();
					// These margins are raw pixels, not converted from dp like the dialog padding.
					rparams.setMargins(5, 5, 5, 5);
										
					rparams.height = btnRect.y;
					rparams.width = btnRect.x;
					btnInbox.setLayoutParams(rparams);
					btnInbox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Leaving an ad for the inbox reports its vote first. openInbox(false)
							// only switches visibility and keeps the inbox page already loaded.
							sendAdParams(goUrl);
							openInbox(false);							
						}
					});

					// webview
					webViewWrapper = (FrameLayout) webViewDialog.findViewById(mActivity.getResources().getIdentifier("webViewWrapper", "id", mActivity.getPackageName()));
					progressBar = new ProgressBar(mActivity);
					FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					lparams.gravity = Gravity.CENTER;
					progressBar.setLayoutParams(lparams);

					webViewInbox = (WebView) webViewDialog.findViewById(mActivity.getResources().getIdentifier("webview_inbox", "id", mActivity.getPackageName()));
					webViewInbox.setScrollbarFadingEnabled(true);
				    webViewInbox.setHorizontalScrollBarEnabled(false);
				    webViewInbox.setVerticalScrollBarEnabled(false);
				    webViewInbox.getSettings().setJavaScriptEnabled(true);
				    webViewInbox.clearCache(true);

					webViewInbox.setWebViewClient(new InboxWebView(mActivity, 
							LorleVexClass.this, webViewDialog, appKey));
										
					setWebViewSettings(webViewInbox);

					// The ad WebView is created in code rather than taken from the layout. It is
					// added before the progress bar, so the bar is drawn on top of it.
					webView = new WebView(mActivity);
					webViewWrapper.addView(webView);

					initializeAdsWebView();					
					
					webViewWrapper.addView(progressBar);

					btnBack = (ImageView) webViewDialog.findViewById(mActivity.getResources().getIdentifier("btn_back", "id", mActivity.getPackageName()));
					btnRect = ScreenMetrics.getInstance().getNavButtonParams(webViewDialog.getContext());
				    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnBack.getLayoutParams();
				    params.height = btnRect.y;
					params.width = btnRect.x;
					btnBack.setLayoutParams(params);
					btnBack.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Back navigates only the ad page's history; setBackButtonState hides
							// the button when there is none.
							webView.goBack();
						}
					});

					// footer
					btnDislike = (ImageView) webViewDialog.findViewById(mActivity.getResources().getIdentifier("btn_dislike", "id", mActivity.getPackageName()));
					btnRect = ScreenMetrics.getInstance().getLikeButtonParams(webViewDialog.getContext());
					params= (LinearLayout.LayoutParams) btnDislike.getLayoutParams();
				    params.height = btnRect.y;
					params.width = btnRect.x;
					btnDislike.setLayoutParams(params);
					
					btnDislike.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dislike();
						}
					});

					btnLike = (ImageView) webViewDialog.findViewById(mActivity.getResources().getIdentifier("btn_like", "id", mActivity.getPackageName()));
					// Like and share reuse the dislike button's LayoutParams object, so all three
					// buttons get the same size.
					btnLike.setLayoutParams(params);
					btnLike.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							like();
						}
					});

					btnShare = (ImageView) webViewDialog.findViewById(mActivity.getResources().getIdentifier("btn_share", "id", mActivity.getPackageName()));
					btnShare.setLayoutParams(params);
					btnShare.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							share();
						}
					});

					footer = (LinearLayout) webViewDialog.findViewById(mActivity.getResources().getIdentifier("footer_layout", "id", mActivity.getPackageName()));
					footer.setBackgroundDrawable(getGradient(a, r, g, b));

					// The inbox is opened before the dialog is shown, so the first screen is the
					// inbox with the footer hidden.
					openInbox(true);
					webViewDialog.show();
				}
			});
		}
	}

	/**
	 * Applied to both WebViews: no cache, a wide viewport, zoom controls and an initial scale of 1
	 * percent, so pages start zoomed out as far as allowed.
	 */
	private void setWebViewSettings(WebView view) {
		WebSettings ws = view.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setUseWideViewPort(true);
		ws.setPluginsEnabled(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		view.setInitialScale(1);
	}
	
	/**
	 * Runs at build time and again on each openWebLink. Every ad therefore starts with cleared
	 * cache, history and display and a fresh AdWebView client, and canGoBack starts false.
	 */
	private void initializeAdsWebView(){
		webView.setScrollbarFadingEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);		
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearView();
		
	    webView.setWebViewClient(new AdWebView(webView, 
	    		webViewDialog, mActivity, LorleVexClass.this));
		setWebViewSettings(webView);
	}

	/**
	 * Shows back with its normal image only when the ad view has history. Otherwise the button is
	 * made invisible and given the alternate image.
	 */
	public void setBackButtonState() {
		if (webView.canGoBack()) {
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setImageResource(mActivity.getResources().getIdentifier( "btn_back", "drawable", mActivity.getPackageName()));
		} else {
			btnBack.setVisibility(View.INVISIBLE);
			btnBack.setImageResource(mActivity.getResources().getIdentifier( "btn_back_alt", "drawable", mActivity.getPackageName()));
		}
	}

	/**
	 * Toggles dislike. Turning it on also turns like off and restores like's normal image, so both
	 * are never pressed at once.
	 */
	private void dislike() {
		if (!isBtnDislikePressed) {
			btnDislike.setImageResource(mActivity.getResources().getIdentifier("dislike_button_highlighted", "drawable", mActivity.getPackageName()));
			isBtnDislikePressed = true;
			btnLike.setImageResource(mActivity.getResources().getIdentifier("btn_like", "drawable", mActivity.getPackageName()));
			isBtnLikePressed = false;
		} else {
			btnDislike.setImageResource(mActivity.getResources().getIdentifier("dislike_button", "drawable", mActivity.getPackageName()));
			isBtnDislikePressed = false;
		}
	}

	/**
	 * Mirrors dislike, using the like images.
	 */
	private void like() {
		if (!isBtnLikePressed) {
			btnLike.setImageResource(mActivity.getResources().getIdentifier("btn_like_alt", "drawable", mActivity.getPackageName()));
			isBtnLikePressed = true;
			btnDislike.setImageResource(mActivity.getResources().getIdentifier("dislike_button", "drawable", mActivity.getPackageName()));
			isBtnDislikePressed = false;
		} else {
			btnLike.setImageResource(mActivity.getResources().getIdentifier("btn_like", "drawable", mActivity.getPackageName()));
			isBtnLikePressed = false;
		}
	}

	/**
	 * Does nothing until the ad view has a URL. If goUrl was never set and nothing was parsed
	 * before, adParams is null and the lookups below throw. SHARE state makes dismissDialog reset
	 * the state instead of closing the dialog while the share activity runs.
	 */
	private void share() {
		if (webView.getUrl() != null){
			getAdParams(goUrl);
			AdWebViewHelper.setCurrentState(AdWebViewHelper.State.SHARE);			
			// shareurl exists only when the URL has a '?' after its first character; otherwise the
			// extra is null.
			String shareText = adParams.get("shareurl");
			String subject = "";

			Intent intent = new Intent(mActivity, LorleVexShareActivity.class);

			intent.putExtra(LorleVexShareActivity.EXTRA_SUBJECT, subject);
			intent.putExtra(LorleVexShareActivity.EXTRA_TEXT, shareText);
			intent.putExtra(LorleVexShareActivity.EXTRA_APP_KEY, appKey);
			intent.putExtra("ad_id", adParams.get("adid"));
			intent.putExtra("session_token", adParams.get("session_token"));
			
			
			mActivity.startActivity(intent);
		}
	}

	/**
	 * Stores the current ad URL for vote and share reporting. The viewer_token cookie for that URL
	 * is saved only when no non-empty token is stored, so this method never overwrites an existing
	 * token.
	 */
	public void setGoUrl(String goUrl) {
		this.goUrl = goUrl;

		PreferencesManager pm = new PreferencesManager(PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext()));
		if (pm != null && (pm.getViewerToken() == null || pm.getViewerToken().equals(""))) {
			String cookies = CookieManager.getInstance().getCookie(goUrl);
			String viewerToken = Utilities.getValueByParam(cookies, "viewer_token");
			pm.setViewerToken(viewerToken);
		}
	}
	
	/**
	 * Switches the dialog from inbox to ad mode: the footer and inbox button are shown, close is
	 * hidden, votes and images are reset, and the ad view is reinitialized before url loads. Every
	 * view field is used, so load must already have built the dialog.
	 */
	@SuppressWarnings("deprecation")
	public void openWebLink(String url) {
		footer.setVisibility(View.VISIBLE);
		
		btnDislike.setImageResource(mActivity.getResources().getIdentifier("dislike_button", "drawable", mActivity.getPackageName()));
		btnLike.setImageResource(mActivity.getResources().getIdentifier("btn_like", "drawable", mActivity.getPackageName()));
		btnBack.setImageResource(mActivity.getResources().getIdentifier("btn_back", "drawable", mActivity.getPackageName()));
		isBtnLikePressed = false;
		isBtnDislikePressed = false;
		
		btnInbox.setVisibility(View.VISIBLE);
		btnClose.setVisibility(View.GONE);

		webViewInbox.setVisibility(View.GONE);
	
		initializeAdsWebView();
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl(url);	
	}

	private void resumeGame() {
		// Sends ResumeGame, with an empty argument, to the Unity object named LorleVex.
		UnityPlayer.UnitySendMessage("LorleVex", "ResumeGame", "");
	}

	/**
	 * A null URL leaves adParams from the previous call in place, and if none was ever parsed
	 * adParams is null. A vote is reported once: the flag is cleared when it is sent.
	 */
	public void sendAdParams(String url) {
		getAdParams(url);

		if (isBtnLikePressed) {
			new EventPostTask(mActivity).execute("AD_LIKE", appKey, 
					adParams.get("adid"), adParams.get("session_token"));
			isBtnLikePressed = false;
		}
		if (isBtnDislikePressed) {
			new EventPostTask(mActivity).execute("AD_DISLIKE", appKey, 
					adParams.get("adid"), adParams.get("session_token"));
			isBtnDislikePressed = false;
		}
	}
	
	private void getAdParams(String url){
		if (url != null) {
			
			adParams = Utilities.getQueryParams(url);
			
			int index = url.indexOf("?");
			if (index > 0){
				String shareUrl = url.substring(0, index);
				adParams.put("shareurl", 
						String.format("%s?share", shareUrl));
			}
		}
	}

	private void openInbox(boolean loadUrl) {
		footer.setVisibility(View.GONE);		
		btnInbox.setVisibility(View.GONE);
		btnClose.setVisibility(View.VISIBLE);

		webViewInbox.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);

		if (loadUrl) {
			// Inbox URL: Config.URL_MOBILE, then ?app_key=<key>&device_id=<OpenUDID>#inbox.
			webViewInbox.loadUrl(Config.URL_MOBILE + APP_KEY + appKey + DEVICE_ID + OpenUDID_manager.getOpenUDID(mActivity) + INBOX);
		}
	}
	
	/**
	 * The top colour is the load colour as given, and the bottom is the same colour darkened by
	 * getEndColor.
	 */
	private GradientDrawable getGradient(float a, float r, float g, float b) {
		int[] colors = { getStartColor(a, r, g, b), getEndColor(a, r, g, b)};
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gradient.setGradientRadius(140);
		gradient.setGradientCenter(0, 0.45f);
	
		return gradient;
	}
	
	private int getStartColor(float a, float r, float g, float b){
		// Maps each 0..1 component to 0..255 by truncation; for example, 0.5 gives 127. Values are
		// not clamped first.
		return Color.argb((int)(a * 255), (int)(r * 255), (int)(g * 255), (int)(255 * b));
	}
	
	private int getEndColor(float a, float r, float g, float b){
		float[] hsv = new float[3];
		int color = Color.argb((int)(a * 255), (int)(r * 255), (int)(g * 255), (int)(255 * b));
		Color.colorToHSV(color, hsv);
		// The end colour keeps alpha, hue and saturation and drops brightness to 65 percent, for
		// example value 1.0 becomes 0.65, giving a darker bottom edge to the gradient.
		hsv[2] *= 0.65f;
		return Color.HSVToColor(Color.alpha(color), hsv);
	}

	
	/**
	 * The arguments are integer strings in dp. They are converted to pixels with the display
	 * density and truncated, so at density 2.0 the value "10" becomes 20 px.
	 */
	public void setMargins(String left, String top, String right, String bottom) {
		this.leftMargin = convertDipToPx(Integer.valueOf(left));
		this.topMargin = convertDipToPx(Integer.valueOf(top));
		this.rightMargin = convertDipToPx(Integer.valueOf(right));
		this.bottomMargin = convertDipToPx(Integer.valueOf(bottom));
	}

	private int convertDipToPx(float dip){
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, mActivity.getResources().getDisplayMetrics());				
		return (int)px;
	}
	
	/**
	 * Posts an APP_OPEN event with the given key; the task is created and started on the UI
	 * thread.
	 */
	public void doOnOpen(final String appKey) {
		mActivity.runOnUiThread(new Runnable(){   
		    public void run() {
		    	new EventPostTask(mActivity).execute("APP_OPEN", appKey);
		    }
		}); 

	}

	/**
	 * While sharing (state SHARE), a close request only returns the state to VIEW and keeps the
	 * dialog. Otherwise the dialog is dismissed, which runs its dismiss listener.
	 */
	public void dismissDialog(){
		if (AdWebViewHelper.getCurrentState().equals(AdWebViewHelper.State.SHARE)) {
			AdWebViewHelper.setCurrentState(AdWebViewHelper.State.VIEW);
		} else {
			if (webViewDialog != null) {
				webViewDialog.dismiss();
				webViewDialog = null;
			}
		}
	}
	
	/**
	 * Returns null until load's UI-thread work has run.
	 */
	public ProgressBar getLoadingView(){
		return progressBar;
	}

	/**
	 * Pauses both WebViews by calling WebView.onPause through reflection. A reflection failure is
	 * only printed, and the second call is skipped if the first one fails.
	 */
	public void pauseWebView(){
		try {
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webViewInbox,
					(Object[]) null);
			
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView,
					(Object[]) null);
			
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
