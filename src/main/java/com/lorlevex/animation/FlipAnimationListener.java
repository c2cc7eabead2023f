/*
 * Drives a repeating two-image flip in two halves, using two flags: isFirstImage records which
 * face is current, and isFirstAnimation records whether the next end closes the first half. At the
 * end of the first half it posts a SwapViews, which starts the return rotation with this same
 * listener. At the end of that second half it starts the other image's outgoing animation, resets
 * isFirstAnimation and toggles isFirstImage.
 */
package com.lorlevex.animation;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class FlipAnimationListener implements Animation.AnimationListener {

	private ImageView iv1;
	private ImageView iv2;

	private boolean isFirstImage = true;
	private boolean isFirstAnimation = true;
	private Animation animation1;
	private Animation animation2;

	public FlipAnimationListener(ImageView iv1, ImageView iv2,
			Animation animation1, Animation animation2) {
		this.iv1 = iv1;
		this.iv2 = iv2;
		this.animation1 = animation1;
		this.animation2 = animation2;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Traced from the initial true/true state: the first end posts a swap and sets
		// isFirstAnimation to false. The next end starts animation2 on iv2 and leaves isFirstImage
		// false and isFirstAnimation true.
		if (isFirstImage) {
			if (isFirstAnimation) {
				iv1.post(new SwapViews(isFirstImage, iv1, iv2, this));
				isFirstAnimation = false;
			}
			else {
				iv2.startAnimation(animation2);
				isFirstAnimation = true;
				isFirstImage = !isFirstImage;
			}
		}
		else{
			if (isFirstAnimation) {
				iv2.post(new SwapViews(isFirstImage, iv1, iv2, this));
				isFirstAnimation = false;
			}
			else {	
				iv1.startAnimation(animation1);
				isFirstAnimation = true;
				isFirstImage = !isFirstImage;
			}			
		}		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// In the states (true, false) and (false, true), iv2 is the view being animated, so it is
		// shown and iv1 is hidden; in every other state, iv1 is shown.
		if ((isFirstImage && !isFirstAnimation)
				|| (!isFirstImage && isFirstAnimation)) {
			iv2.setVisibility(View.VISIBLE);
			iv1.setVisibility(View.GONE);
		} else {
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.GONE);
		}
	}
}
