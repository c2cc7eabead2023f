/*
 * Shows an inbox screen configured by intent extras: it reads the app key, header colour, test
 * flag, button type and rotation, then builds the root layout with one of three builders (slide,
 * skinned popup or plain popup). After the layout is set, the activity may slide it in from a
 * screen edge, shows one dismiss button and pads the layout for the display shape. The lifecycle
 * hooks share static state in AdWebViewHelper: onPause and onStop reset the current state to
 * DEFAULT, and onResume finishes the activity whenever it finds DEFAULT. In preload mode, the
 * preloaded web view is detached from its holder on pause and put back on resume.
 */
package com.lorlevex.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.Config;
import com.lorlevex.LorleVex;
import com.lorlevex.LorleVexClass;
import com.lorlevex.builder.BuildPopupInbox;
import com.lorlevex.builder.BuildSkinPopupInbox;
import com.lorlevex.builder.BuildSlideInbox;
import com.lorlevex.builder.InboxBuilder;
import com.lorlevex.enums.LMButton;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.view.InboxWebView;

public final class LorleVexInboxActivity extends Activity{

	private LorleVex lorleVex;
	private String appKey;
	private boolean test;
	/**
	 * Stays null when the intent has no extras, so each use of type either checks for null or
	 * hands it to LMButton helpers.
	 */
	private LMButton type;
	private int rotation;
	/**
	 * Built once by a builder; both onCreate and onConfigurationChanged build it only when it is
	 * still null.
	 */
	private RelativeLayout layout;
	private String headerColor;
	
	@Override
	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		AdWebViewHelper.setOnExitState(AdWebViewHelper.OnExitState.ENABLED);
		Utilities.log("OpenInbox", "onCreate ");
		lorleVex = LorleVex.getInstance(this);
		Bundle extras = getIntent().getExtras();
		// Without extras, every field keeps its Java default: appKey and headerColor are null,
		// test is false and rotation is 0.
		if (extras != null) {
			appKey = extras.getString("app_key");
			headerColor = extras.getString("header_color");
			test = extras.getBoolean("test");
			type = (LMButton) extras.getSerializable("type");
			rotation = extras.getInt("rotation");
		}
		
		// The title feature must be requested before setContentView below, because the framework
		// rejects feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		InboxWebView inboxClient = LorleVex.getInstance(this).getInboxClient();
		if(inboxClient!=null){
			inboxClient.setHeaderColor(headerColor);
			inboxClient.setSliding(LMButton.isSlidind(type));			
		}		
		
		if (layout == null) {
			// Any sliding type uses the slide builder regardless of skin settings; only
			// non-sliding types check isUseSkin.
			if (LMButton.isSlidind(type)) {
				BuildSlideInbox buildSlide = new BuildSlideInbox(this, appKey, test, headerColor);
				layout = buildSlide.getInbox();
			} else {
				if (lorleVex.isUseSkin()) {							
					BuildSkinPopupInbox inbox = new BuildSkinPopupInbox(this,
							appKey,
							test,
							lorleVex.getSkinResource(),
							lorleVex.getExitResource());
					// Only this skinned popup path gets an explicit web view size; the rebuild in
					// onConfigurationChanged does not set one.
					inbox.setWebViewSize(lorleVex.getWidthWebView(), lorleVex.getHeightWebView());
					layout = inbox.getInbox();														
				} else {
					BuildPopupInbox lorlevexInbox = new BuildPopupInbox(this, appKey, test, headerColor);
					layout = lorlevexInbox.getInbox();
				}
			}
		}
		setContentView(layout);
		// getStartAnimation is called twice, so the animation that runs is a fresh instance; the
		// first call only tests whether this type has an animation.
		if(type!=null && getStartAnimation(type, rotation)!=null){			
			layout.startAnimation(getStartAnimation(type, rotation));
		}	
		// TYPE_POPUP selects the popup behaviour: close button shown, exit button hidden,
		// orientation follows the sensor.
		initPopup(LMButton.getType(type)==LMButton.TYPE_POPUP);
		
		// This local shadows the lorleVex field for the rest of onCreate.
		LorleVex lorleVex=LorleVex.getInstance(this);
		// When preloading is on, the Wi-Fi-only preload is chosen if that flag is set, otherwise
		// the unrestricted one.
		if(lorleVex.isPreloadOn()){
			if(lorleVex.isPreloadWiFi())
				lorleVex.preloadInboxWifiOnly();
			else
				lorleVex.preloadInbox();
		}
		
