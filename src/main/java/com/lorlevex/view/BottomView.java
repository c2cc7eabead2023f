package com.lorlevex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Footer background of the ad screen, in the header colour.
 */
public class BottomView extends View {

	public BottomView(Context context) {
		super(context);
	}

	public void setHeaderColor(String headerColor) {
		// Color.parseColor throws IllegalArgumentException for a colour it cannot read.
		setBackgroundColor(Color.parseColor(headerColor));
	}
}
