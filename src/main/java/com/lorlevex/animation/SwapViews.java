/*
 * Runnable posted by the flip listeners. It hides the image that just turned away, shows and
 * focuses the other image, and starts a 500 ms decelerating Flip3dAnimation on it that keeps its
 * final frame. The rotation's start value is -90 when going to image2 and 90 when going back to
 * image1, and it carries the flip listener so its end advances the cycle.
 */
package com.lorlevex.animation;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public final class SwapViews implements Runnable {

	private boolean mIsFirstView;

	ImageView image1;
	ImageView image2;
	FlipAnimationListener animationListener;

	public SwapViews(boolean isFirstView, ImageView image1, ImageView image2, FlipAnimationListener animationListener) {
		mIsFirstView = isFirstView;
		this.image1 = image1;
		this.image2 = image2;
		this.animationListener = animationListener;
	}

	public void run() {
		// The pivot is taken from image1's size and is used for whichever image rotates.
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;
		Flip3dAnimation rotation;

		if (mIsFirstView) {
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.VISIBLE);
			image2.requestFocus();
			rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
		} else {
			image2.setVisibility(View.GONE);
			image1.setVisibility(View.VISIBLE);
			image1.requestFocus();
			rotation = new Flip3dAnimation(90, 0, centerX, centerY);
		}

		rotation.setDuration(500);
		// Fill-after keeps the final frame once the rotation ends.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		rotation.setAnimationListener(animationListener);

		if (mIsFirstView) {
			image2.startAnimation(rotation);
		} else {
			image1.startAnimation(rotation);
		}
	}
}
