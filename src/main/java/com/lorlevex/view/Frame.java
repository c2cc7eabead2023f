/*
 * Builds one on-screen button as a FrameLayout, with a ButtonChild underneath that takes the
 * clicks the frame forwards to it. Above the child sit either the button image (still, or two
 * images flipping into each other for ROTATING types) or, for sliding types, two RotatingTextViews
 * that carry the comma-separated button text through the button in turns. setText loads the next
 * word into a view, animateText slides a view in, and animateSecondTextPart slides it out after a
 * pause and hands off to the other view. isReady, isWaiting and waitingDelay are shared by both
 * slide chains.
 */
package com.lorlevex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.animation.Flip3dAnimation;
import com.lorlevex.animation.FlipAnimationListener;
import com.lorlevex.enums.LMButton;
import com.lorlevex.utilites.DrawableLoader;
import com.lorlevex.widget.LorleVexButton;

public class Frame extends FrameLayout implements View.OnClickListener {	

	private ImageView iv;
	private ImageView ivFlipped;
	private Animation animation1;
	private Animation animation2;
	private FlipAnimationListener animationListener;
	private ButtonChild buttonChild;
	private FrameLayout textLayout;
	/**
	 * Button text split on commas, one piece per slide: "Get,Free" gives two words. The pieces are
	 * not trimmed here, so setText trims the word it shows.
	 */
	final String [] words;
	/**
	 * Cleared when a slide-out's start launches the other view's slide-in, and set again when a
	 * slide-out ends. While it is false, a new request is queued through isWaiting and
	 * waitingDelay instead.
	 */
	private boolean isReady = true;
	/**
	 * A queued slide-in and its delay in ms, both consumed by the next slide-out end.
	 */
	private boolean isWaiting = false;
	private int waitingDelay = 0;
	/**
	 * Index of the last word loaded. It starts at -1 so the first setText shows words[0], and it
	 * wraps back to 0 past the end.
	 */
	private int index = -1;
	private LorleVexButton parent;
	private Context context;

	public Frame(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflated from XML, the frame reads the button it shows from its own attributes, as a
		// LorleVexButton does.
		this.parent = new LorleVexButton(context, attrs);
		// Every constructor fills words before init, because init's setText calls read it.
		words = parent.getButtonText().split(",");
		init();
	}
	
