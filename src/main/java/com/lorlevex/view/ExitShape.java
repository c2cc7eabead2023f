/*
 * Draws a ShapeDrawable's shape twice: once filled with the drawable's own paint, then outlined
 * with a separate stroke paint built in the constructor.
 */
package com.lorlevex.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape filled with one colour and then stroked along its edge with another.
 */
public class ExitShape extends ShapeDrawable {

	private final Paint strokePaint;

	public ExitShape(Shape shape, int fillColor, int strokeColor, int strokeWidth) {
		super(shape);
		getPaint().setColor(fillColor);
		getPaint().setAntiAlias(true);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		super.onDraw(shape, canvas, paint);
		// The stroke goes after the fill, so the edge lies on top of it.
		shape.draw(canvas, strokePaint);
	}
}
