/*
 * A badge placed over a LorleVexButton inside a FrameLayout, at one of eight named positions,
 * which enlarges the parent button's layout to make room for itself. The position name is applied
 * as layout gravity before every draw. showBadge either grows the parent by badgeRadius on the
 * sides the badge sticks out from, or shrinks it back to the button size and hides the badge. Only
 * the constructor taking a parent sets parent, which showBadge then uses.
 */
package com.lorlevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlevex.widget.LorleVexBadge;
import com.lorlevex.widget.LorleVexButton;

public final class Badge extends LorleVexBadge {

	private LorleVexButton parent;
    /**
     * One of "left_top", "right_top", "left_bottom", "right_bottom", "top", "right", "bottom" or
     * "left"; any other string leaves the gravity as it was.
     */
    private String badgeCorner = "left_top";
    /**
     * Lets callers hide the badge even when showBadge asks for it.
     */
    private boolean isBadgeVisible = true;

    public Badge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Badge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Badge(Context context, LorleVexButton parent) {
    	super(context);
    	this.parent = parent;
        // Starts hidden until showBadge shows it.
        setVisibility(View.GONE);
    }

    public void setBadgeCorner(String badgeCorner){
        this.badgeCorner = badgeCorner;
    }
    public String getBadgeCorner(){
        return badgeCorner;
    }
    public boolean isBadgeVisible() {
        return isBadgeVisible;
    }

    public void setBadgeVisible(boolean badgeVisible) {
        isBadgeVisible = badgeVisible;
    }

    @Override
	protected void onDraw(Canvas canvas) {
		// Gravity is set before each draw, so a new corner applies at the next draw; the layout
		// params must be FrameLayout params for the cast to work.
		setBadgeGravity();
		super.onDraw(canvas);
	}

	private void setBadgeGravity() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		if (badgeCorner.equals("left_top")) {
			params.gravity = Gravity.TOP | Gravity.LEFT;
		} else if (badgeCorner.equals("right_top")) {
			params.gravity = Gravity.TOP | Gravity.RIGHT;
		} else if (badgeCorner.equals("left_bottom")) {
			params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		} else if (badgeCorner.equals("right_bottom")) {
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		} else if (badgeCorner.equals("top")) {
			params.gravity = Gravity.TOP | Gravity.CENTER;
		} else if (badgeCorner.equals("right")) {
			params.gravity = Gravity.RIGHT | Gravity.CENTER;
		} else if (badgeCorner.equals("bottom"))  {
			params.gravity = Gravity.BOTTOM | Gravity.CENTER;
		} else if (badgeCorner.equals("left")) {
			params.gravity = Gravity.LEFT | Gravity.CENTER;
		}
	}
	
	@Override
	public void showBadge(int value, boolean isVisible) {
		super.showBadge(value, isVisible);
		// Shown only when requested, allowed by isBadgeVisible and given a positive value; zero or
		// a negative value hides it.
		if (isVisible && isBadgeVisible && value > 0) {
			ViewGroup.LayoutParams params = parent.getLayoutParams();
			// Side positions widen the parent only, "top" and "bottom" heighten it only, and
			// corners do both. With a 100×100 button and a badgeRadius of 10, "right" gives
			// 110×100 and "left_top" gives 110×110.
			if (!badgeCorner.equals("left") && !badgeCorner.equals("right")) {
				params.height = parent.getButtonSize().y + badgeRadius;
			}
			if (!badgeCorner.equals("top") && !badgeCorner.equals("bottom")) {
				params.width = parent.getButtonSize().x + badgeRadius;
			}
			parent.setLayoutParams(params);
			setVisibility(View.VISIBLE);
		} else {
			// Restores the parent to exactly the button size.
			ViewGroup.LayoutParams params = parent.getLayoutParams();
			params.height = parent.getButtonSize().y;
			params.width = parent.getButtonSize().x;
			parent.setLayoutParams(params);
			setVisibility(View.GONE);
		}
	}
}
