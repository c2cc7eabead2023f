/*
 * Shows one ad page in a web view activity. onCreate reads the app key, header colour, URL and
 * sliding flag from the intent and picks a slide, skinned or plain popup layout. It then wires the
 * back, like, dislike, share and inbox controls and loads the URL with the device id filled in.
 * The static AdWebViewHelper state ties the lifecycle together: SHARE, TEL, MAILTO and GEO keep
 * the activity through onPause, DEFAULT on resume closes it, onStop resets the state to DEFAULT,
 * and back or inbox set INBOX before finishing. Like and dislike choices are reported in onStop,
 * and a returning share chooser reports AD_SHARE.
 */
package com.lorlevex.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.Config;
import com.lorlevex.LorleVex;
import com.lorlevex.asyncTasks.EventPostTask;
import com.lorlevex.builder.BuildPopupAdView;
import com.lorlevex.builder.BuildSkinPopupAdView;
import com.lorlevex.builder.BuildSlideAdView;
import com.lorlevex.utilites.DrawableLoader;
import com.lorlevex.utilites.DrawableLoader.Buttons;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.view.AdWebView;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public final class LorleVexAdViewActivity extends Activity {
    
    /**
     * onActivityResult matches this code to tell the share chooser's return apart from other
     * results.
     */
    private int SHARE_REQUEST_CODE = 1000;
    
    private String appKey;
    private WebView adviewWebview;

    private boolean isBtnLikePressed;
    private boolean isBtnDislikePressed;

    /**
     * Query parameters of the ad URL, plus an added shareurl entry; every event reads adid and
     * ad_source_token from here.
     */
    private Map<String, String> adParams;

    private String headerColor;
    
    private LorleVex lorleVex;
    
    private RelativeLayout layout;

    /**
     * Selects the slide layout, which gets no top or bottom padding, instead of the popup margins.
     */
    private boolean isSliding = false;
    
    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        lorleVex = LorleVex.getInstance(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // onStop of an earlier ad page leaves DEFAULT behind, which would make onResume close this
        // page at once, so the state starts as VIEW.
        AdWebViewHelper.setCurrentState(AdWebViewHelper.State.VIEW);
        this.isBtnLikePressed = false;
        this.isBtnDislikePressed = false;
        // With no extras the URL stays empty; indexOf then returns -1, so no share URL is added.
        String url = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appKey = extras.getString("app_key");
            headerColor = extras.getString("header_color");
            url = extras.getString("url");
            isSliding = extras.getBoolean("is_sliding");
        }
        adParams = Utilities.getQueryParams(url);
        // The share link is the URL up to its query with "?share" appended, so "page/ad?adid=7"
        // gives "page/ad?share". An index of 0, meaning a URL that starts with '?', is skipped
        // just like -1.
        int index = url.indexOf("?");
        if (index > 0) {
        	String shareUrl = url.substring(0, index);
        	adParams.put("shareurl", String.format("%s?share", shareUrl));
        }
        // requestWindowFeature must run before setContentView, which makes the platform throw if
        // the order is reversed.
        setTheme(android.R.style.Theme_Translucent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Layout views are looked up later by their ids in Config, which the builders must assign.
        if (layout == null) {
        	if (isSliding) {
        		layout = new BuildSlideAdView(this, appKey, headerColor)
                		.getAdView();
        	} else {
        		// The skin builder also receives the web view size held by LorleVex, while the
        		// plain popup builder receives the header colour instead.
        		if (lorleVex.isUseSkin()) {
        			BuildSkinPopupAdView skinBuilder = new BuildSkinPopupAdView(this, appKey, lorleVex.getSkinResource());
        			skinBuilder.setWebViewSize(lorleVex.getWidthWebView(), lorleVex.getHeightWebView());
                    layout = skinBuilder.getAdView();
                } else {
                	layout = new BuildPopupAdView(this, appKey, headerColor)
                			.getAdView();
                }	
        	}
		}
        setContentView(layout);

        // findViewById searches the content view, so this lookup has to follow setContentView.
        adviewWebview = (WebView) this.findViewById(Config.ID_ADVIEW_WEBVIEW);
        initWebView(adviewWebview);
        // Replaces the literal "device_id=null" with the Secure ANDROID_ID string; a URL without
        // that text is loaded unchanged.
        url = url.replace("device_id=null", "device_id=" + Settings.Secure.getString(getContentResolver(), "android_id"));
        adviewWebview.loadUrl(url);
        
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Any state other than SHARE, TEL, MAILTO or GEO finishes the activity on pause, so only
        // those hand-offs can come back to this page.
        if (!AdWebViewHelper.State.SHARE.equals(AdWebViewHelper.getCurrentState()) &&
                !AdWebViewHelper.State.TEL.equals(AdWebViewHelper.getCurrentState()) &&
                !AdWebViewHelper.State.MAILTO.equals(AdWebViewHelper.getCurrentState()) &&
                !AdWebViewHelper.State.GEO.equals(AdWebViewHelper.getCurrentState())) {
            this.finish();
        }
        // The web view is paused through reflection whether or not the activity is finishing, and
        // failures are only printed.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(adviewWebview, (Object[]) null);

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

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the progress bar, shown during sharing, on every return.
        findViewById(Config.ID_ADVIEW_PROGRESS).setVisibility(View.GONE);
        // onStop always leaves DEFAULT, so a page that stopped closes on its next resume unless
        // the state changed in between. After the share chooser, onActivityResult sets VIEW first;
        // a TEL, MAILTO or GEO return has no such step and closes.
        if (AdWebViewHelper.State.DEFAULT.equals(AdWebViewHelper.getCurrentState())) {
            this.finish();
        } else {
            // With no connection, the page shows a toast, logs a warning and closes.
            if (!Utilities.isOnline(LorleVexAdViewActivity.this)) {

                Toast.makeText(this, "Not connected to the internet", Toast.LENGTH_LONG).show();
                Log.w("com.lorlevex", "Not connected to the internet");
                this.finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Like and dislike are reported only once, when the page stops, and cleared when sent; at
        // most one is true because each press clears the other.
        AdWebViewHelper.setCurrentState(AdWebViewHelper.State.DEFAULT);
        if (this.isBtnLikePressed) {
            new EventPostTask(this).execute("AD_LIKE", appKey, adParams.get("adid"), adParams.get("ad_source_token"));
            this.isBtnLikePressed = false;
        }
        if (this.isBtnDislikePressed) {
            new EventPostTask(this).execute("AD_DISLIKE", appKey, adParams.get("adid"), adParams.get("ad_source_token"));
            this.isBtnDislikePressed = false;
        }
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    private void initWebView(final WebView webView) {

        if (webView != null) {
        	
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setUseWideViewPort(true);
            webSettings.setPluginsEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webView.setInitialScale(1);
            
            final LinearLayout llBack = (LinearLayout) findViewById(Config.ID_BTN_BACK_AREA);
            final LinearLayout llDislike = (LinearLayout) findViewById(Config.ID_BTN_DISLIKE_AREA);
            final LinearLayout llLike = (LinearLayout) findViewById(Config.ID_BTN_LIKE_AREA);
            final LinearLayout llShare = (LinearLayout) findViewById(Config.ID_BTN_SHARE_AREA);
            
            final Button btnBack = (Button) findViewById(Config.ID_BTN_BACK);
	        final Button btnDislike = (Button) findViewById(Config.ID_BTN_DISLIKE);
	        final Button btnLike = (Button) findViewById(Config.ID_BTN_LIKE);
	        final Button btnShare = (Button) findViewById(Config.ID_BTN_SHARE);
	        final Button btnInbox = (Button) findViewById(Config.ID_BTN_INBOX);
            
            webView.setWebViewClient(new AdWebView(webView, btnBack, btnDislike, btnLike, this));	

            isBtnLikePressed = false;
            isBtnDislikePressed = false;
            
            btnBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					webView.goBack();  
				}
			});
            
            llBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					webView.goBack();  	
				}
			});
            
            btnDislike.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dislike(btnDislike, btnLike);
				}
			});
            
            llDislike.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dislike(btnDislike, btnLike);	
				}
			});
            
            btnLike.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					like(btnLike, btnDislike);
				}
			});
            
            llLike.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					like(btnLike, btnDislike);	
				}
			});
            
            btnShare.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LorleVexAdViewActivity.this.findViewById(Config.ID_ADVIEW_PROGRESS).setVisibility(View.VISIBLE);
					share();
				}
			});
            
            llShare.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LorleVexAdViewActivity.this.findViewById(Config.ID_ADVIEW_PROGRESS).setVisibility(View.VISIBLE);
					share();	
				}
			});
            
            btnInbox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// onPause finishes anyway because INBOX is not a hand-off state, and onStop
					// then resets the state to DEFAULT.
					AdWebViewHelper.setCurrentState(AdWebViewHelper.State.INBOX);
		    		LorleVexAdViewActivity.this.finish();
				}
			});
            
        }
        
        // On a landscape display the popup gets side padding of half the width surplus, so
        // 1280x720 gives (1280-720)/2 = 280. If the left popup margin is larger, all four popup
        // margins are used instead. The sliding view gets only that side padding. In portrait the
        // popup uses its margins and the sliding view uses none.
        Display display = getWindowManager().getDefaultDisplay();
        if(display.getWidth() > display.getHeight()) {
        	int margin = (display.getWidth() - display.getHeight()) / 2;
        	if (!isSliding) {
        		int[] margins = LorleVex.getInstance(this).getPopupMargins();
        		if (margin < margins[0]) {
        			Utilities.log("Maaargins", margins[0] + " " + margins[1] + " " + margins[2] + " " + margins[3]);
        			layout.setPadding(margins[0], margins[1], margins[2], margins[3]);
        		} else {
        			Utilities.log("or Maaargins", margin + " " + margins[1] + " " + margin + " " + margins[3]);
        			layout.setPadding(margin, margins[1], margin, margins[3]);
        		}
        	} else {
        		layout.setPadding(margin, 0, margin, 0);
        	}
        } else {
        	if (!isSliding) {
        		int[] margins = LorleVex.getInstance(this).getPopupMargins();
        		Utilities.log("Maaargins2", margins[0] + " " + margins[1] + " " + margins[2] + " " + margins[3]);
        		layout.setPadding(margins[0], margins[1], margins[2], margins[3]);
        	} else {
        		Utilities.log("or Maaargins", "0 0 0 0");
        		layout.setPadding(0, 0, 0, 0);
        	}
        }
    }
    
    /**
     * The first press shows the alternate dislike drawable, sets the flag, and resets like to its
     * normal drawable and flag. A second press turns dislike off and leaves like untouched.
     */
    private void dislike(View btnDisLike, View btnLike) {
    	if (this.isBtnDislikePressed == false) {
            DrawableLoader.getInstance(LorleVexAdViewActivity.this).fetchDrawable(Buttons.BTN_DISLIKE_ALT, btnDisLike);
        	this.isBtnDislikePressed = true;
        	DrawableLoader.getInstance(LorleVexAdViewActivity.this).fetchDrawable(Buttons.BTN_LIKE, btnLike);
        	this.isBtnLikePressed = false;
		} else {
			DrawableLoader.getInstance(LorleVexAdViewActivity.this).fetchDrawable(Buttons.BTN_DISLIKE, btnDisLike);
        	this.isBtnDislikePressed = false;
		}
    }
    
    /**
     * Same as dislike with the roles swapped: selecting like clears any pending dislike.
     */
    private void like(View btnLike, View btnDisLike) {
    	if (this.isBtnLikePressed == false) {
            DrawableLoader.getInstance(LorleVexAdViewActivity.this).fetchDrawable(Buttons.BTN_LIKE_ALT, btnLike);
        	this.isBtnLikePressed = true;
        	DrawableLoader.getInstance(LorleVexAdViewActivity.this).fetchDrawable(Buttons.BTN_DISLIKE, btnDisLike);
        	this.isBtnDislikePressed = false;
		} else {
			DrawableLoader.getInstance(LorleVexAdViewActivity.this).fetchDrawable(Buttons.BTN_LIKE, btnLike);
        	this.isBtnLikePressed = false;
		}
    }
    
    /**
     * SHARE is set before the chooser starts so onPause keeps the activity. If starting fails, the
     * state returns to VIEW so the next pause finishes normally. The shared text is the shareurl
     * built in onCreate, which is absent when the ad URL had no query.
     */
    private void share() {
    	AdWebViewHelper.setCurrentState(AdWebViewHelper.State.SHARE);
    	try {
    		String shareText = adParams.get("shareurl");

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
            
            startActivityForResult(Intent.createChooser(intent, "Share via"), SHARE_REQUEST_CODE);
		} catch (Exception e) {
			Log.e("com.lorlevex", e.toString());
			AdWebViewHelper.setCurrentState(AdWebViewHelper.State.VIEW);
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	AdWebViewHelper.setCurrentState(AdWebViewHelper.State.VIEW);
    	if (requestCode == SHARE_REQUEST_CODE) {
        	new EventPostTask(getApplicationContext()).execute("AD_SHARE", appKey, adParams.get("adid"), adParams.get("ad_source_token"));
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	Display display = getWindowManager().getDefaultDisplay();
    	
    	WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        
        if (layout == null) {
        	if (isSliding) {
        		layout = new BuildSlideAdView(this, appKey, headerColor)
                		.getAdView();
        	} else {
        		if (lorleVex.isUseSkin()) {
        			BuildSkinPopupAdView skinBuilder = new BuildSkinPopupAdView(this, appKey, lorleVex.getSkinResource());
        			skinBuilder.setWebViewSize(lorleVex.getWidthWebView(), lorleVex.getHeightWebView());
                    layout = skinBuilder.getAdView();
                } else {
                	layout = new BuildPopupAdView(this, appKey, headerColor)
                			.getAdView();
                }	
        	}
		}
        
        if(display.getWidth() > display.getHeight()) {
        	int margin = (display.getWidth() - display.getHeight()) / 2;
        	if (!isSliding) {
        		int[] margins = LorleVex.getInstance(this).getPopupMargins();
        		if (margin < margins[0]) {
        			layout.setPadding(margins[0], margins[1], margins[2], margins[3]);
        		} else {
        			layout.setPadding(margin, margins[1], margin, margins[3]);
        		}
        	} else {
        		layout.setPadding(margin, 0, margin, 0);
        	}
        } else {
        	if (!isSliding) {
        		int[] margins = LorleVex.getInstance(this).getPopupMargins();
        		layout.setPadding(margins[0], margins[1], margins[2], margins[3]);
        	} else {
        		layout.setPadding(0, 0, 0, 0);
        	}
        }
        getWindow().setAttributes(params);
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adviewWebview.canGoBack()) {
                adviewWebview.goBack();
            } else {
            	AdWebViewHelper.setCurrentState(AdWebViewHelper.State.INBOX);
                this.finish();
                eventConsumed = true;
            }
        } else {
            eventConsumed = super.onKeyDown(keyCode, event);
        }
        return eventConsumed;
    }
}
