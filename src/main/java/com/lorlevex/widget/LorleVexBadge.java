/*
 * Draws a round counter badge with a gradient fill, a white rim and a centred white number, all
 * sized from the screen density. The view starts GONE. showBadge stores the count and a visibility
 * flag, recomputes visibility and sets the text that onDraw paints. The badge is shown only while
 * the device is online, the flag is set and the count is above zero, and this is rechecked when
 * the window becomes visible. A ConnectivityReceiver built around this view is registered for
 * connectivity changes while the view is attached, and the refresh methods start a SetBadgeTask
 * for an app key.
 */
package com.lorlevex.widget;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.lorlevex.LorleVex;
import com.lorlevex.LorleVexWidget;
import com.lorlevex.asyncTasks.SetBadgeTask;
import com.lorlevex.utilites.ConnectivityReceiver;
import com.lorlevex.utilites.Utilities;

public class LorleVexBadge extends View implements LorleVexWidget {
	private static final int SHADOW_RADIUS = 4;

	private String color = "#d81921";
	/**
	 * Text painted by onDraw; when it is null or empty, onDraw hides the view instead of drawing.
	 */
	private String digit = "";

	protected int badgeRadius = 20;
	/**
	 * Starting size comes from init, but onDraw shrinks this field in place, so a size reduced to
	 * fit a long number stays reduced for later draws.
	 */
	private int textBadgeSize = 0;

	private Context context;

	private boolean isVisible = true;
	private int value = 0;

	private ConnectivityReceiver receiver;
	
	public int getTextBadgeSize() {
		return textBadgeSize;
	}

	public LorleVexBadge(Context context) {
		super(context);
		this.context = context;
		init();
		setVisibility(GONE);
	}

	public LorleVexBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		setVisibility(GONE);
	}

	public LorleVexBadge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
		setVisibility(GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		setPadding(0, 0, 0, 0);
		Paint paint;

		// The layout size is reset from the radius on every draw: radius 17 gives 34 wide and 37
		// high, the extra 3 pixels leaving room below the circle for the drop shadow.
		getLayoutParams().height = badgeRadius * 2 + 3;
		getLayoutParams().width = badgeRadius * 2;
				
		
		/* Shadow */
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
        paint.setColor(Color.parseColor(color));
		// SHADOW_RADIUS / 2 is integer division, so the shadow has blur 2 and sits 2 pixels lower.
		paint.setShadowLayer(SHADOW_RADIUS / 2, 0, SHADOW_RADIUS / 2, Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(badgeRadius, badgeRadius, badgeRadius, paint); 

		/* Color */	
		LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(), Color.parseColor(color), Utilities.getEndColor(color), Shader.TileMode.MIRROR);
		paint.setShader(linearGradient);
	   
		// The shadow is cleared so the gradient circle painted over the first one adds no second
		// shadow.
		paint.setShadowLayer(0, 0, 0, 0);
		canvas.drawCircle(badgeRadius, badgeRadius, badgeRadius, paint);
		
		paint.setShader(null);
		paint.setColor(Color.argb(255, 255, 255, 255));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		// Radius minus 1 keeps the 2-pixel rim inside the circle's edge.
		canvas.drawCircle(badgeRadius, badgeRadius, badgeRadius - 1, paint);
										
        canvas.save();
        canvas.restore();
						
		Rect bounds;
		Paint mPaint = new Paint();
		mPaint.setShadowLayer(SHADOW_RADIUS / 2 + 1, 2, 2, Color.BLACK);
		mPaint.setTextSize(textBadgeSize);
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		mPaint.setColor(Color.WHITE);
		bounds = new Rect();
		if(digit != null && !digit.equals("")){
			String text = digit;
			mPaint.getTextBounds(text, 0, text.length(), bounds);
			// Shrinks the text one unit at a time until its width fits the diameter minus half the
			// text size; at high density (radius 17, size 20) the first limit is 34 - 10 = 24
			// pixels, and the limit widens as the size drops. The zero check ends the loop if
			// nothing fits.
			while (bounds.width() > (badgeRadius * 2 - textBadgeSize / 2)) {
				textBadgeSize--;
				mPaint.setTextSize(textBadgeSize);
				bounds = new Rect();
				mPaint.getTextBounds(text, 0, text.length(), bounds);
				if (textBadgeSize <= 0) {
					break;
				}
			}
						
			mPaint.setTextAlign(Paint.Align.CENTER);
			float x = getLayoutParams().width / 2;
			// Integer arithmetic: with height 37 and a text 14 high, the baseline is (37 + 14 - 4)
			// / 2 = 23, centring the digits above the shadow.
			float y = (getLayoutParams().height + bounds.height() - SHADOW_RADIUS) / 2;
			canvas.drawText(text, x, y, mPaint);
		}else{
			setVisibility(GONE);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, for example when registration failed on attach; that case is only
			// logged.
			getContext().unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			Log.w("com.lorlevex", e.toString());
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			getContext().registerReceiver(receiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			Log.w("com.lorlevex", e.toString());
		}
	}
	
	public void updateValue(String value) {
		this.digit = value;
		invalidate();
	}

	private void init() {
		receiver = new ConnectivityReceiver(this);
		
		DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			// At low density both sizes are 0, so the circles are drawn with zero radius.
			badgeRadius = 0;
			textBadgeSize = 0;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			badgeRadius = 14;
			textBadgeSize = 16;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			badgeRadius = 17;
			textBadgeSize = 20;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			badgeRadius = 24;
			textBadgeSize = 30;
			break;
		default:
			badgeRadius = 17;
			textBadgeSize = 20;
			break;
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int inVisibility) {
	    super.onWindowVisibilityChanged(inVisibility);
	    // Only a change to VISIBLE triggers a recheck; hiding the window leaves the badge's own
	    // visibility unchanged.
	    if (inVisibility == View.VISIBLE) {
	       updateVisibility();
	    }
	}
	
	@Override
	public void updateVisibility() {
		if (Utilities.isOnline(getContext()) && isVisible && value > 0) {
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}

	/**
	 * The count is stored before updateVisibility so its above-zero test sees the new value; a
	 * count of 0 hides the badge, and the number is drawn as its decimal text.
	 */
	public void showBadge(int value, boolean isVisible) {
		this.value = value;
		this.isVisible = isVisible;
		updateVisibility();
		updateValue(value + "");
	}
	
	public void refresh(String appKey) {
		// Uses the context given to the constructor; the form without arguments reads the key from
		// the LorleVex singleton instead.
		new SetBadgeTask(context, this, false).execute(appKey);
	}
	
	public void refresh() {
		String appKey = LorleVex.getInstance(context).getAppKey();
		new SetBadgeTask(context, this, false).execute(appKey);
	}
	
}
