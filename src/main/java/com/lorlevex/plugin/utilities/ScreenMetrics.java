/*
 * Supplies pixel sizes for on-screen elements, chosen by screen density. A lazily created
 * singleton keeps one DisplayMetrics object and one WindowManager. Each size method refreshes
 * those metrics through getDisplayMetrics, then switches on densityDpi to pick hard-coded heights
 * or x/y pairs. Densities without a case get a fixed default value in each method.
 */
package com.lorlevex.plugin.utilities;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenMetrics {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static  ScreenMetrics instance; 
	/**
	 * One object is reused and overwritten on each getDisplayMetrics call, so a reference returned
	 * earlier changes when any size method runs again.
	 */
	private DisplayMetrics metrics;
	/**
	 * Looked up from the first context passed in; contexts passed in later are not used for this
	 * lookup.
	 */
	private WindowManager wm;
	
	private ScreenMetrics(){}
	
	public static ScreenMetrics getInstance() {
		if (instance == null) {
			instance = new ScreenMetrics();
		}
		return instance;
	}
	
	public DisplayMetrics getDisplayMetrics(Context context) {
		if (metrics == null) {
			metrics = new DisplayMetrics();
		}
		if (wm == null) {
			wm = (WindowManager) context.getSystemService(
					Context.WINDOW_SERVICE);
		}
		
		// Re-reads the default display on every call, so a change in display size or orientation
		// shows up in the next result.
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	public int getStatusBarHeight(Context context) {
		// Fallback for any density other than low, medium and high; for example an xhigh screen at
		// 320 dpi gets 50.
		int height = 50;
		int densityDpi = getDisplayMetrics(context).densityDpi;
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				height = 19;
				break;
	
			case DisplayMetrics.DENSITY_MEDIUM:
				height = 25;
				break;
	
			case DisplayMetrics.DENSITY_HIGH:
				height = 38;
				break;
		}
		return height;
	}
	
	public int getHeaderHeight(Context context) {
		// Same scheme as the status bar: low 34, medium 44, high 60 and any other density 88.
		int height = 88;
		int densityDpi = getDisplayMetrics(context).densityDpi;
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				height = 34;
				break;
	
			case DisplayMetrics.DENSITY_MEDIUM:
				height = 44;
				break;
	
			case DisplayMetrics.DENSITY_HIGH:
				height = 60;
				break;
		}
		return height;
	}
	
	public int getFooterHeight(Context context) {
		// Low and medium share 35; high gives 70 and any unlisted density gives 100.
		int height = 100;
		int densityDpi = getDisplayMetrics(context).densityDpi;
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				height = 35;
				break;
	
			case DisplayMetrics.DENSITY_MEDIUM:
				height = 35;
				break;
	
			case DisplayMetrics.DENSITY_HIGH:
				height = 70;
				break;
		}
		return height;
	}
	
	public int getBtnCloseHeight(Context context) {
		// Low and medium both give 40, high gives 50 and anything else gives 70.
		int height = 70;
		int densityDpi = getDisplayMetrics(context).densityDpi;
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				height = 40;
				break;
	
			case DisplayMetrics.DENSITY_MEDIUM:
				height = 40;
				break;
	
			case DisplayMetrics.DENSITY_HIGH:
				height = 50;
				break;
		}
		return height;
	}

	public Point getBtnInboxParams(Context context) {
		Point point = new Point();
		int densityDpi = getDisplayMetrics(context).densityDpi;
		// Only this method has an XHIGH case; a 320 dpi screen gives x 90 and y 70.
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				point.y = 35;
				point.x = 46;
				break;

			case DisplayMetrics.DENSITY_MEDIUM:
				point.y = 35;
				point.x = 46;
				break;

			case DisplayMetrics.DENSITY_HIGH:
				point.y = 55;
				point.x = 70;
				break;

			case DisplayMetrics.DENSITY_XHIGH:
				point.y = 70;
				point.x = 90;
				break;
			// An unlisted density such as 480 dpi lands here with x 0 and y 60.
			default:
				point.y = 60;
				point.x = 0;
				break;

		}
		return point;
	}

	public Point getNavButtonParams(Context context) {
		Point point = new Point();
		int densityDpi = getDisplayMetrics(context).densityDpi;
		// Low gives x 12, y 20; medium x 15, y 25; high x 32, y 40. XHIGH has no case, so 320 dpi
		// also falls to the default of x 42, y 50.
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				point.y = 20;
				point.x = 12;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				point.y = 25;
				point.x = 15;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				point.y = 40;
				point.x = 32;
				break;
			default:
				point.y = 50;
				point.x = 42;
				break;

		}
		return point;
	}

	public Point getLikeButtonParams(Context context) {
		Point point = new Point();
		int densityDpi = getDisplayMetrics(context).densityDpi;
		// Low gives x 14, y 20; medium x 18, y 25; high x 35, y 40. Any other density, xhigh
		// included, gives x 55, y 60.
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				point.y = 20;
				point.x = 14;
				break;

			case DisplayMetrics.DENSITY_MEDIUM:
				point.y = 25;
				point.x = 18;
				break;

			case DisplayMetrics.DENSITY_HIGH:
				point.y = 40;
				point.x = 35;
				break;

			default:
				point.y = 60;
				point.x = 55;
				break;

		}
		return point;
	}

	public Point getShareButtonParams(Context context) {
		Point point = new Point();
		int densityDpi = getDisplayMetrics(context).densityDpi;
		// Here the low-density x of 26 is larger than the medium x of 21, so x does not rise with
		// density in this table.
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				point.y = 20;
				point.x = 26;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				point.y = 25;
				point.x = 21;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				point.y = 34;
				point.x = 40;
				break;
			default:
				point.y = 55;
				point.x = 61;
				break;

		}
		return point;
	}

}
