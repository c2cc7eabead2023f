/*
 * Animation listener that, when an animation ends, posts a SwapViews to the first image's message
 * queue. The swap and the second half of the flip therefore run after the current animation
 * callback returns.
 */
package com.lorlevex.animation;

import android.view.animation.Animation;
import android.widget.ImageView;

public final class DisplayNextView implements Animation.AnimationListener {
	private boolean mCurrentView;

	ImageView image1;
	ImageView image2;
	FlipAnimationListener animationListener;

	public DisplayNextView(boolean currentView, ImageView image1, ImageView image2, FlipAnimationListener animationListener) {
		mCurrentView = currentView;
		this.image1 = image1;
		this.image2 = image2;
		this.animationListener = animationListener;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {		
		image1.post(new SwapViews(mCurrentView, image1, image2, animationListener));
	}

	public void onAnimationRepeat(Animation animation) {
	}

}