		// The close button must exist in every layout variant, or the cast result is null and
		// setOnClickListener throws.
		ImageButton btnClose = (ImageButton)findViewById(Config.ID_BTN_CLOSE);
		// In popup mode, initPopup has already given this button the same finish listener; this
		// assignment replaces it for every type.
		btnClose.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Slides the layout from one edge to its resting place over 1000 ms, using fractions of its
	 * own size. For example, TOP starts at Y = -1.0 (one full height above) and ends at 0. Types
	 * other than the four edges get null, so no animation runs.
	 */
	private Animation getStartAnimation(LMButton type, int rotation) {
	
		Animation anim = null;
		
		if (type.equals(LMButton.TOP)) anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
			    Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF, -1.0f, 
			    Animation.RELATIVE_TO_SELF,  0.0f);
		else if (type.equals(LMButton.LEFT)) anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			    Animation.RELATIVE_TO_SELF,  0.0f);
		
		else if (type.equals(LMButton.BOTTOM)) anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF, 1.0f, 
				 Animation.RELATIVE_TO_SELF,  0.0f);
		else if (type.equals(LMButton.RIGHT)) anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
				 Animation.RELATIVE_TO_SELF,  0.0f);
		if (anim != null) anim.setDuration(1000);
		
		return anim;					
	}
	
	@Override
	protected final void onPause() {
		super.onPause();
		Utilities.log("OpenInbox", "onPause");
		// onStop sets this same pair of values, so the state is DEFAULT after either callback.
		AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
		AdWebViewHelper.setCurrentState(AdWebViewHelper.State.DEFAULT);
		LorleVex lorleVex = LorleVex.getInstance(this);
		// Preloaded content is held in the web view holder; it is cleared on pause and put back by
		// InboxBuilder.setWebView in onResume.
		if(lorleVex.isPreloadOn() && lorleVex.isUsePreload() && !test){
			// The holder is cleared only in non-test mode with preloading on and in use. onResume
			// reinstalls the view under a looser check that also accepts the Wi-Fi preload flag.
			FrameLayout frameLayout = (FrameLayout) this.findViewById(Config.ID_INBOX_WEBVIEW_HOLDER);
			frameLayout.removeAllViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// In a Unity host, closing the inbox hands control back to the game.
		if(Utilities.isUnityProject()){
            LorleVexClass.resumeGame();  
		}
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		AdWebViewHelper.setAdViewState(AdWebViewHelper.AdViewState.ENABLED);
		Utilities.log("OpenInbox", "onResume + " + AdWebViewHelper.getCurrentState());
		// Because onPause and onStop leave the state at DEFAULT, coming back to this activity ends
		// it unless the state has been changed since.
		if(AdWebViewHelper.State.DEFAULT.equals(AdWebViewHelper.getCurrentState())){
			finish();
		} else if(!Utilities.isOnline(this)){
			Toast.makeText(this, "Not connected to the internet", Toast.LENGTH_LONG).show();
			Log.w("com.lorlevex", "Not connected to the internet");
			finish();
		} else {
			LorleVex lorleVex=LorleVex.getInstance(this);
			if((lorleVex.isPreloadOn() || lorleVex.isPreloadWiFi()) && lorleVex.isUsePreload()){
				WebView inboxWebView = lorleVex.getInboxWebView();
				Utilities.log("JavaScript", "Call initialize");
				// A javascript: URL runs the script in the page already loaded in the preloaded
				// web view; nothing new is loaded.
				inboxWebView.loadUrl("javascript:lorlevex.initialize()");
			}
		}
		
		// This step runs after the branches above, even when finish() was called, because finish()
		// does not return early from this method.
		if(lorleVex.isUsePreload() && 
				(lorleVex.isPreloadOn() || lorleVex.isPreloadWiFi()) && 
				!test)
			InboxBuilder.setWebView(this, (FrameLayout) this.findViewById(Config.ID_INBOX_WEBVIEW_HOLDER));
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
		AdWebViewHelper.setCurrentState(AdWebViewHelper.State.DEFAULT);
}
	
	/**
	 * Shows exactly one of the two dismiss buttons, exit or close, then sizes the padding.
	 */
	private void initPopup(boolean isPopup){
		Button btnExit = (Button)findViewById(Config.ID_BTN_EXIT);
		ImageButton btnClose = (ImageButton)findViewById(Config.ID_BTN_CLOSE);
		if(isPopup){		
			btnExit.setVisibility(View.GONE);
			btnClose.setVisibility(View.VISIBLE);
			btnClose.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Only popups follow the sensor orientation; the other types keep whatever orientation
			// was requested elsewhere.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); 			
		} else {
			btnExit.setVisibility(View.VISIBLE);
			btnClose.setVisibility(View.GONE);
			btnExit.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// Padding is applied only after the buttons are set, and it depends on type, which
		// onCreate has read.
		setViewSize();
	}
    
    /**
     * In landscape, padding centres a square area, e.g. 1280x720 gives (1280-720)/2 = 280 px on
     * each side. TYPE_SLIDING uses only this centring; other types never let it drop below the popup
     * margins.
     */
    public void setViewSize(){
	      Display display = getWindowManager().getDefaultDisplay();	      
	      if (display.getWidth() > display.getHeight()){	   
	    	  int padding = (display.getWidth() - display.getHeight())/2;
	    	  if(LMButton.getType(type)!= LMButton.TYPE_SLIDING){
	    		  // The four margins are used in setPadding order: left, top, right, bottom.
	    		  int[] paddings = LorleVex.getInstance(this).getPopupMargins();
	    		  // Only the left margin is compared. For example, with a centring padding of 280
	    		  // and a left margin of 40, the sides get 280 and the top and bottom keep their
	    		  // margins.
	    		  if (padding < paddings[0]){
	    	    	  layout.setPadding(paddings[0],paddings[1],paddings[2],paddings[3]);
	    	      } else {
	    	    	  layout.setPadding(padding,paddings[1],padding,paddings[3]);  	    		  
	    	      }	    		 
	    	  } else {
	    		  layout.setPadding(padding, 0, padding, 0);   	    		  
	    	  }	    	   
	      }else{
	    	  if(LMButton.getType(type)!= LMButton.TYPE_SLIDING){
	    		  int[] paddings = LorleVex.getInstance(this).getPopupMargins();
	    		  layout.setPadding(paddings[0],paddings[1],paddings[2],paddings[3]);    	    		  
	    	  }else{
	    		  // Sliding layouts in portrait fill the screen with no padding.
	    		  layout.setPadding(0, 0, 0, 0);		    		  
	    	  }	    	  	    	  	    	  
	      }			
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);  
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window offset is reset to the origin; the change takes effect only when
		// setAttributes is called at the end.
		params.x = 0;
		params.y = 0;
		
		if (layout == null) {
			if (LMButton.isSlidind(type)) {
				BuildSlideInbox buildSlide = new BuildSlideInbox(this, appKey, test, headerColor);
				layout = buildSlide.getInbox();
			} else {
				if (lorleVex.isUseSkin()) {							
					BuildSkinPopupInbox inbox = new BuildSkinPopupInbox(this,
							appKey,
							test,
							lorleVex.getSkinResource(),
							lorleVex.getExitResource());								
					layout = inbox.getInbox();														
				} else {
					BuildPopupInbox lorlevexInbox = new BuildPopupInbox(this, appKey, test, headerColor);
					layout = lorlevexInbox.getInbox();
				}
			}
		}
		
	    // Repeats the padding rules of setViewSize, so a change to one should be made to the other
	    // as well.
	    if (display.getWidth() > display.getHeight()){	    
	    	  int padding = (display.getWidth() - display.getHeight())/2;
	    	  if(LMButton.getType(type)!= LMButton.TYPE_SLIDING){
	    		  int[] paddings = LorleVex.getInstance(this).getPopupMargins();
	    		  if (padding < paddings[0]){
	    	    	  layout.setPadding(paddings[0],paddings[1],paddings[2],paddings[3]);
	    	      } else {
	    	    	  layout.setPadding(padding,paddings[1],padding,paddings[3]);  	    		  
	    	      }	    		 
	    	  } else {
	    		  layout.setPadding(padding, 0, padding, 0);   	    		  
	    	  }
	    } else {
	    	if(LMButton.getType(type)!= LMButton.TYPE_SLIDING){
	    		  int[] paddings = LorleVex.getInstance(this).getPopupMargins();
	    		  layout.setPadding(paddings[0],paddings[1],paddings[2],paddings[3]);    	    		  
	    	}else{
	    		  layout.setPadding(0, 0, 0, 0);		    		  
	    	}
	    }
	    
	    getWindow().setAttributes(params);	    
	}
}
