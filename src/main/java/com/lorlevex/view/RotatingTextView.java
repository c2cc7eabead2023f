/*
 * Draws a button word itself rather than through TextView: the normal text is made transparent,
 * and onDraw paints the same string in white bold at the parent button's text size. The text is
 * rotated a quarter turn for LEFT and RIGHT buttons. The view resizes itself to the text's width
 * along the reading direction, so Frame's slide animations move a box one text width long. onDraw
 * needs parent, which only the constructor taking a LorleVexButton sets.
 */
package com.lorlevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlevex.enums.LMButton;
import com.lorlevex.widget.LorleVexButton;

public class RotatingTextView extends TextView {
	private ButtonChild buttonChild;
	private LorleVexButton parent;

	public RotatingTextView(Context context, LorleVexButton parent, ButtonChild buttonChild) {
		super(context);
		this.buttonChild = buttonChild;
		this.parent = parent;
	}
	
	public RotatingTextView(Context context) {
		super(context);
	}

	public RotatingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotatingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Set after super.onDraw so the TextView's own text does not show; only the drawText below
		// is visible.
		setTextColor(Color.TRANSPARENT);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		p.setDither(true);
		p.setFilterBitmap(true);
		p.setTextSize(parent.getTextButtonSize());
		p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		Rect bounds = new Rect();
		String text = (String) getText();
		p.getTextBounds(text, 0, text.length(), bounds);
		Point buttonSize = parent.getCanvasSize();
		p.setTextAlign(Paint.Align.CENTER);		
		// Size is text width + 1 along the reading direction and canvas height across it. Side
		// buttons swap the two because their text is rotated.
		if (LMButton.LEFT.equals(parent.getType()) || LMButton.RIGHT.equals(parent.getType())) {
			setLayoutParams(new FrameLayout.LayoutParams(parent.getCanvasSize().y, bounds.width() + 1));
		} else {			
			setLayoutParams(new FrameLayout.LayoutParams(bounds.width() + 1, parent.getCanvasSize().y));
		}
		// With centre alignment, x at half the text width puts the text's start at 0. y is the
		// baseline: a canvas 40 high and text 14 high give 20 + 7 - 5 = 22.
		float xOffset = bounds.width() / 2;
		float yOffset = buttonSize.y / 2 + bounds.height() / 2 - 5;		
		// Side buttons draw the text rotated; API 14-16 use slightly different offsets and angles
		if (LMButton.LEFT.equals(parent.getType())) {
			// Moving to the right edge and turning about 90 degrees clockwise makes the text read
			// top to bottom.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH
					|| Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
					|| Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
				canvas.translate(getWidth() - 3 - 1, 1);
				canvas.rotate(91);
			} else {
				canvas.translate(getWidth(), 1);
				canvas.rotate(90);
			}
		} else if (LMButton.RIGHT.equals(parent.getType())) {
			// Moving to the bottom edge and turning about -90 degrees makes the text read bottom
			// to top.
			canvas.translate(0, getHeight() - 1); 
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH
					|| Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
					|| Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
				canvas.rotate(-89);
			} else {
				canvas.rotate(-90);
			}
		} else {
			canvas.translate(1, 0);
		}
		canvas.drawText(text, xOffset, yOffset, p);
		canvas.translate(this.getCompoundPaddingLeft(), this.getExtendedPaddingTop());
		canvas.save();
		canvas.restore();
	}
	
}
