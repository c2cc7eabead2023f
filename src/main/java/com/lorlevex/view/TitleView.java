package com.lorlevex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.lorlevex.utilites.Utilities;

/**
 * Header background of the inbox and ad screens: the header colour shading down to its darker end
 * colour, with the top corners rounded by the given radius (0 keeps them square). Without a header
 * colour nothing is drawn, so a skin behind it shows.
 */
public class TitleView extends View {

	private String headerColor;
	private int radius = 0;

	public TitleView(Context context) {
		super(context);
	}

	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
		updateBackground();
	}

	/**
	 * A radius set before any header colour is kept and used once the colour arrives.
	 */
	public void setCoreners(int radius) {
		this.radius = radius;
		updateBackground();
	}

	private void updateBackground() {
		// With no colour, the current background is left as it is.
		if (headerColor == null) {
			return;
		}
		// A colour that Color.parseColor cannot read throws here after it has been stored, so
		// later setCoreners calls throw too. A radius of 10 gives {10, 10, 10, 10, 0, 0, 0, 0}:
		// the top corners are round and the bottom ones square.
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { Color.parseColor(headerColor), Utilities.getEndColor(headerColor) });
		// Radii run clockwise from the top left corner, two values a corner.
		gradient.setCornerRadii(new float[] { radius, radius, radius, radius, 0, 0, 0, 0 });
		setBackgroundDrawable(gradient);
	}
}
