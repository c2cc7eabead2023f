package com.lorlevex.view;

import android.graphics.drawable.shapes.Shape;

/**
 * Background of the exit popup's buttons: filled and stroked like the popup itself.
 */
public class ButtonShape extends ExitShape {

	/**
	 * The stroke width is in pixels, as Paint takes it.
	 */
	public ButtonShape(Shape shape, int fillColor, int strokeColor, int strokeWidth) {
		super(shape, fillColor, strokeColor, strokeWidth);
	}
}
