/*
 * Converts the screen density into fixed pixel sizes for the status bar, header, footer, header
 * corner radius and several buttons. A single lazily created instance caches a WindowManager and
 * one DisplayMetrics object. Every lookup first calls getDisplayMetrics, which refills that shared
 * object from the default display, and then switches on densityDpi. Densities other than low,
 * medium and high take the extra-high values, except in getBtnInboxParams, whose default repeats
 * the high values.
 */
package com.lorlevex.view;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenMetrics {

	/**
	 * Created on the first getInstance call and then kept; the private constructor leaves
	 * getInstance as the only way to get an object.
	 */
	private static ScreenMetrics instance;
	/**
	 * Looked up from the context passed to the first getDisplayMetrics call; later contexts are
	 * not used to look it up again.
	 */
	private WindowManager wm;
	private DisplayMetrics metrics;
	
	private ScreenMetrics() {
	}

	public static ScreenMetrics getInstance() {
		if (instance == null) {
			instance = new ScreenMetrics();
		}
		return instance;
	}
	
	/**
	 * Returns the same DisplayMetrics object on every call and refills it from the default display
	 * each time, so a caller that keeps the result sees it change after later calls.
	 */
	public DisplayMetrics getDisplayMetrics(Context context) {
		if(metrics == null){
			metrics = new DisplayMetrics();
		}
		if (wm == null) {
			wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	public int getStatusBarHeight(Context context) {
		int result = 0;
		DisplayMetrics dm = getDisplayMetrics(context);
		// Example: a medium-density display gives 25, while an xxhigh display falls through to the
		// default and gives 50, the same as extra-high.
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			result = 19;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			result = 25;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			result = 38;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
		default:
			result = 50;
			break;
		}
		return result;
	}
	
	public int getHeaderHeight(Context context) {
		int result = 0;
		switch (getDisplayMetrics(context).densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			result = 34;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			result = 44;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			result = 60;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
		default:
			result = 88;
			break;
		}
		return result;
	}
	
	public int getFooterHeight(Context context) {
		int result = 0;
		switch (getDisplayMetrics(context).densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
		// Low and medium share 35, so the footer only grows from high density upward.
		case DisplayMetrics.DENSITY_MEDIUM:
			result = 35;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			result = 70;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
		default:
			result = 100;
			break;
		}
		return result;
	}
	
	public int getHeaderRadius(Context context) {
		int result = 0;
		switch (getDisplayMetrics(context).densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			// Low density gets no rounding at all.
			result = 0;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			result = 15;
			break;
		case DisplayMetrics.DENSITY_HIGH:
		case DisplayMetrics.DENSITY_XHIGH:
		default:
			result = 20;
			break;
		}
		return result;
	}
	
	public int getBtnCloseHeight(Context context) {
		int result = 0;
		switch (getDisplayMetrics(context).densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			result = 30;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			result = 40;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
		default:
			result = 60;
			break;
		}
		return result;
	}
	
	public Point getBtnInboxParams(Context context) {
		// Each call returns a new Point, so a caller may change it without affecting other
		// callers.
		Point inboxParams = new Point();
		DisplayMetrics dm = getDisplayMetrics(context);
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			inboxParams.x = 46;
			inboxParams.y = 35;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			inboxParams.x = 46;
			inboxParams.y = 35;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			inboxParams.x = 60;
			inboxParams.y = 45;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			inboxParams.x = 80;
			inboxParams.y = 60;
			break;
		// Unlike the other Point lookups, unknown densities here get the high pair (60, 45) rather
		// than the extra-high pair (80, 60).
		default:
			inboxParams.x = 60;
			inboxParams.y = 45;
			break;
		}
		return inboxParams;
	}
	
	public Point getNavButtonParams(Context context) {
		Point navBtnParams = new Point();
		DisplayMetrics dm = getDisplayMetrics(context);
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			navBtnParams.x = 12;
			navBtnParams.y = 20;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			navBtnParams.x = 15;
			navBtnParams.y = 25;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			navBtnParams.x = 32;
			navBtnParams.y = 40;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
		default:
			navBtnParams.x = 42;
			navBtnParams.y = 50;
			break;
		}
		return navBtnParams;
	}
	
	public Point getLikeButtonParams(Context context) {
		Point btnLikeParams = new Point();
		DisplayMetrics dm = getDisplayMetrics(context);
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			btnLikeParams.x = 14;
			btnLikeParams.y = 20;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			btnLikeParams.x = 18;
			btnLikeParams.y = 25;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			btnLikeParams.x = 35;
			btnLikeParams.y = 40;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
		default:
			btnLikeParams.x = 55;
			btnLikeParams.y = 60;
			break;
		}
		return btnLikeParams;
	}
	
	public Point getShareButtonParams(Context context) {
		Point result = new Point();
		DisplayMetrics dm = getDisplayMetrics(context);
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			result.x = 26;
			result.y = 20;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			result.x = 21;
			result.y = 25;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			result.x = 40;
			result.y = 34;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
		default:
			result.x = 61;
			result.y = 55;
			break;
		}
		return result;
	}
}