	public Frame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.parent = new LorleVexButton(context, attrs, defStyle);
		words = parent.getButtonText().split(",");
		init();
	}
	
	public Frame(Context context, LorleVexButton parent) {
		super(context);
		this.context = context;
		this.parent = parent;
		words = parent.getButtonText().split(",");
		init();
    }
	
	private void init() {		
		// Taps anywhere on the frame reach onClick, which forwards them to buttonChild.
		setOnClickListener(this);
		setPadding(0, 0, 0, 0);
		setBackgroundColor(Color.TRANSPARENT);
		// Building a frame sets the shared button state back to ENABLED.
		AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
		if (buttonChild == null) {
			buttonChild = new ButtonChild(context, parent);
		}
		Point buttonSize = parent.getCanvasSize();
		// Added first, so the image or text views added later are drawn above it.
		addView(buttonChild);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonSize.x, buttonSize.y);
		params.gravity = Gravity.CENTER;
		if (!LMButton.isSlidind(parent.getType())) {
			View squareBg = null;
			if (LMButton.ROTATING.equals(parent.getType())) {
				FrameLayout frameLayout = new FrameLayout(context);
				frameLayout.setLayoutParams(params);
				iv = new ImageView(context);
				ivFlipped = new ImageView(context);
				// The image views get their own canvas-sized params, separate from the
				// container's. applyRotation reads these params to find its pivot, so they must be
				// set before it runs.
				params = new FrameLayout.LayoutParams(parent.getCanvasSize().x, parent.getCanvasSize().y);
				params.gravity = Gravity.CENTER;
				iv.setLayoutParams(params);
				ivFlipped.setLayoutParams(params);
				
				DrawableLoader.getInstance(context).fetchDrawable(parent.getButtonImg(), iv);
				DrawableLoader.getInstance(context).fetchDrawable(parent.getButtonFlipImg(), ivFlipped);
				
				frameLayout.addView(iv);
				frameLayout.addView(ivFlipped);
				iv.setVisibility(GONE);
				ivFlipped.setVisibility(GONE);
				
				// Front and back images flip into each other in turn
				animation1 = applyRotation(0, 90, iv, ivFlipped);
				animation2 = applyRotation(0, 90, ivFlipped, iv);
				// animationListener is still null while applyRotation runs above, so the listener
				// is built and attached only after both animations exist.
				animationListener = new FlipAnimationListener(iv, ivFlipped, animation1, animation2);
				animation1.setAnimationListener(animationListener);
				animation2.setAnimationListener(animationListener);
				iv.startAnimation(animation1);
				squareBg = frameLayout;
			} else {
				squareBg = new ImageView(context);
				squareBg.setLayoutParams(params);
				
				DrawableLoader.getInstance(context).fetchDrawable(parent.getButtonImg(), squareBg);
				squareBg.setVisibility(VISIBLE);
			}
			addView(squareBg);
		} else{
			// Two text views take turns sliding the button text through the button
			RotatingTextView tv = new RotatingTextView(context, parent, buttonChild); 
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			// textLayout must exist before setText runs, because setText may call
			// setTextLayoutParams on it.
			textLayout = new FrameLayout(context); 
			tv.setLayoutParams(params1);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			setTextLayoutParams(params2);
			textLayout.addView(tv);
			RotatingTextView tv2 = new RotatingTextView(context, parent, buttonChild);
			tv2.setLayoutParams(params2);
			textLayout.addView(tv2);
			addView(textLayout);
			// With two or more words and text too wide, tv gets words[0] and tv2 gets words[1];
			// when the text fits, both get the whole text. tv then starts its slide-out chain and
			// tv2 slides in with no extra delay.
			setText(tv);
			setText(tv2);
			animateSecondTextPart(tv, tv2);
			tv.setVisibility(View.INVISIBLE);
			tv2.setVisibility(View.INVISIBLE);			
			animateText(tv2, tv, 0);
		}
		setParamsGravity();
	}
	
	// Places the button on the side opposite to the badge corner
	private void setParamsGravity() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parent.getButtonSize().x, parent.getButtonSize().y);
		if(parent.getBadgeCorner().equals("left_top")){params.gravity = Gravity.BOTTOM|Gravity.RIGHT;}
      else if(parent.getBadgeCorner().equals("right_top")){params.gravity = Gravity.BOTTOM|Gravity.LEFT;}
      else if(parent.getBadgeCorner().equals("left_bottom")){params.gravity = Gravity.TOP|Gravity.RIGHT;}
      else if(parent.getBadgeCorner().equals("right_bottom")){params.gravity = Gravity.TOP|Gravity.LEFT;}
      else if(parent.getBadgeCorner().equals("top")){params.gravity = Gravity.BOTTOM;}
      else if(parent.getBadgeCorner().equals("right")){params.gravity = Gravity.LEFT;}
      else if(parent.getBadgeCorner().equals("bottom")){params.gravity = Gravity.TOP;}
      else if(parent.getBadgeCorner().equals("left")){params.gravity = Gravity.RIGHT;}
      setLayoutParams(params);
	}
	
	/**
	 * Advances index and loads the next word into tv, or the whole text if it fits, returning true
	 * for a single word and false for the whole text. The fit test measures the full button text,
	 * not the word. With measure 100, a full text 120 px wide exceeds 94, so words[index] is
	 * shown; one 80 px wide is shown whole.
	 */
	private boolean setText(TextView tv) {
		boolean isSplit = true;
		index++;
		if(index >= words.length || index < 0){
			index = 0;
		}
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(parent.getTextButtonSize());
		p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		Rect bounds = new Rect(); 
		int measure = 0;
		String text = words[index];
		p.getTextBounds(text, 0, text.length(), bounds);
		// Side buttons run text vertically, so the available length is the button height; all
		// other types use the width.
		if (LMButton.LEFT.equals(parent.getType()) || LMButton.RIGHT.equals(parent.getType())) {
			measure = parent.getButtonSize().y;
		} else {
			measure = parent.getButtonSize().x;
		}
		text = parent.getButtonText();
		p.getTextBounds(text, 0, text.length(), bounds);
		if(bounds.width()  > measure - 6){
			text = parent.getButtonText();
			p.getTextBounds(text, 0, text.length(), bounds);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parent.getButtonSize().x, parent.getButtonSize().y);
			// textLayout is resized to the button size before a single word is shown.
			setTextLayoutParams(params);
			tv.setText(words[index].trim());
		}
		else{
			tv.setText(parent.getButtonText());
			isSplit = false;
		}
		return isSplit;
	}
	
	/**
	 * Slides tv in after delay + 2000 ms, then chains animateSecondTextPart(tv, tv2) to slide it
	 * out. translateX and translateY are the start and end offsets along the slide axis, which is
	 * vertical for LEFT and RIGHT and horizontal otherwise.
	 */
	private void animateText(TextView tv, TextView tv2, int delay) {
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(parent.getTextButtonSize());
		p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		Rect bounds = new Rect(); 
		String text = tv.getText().toString();
		p.getTextBounds(text, 0, text.length(), bounds);
		int measure = 0;
		if (LMButton.LEFT.equals(parent.getType()) || LMButton.RIGHT.equals(parent.getType())) {
			measure = parent.getButtonSize().y;
		} else {
			measure = parent.getButtonSize().x;
		}
		int translateX = 0;
		int translateY = 0;
		// Text too long to fit with a 3 px inset on each side ends at the 3 px inset, so it reads
		// from its start; fitting text ends centred. For a TOP button with measure 100 and text 40
		// px wide: start 97, end 50 - 20 - 3 = 27.
		if(bounds.width() > measure - 6){
			if(LMButton.LEFT.equals(parent.getType())){				
				translateX = measure - 3;
				translateY = 3;
			} else if (LMButton.RIGHT.equals(parent.getType())) {
				// RIGHT text moves downward, starting one text width plus 6 px above the top.
				translateX = -bounds.width() - 6;
				translateY = -bounds.width() - 9 + measure;
			} else {
				translateX = measure - 3;
				translateY = 3;
			}
		} else {
			if (LMButton.LEFT.equals(parent.getType())) {
				translateX = measure - 3;
				translateY = measure/2 - bounds.width()/2 - 6;
			} else if (LMButton.RIGHT.equals(parent.getType())) {
				translateX = -bounds.width() - 6;
				translateY = measure/2 - bounds.width()/2 - 6;
			} else {
				translateX = measure - 3;
				translateY = measure/2 - bounds.width()/2 - 3;
			}
		}
		TranslateAnimation slide;
		if (LMButton.LEFT.equals(parent.getType()) || LMButton.RIGHT.equals(parent.getType())) {
			slide = new TranslateAnimation(0, 0, translateX, translateY);
		} else {
			slide = new TranslateAnimation(translateX, translateY,0, 0);
		}
		slide.setStartOffset((long)delay + 2000);
		// animationSpeed works as milliseconds per pixel: the 70 px travel above at speed 10 lasts
		// 700 ms.
		slide.setDuration(Math.abs(translateX-translateY)*parent.getAnimationSpeed());
		slide.setInterpolator(new LinearInterpolator()); 
		slide.setAnimationListener(new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				animateSecondTextPart(tv, tv2);
			} 
		});
		tv.startAnimation(slide);
	}
	
	/**
	 * Slides tv out from where animateText left it, after a 2000 ms hold. When this slide-out
	 * starts it requests tv2's slide-in; when it ends, it reloads tv with the next word and runs
	 * any queued slide-in.
	 */
	private void animateSecondTextPart(TextView tv, TextView tv2) {
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(parent.getTextButtonSize());
		p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		Rect bounds = new Rect(); 
		String text = tv.getText().toString();
		p.getTextBounds(text, 0, text.length(), bounds);
		int measure = 0;
		if (LMButton.LEFT.equals(parent.getType()) || LMButton.RIGHT.equals(parent.getType())) {
			measure = parent.getButtonSize().y;
		} else {
			measure = parent.getButtonSize().x;
		}
		int translateX = 0;
		int translateY = 0;
		// The slide ends one text width past the leading edge (-width) for TOP, BOTTOM and LEFT,
		// and at measure - 3 for RIGHT, which moves the other way.
		if(bounds.width() > measure - 6){
			if(LMButton.LEFT.equals(parent.getType())) {
				translateX = 3;
				translateY = -bounds.width();
			} else if (LMButton.RIGHT.equals(parent.getType())) {
				translateX = -bounds.width() - 9 + measure;
				translateY = measure - 3;
			} else {
				translateX = 3;
				translateY = -bounds.width();
			}
		}
		else{
			if (LMButton.LEFT.equals(parent.getType())) {
				translateX = measure/2 - bounds.width()/2 - 3;
				translateY = -bounds.width();
			} else if (LMButton.RIGHT.equals(parent.getType())) {
				translateX = measure/2 - bounds.width()/2 - 6;
				translateY = measure - 3;
			} else {
				translateX = measure/2 - bounds.width()/2 - 3;
				translateY = -bounds.width();
			}
		}
		TranslateAnimation slide;
		if (LMButton.LEFT.equals(parent.getType()) || LMButton.RIGHT.equals(parent.getType())) {
			slide = new TranslateAnimation(0, 0, translateX, translateY);
		} else {
			slide = new TranslateAnimation(translateX, translateY, 0, 0);
		}		
		slide.setDuration(Math.abs(translateX-translateY)*parent.getAnimationSpeed());
		int delay = 0;
		// Only text wider than the whole measure delays the next slide-in, by the travel time for
		// width - measure/2 px. Width 150, measure 100 and speed 10 give (150 - 50) * 10 = 1000 ms
		// on top of animateText's 2000 ms.
		if(bounds.width() > measure ){
			delay = (bounds.width() - measure / 2) * parent.getAnimationSpeed();		
		}					
		slide.setStartOffset(2000); 
		slide.setInterpolator(new LinearInterpolator()); 
		final int startDelay = delay;
		slide.setAnimationListener(new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
				// Start the other view's slide now, or queue it until the running one ends
				if(isReady){
					animateText(tv2, tv, startDelay);
					isReady = false;
					waitingDelay = 0;						
					isWaiting = false;
				}
				else{
					isWaiting = true;
					waitingDelay = startDelay;
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The view that just left is loaded with the next word before it can slide in
				// again.
				setText(tv);
				isReady = true; 
				if(isWaiting){
					// The queued slide-in reuses the view that just finished, with tv2 as its
					// partner for the next hand-off.
					animateText(tv, tv2, waitingDelay);
					isReady = false;
					isWaiting = false;
					waitingDelay = 0;
				}
			} 
		});
		tv.startAnimation(slide);
	}
	
	/**
	 * Centres textLayout and gives it a 3 px padding that is negative on the bottom for TOP and on
	 * the left for LEFT; other types keep their existing padding. The gravity of the given params
	 * is changed in place.
	 */
	private void setTextLayoutParams(FrameLayout.LayoutParams params) {
		int padding = 3;
		params.gravity = Gravity.CENTER;	
		if (LMButton.TOP.equals(parent.getType())) {					
			textLayout.setPadding(padding, padding, padding, -padding);
		} else if (LMButton.BOTTOM.equals(parent.getType())) {
			textLayout.setPadding(padding, padding, padding, padding);
		} else if (LMButton.LEFT.equals(parent.getType())) {
			textLayout.setPadding(-padding, padding, padding, padding);
		} else if (LMButton.RIGHT.equals(parent.getType())) {
			textLayout.setPadding(padding, padding, padding, padding);
		}	
		textLayout.setLayoutParams(params);
	}	
	
	/**
	 * Builds a 500 ms Flip3dAnimation from start to end degrees around the centre of iv's layout
	 * params. fillAfter keeps the final frame once it ends.
	 */
	private Animation applyRotation(float start, float end, ImageView iv, ImageView ivFlipped) {
		final float centerX = iv.getLayoutParams().width / 2.0f;		
		final float centerY = iv.getLayoutParams().height / 2.0f;		
		Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(animationListener);
		return rotation;
	}	

	@Override
	public void onClick(View v) {
		// The whole frame, including the image or text drawn over the child, acts as a click on
		// the child.
		buttonChild.performClick();
	}
}
