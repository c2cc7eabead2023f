/*
 * Lazily created singleton that holds the time, in epoch milliseconds, recorded by the latest
 * startAppOpen call; getAppOpenTime returns 0 until the first such call.
 */
package com.lorlevex.utilites;

public class ViewTimeHelper {
	private static ViewTimeHelper viewTimeHelper = null;
	private long appOpenTime = 0; // time of the application start in milliseconds

	private ViewTimeHelper() {}
	public static ViewTimeHelper getInstance() {
		if (viewTimeHelper == null) viewTimeHelper = new ViewTimeHelper();
		return viewTimeHelper;
	}	
	public long getAppOpenTime() {
		return appOpenTime;
	}
	public void startAppOpen() {
		appOpenTime = System.currentTimeMillis();
	}
}
