/*
 * Stand-in for the push and ad service's SDK (com.zalvebex.fuseapi), which can't be had here. It
 * keeps the intent that a notification tap opens and counts the taps recorded.
 */
package com.zalvebex.fuseapi;

import android.content.Intent;

public class FuseAPI {

	public static Intent forGCMEvents;

	private static int recordedTaps = 0;

	public static synchronized void recordGCM() {
		recordedTaps++;
		System.out.println("FuseAPI: notification tap recorded (" + recordedTaps + ")");
	}

	public static synchronized int getRecordedTaps() {
		return recordedTaps;
	}
}
