/*
 * Ties a widget view to its window lifecycle. On attach it registers a connectivity receiver and
 * starts a one-shot connection check for the app key. On detach it unregisters the receiver and
 * cancels a running loop checker. getLoopConnectionChecker hands out a fresh looping checker on
 * each call and cancels the one held before, so the helper holds at most one.
 */
package com.lorlevex.utilites;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.lorlevex.LorleVex;
import com.lorlevex.LorleVexWidget;
import com.lorlevex.asyncTasks.ConnectionChecker;
import com.lorlevex.asyncTasks.LoopConnectionChecker;
import com.lorlevex.widget.LorleVexButton;

public class ButtonHelper {

	private LoopConnectionChecker loopConnectionChecker;
	private ConnectivityReceiver receiver;
	private String appKey;
	private View view;
	private Context context;

	public ButtonHelper(LorleVexWidget widget, View view, Context context) {
		this.context = context;
		this.view = view;
		// A LorleVexButton's key may come from its XML attributes rather than from LorleVex.
		this.appKey = view instanceof LorleVexButton ? LorleVexButton.getAppKey()
				: LorleVex.getInstance(context).getAppKey();
		receiver = new ConnectivityReceiver(widget);
	}

	public LoopConnectionChecker getLoopConnectionChecker() {
		if (loopConnectionChecker != null) {
			// Cancels the previous task, interrupting it if running, before replacing it. The new
			// task is only built, not started, so the caller must execute it.
			loopConnectionChecker.cancel(true);
		}
		loopConnectionChecker = new LoopConnectionChecker(appKey, view);
		return loopConnectionChecker;
	}

	public void onAttachToWidow() {
		try {
			context.registerReceiver(receiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			// A registration failure is only logged; the one-shot check below still runs.
			Log.w("com.lorlevex", e.toString());
		}
		// An AsyncTask can be executed only once, so each attach builds a new checker.
		ConnectionChecker connectionChecker = new ConnectionChecker(context,
				view);
		connectionChecker.execute(new String[]{appKey});
	}

	public void onDetachedFromWindow() {
		try {
			// If unregistering throws because the receiver was never registered, the cancel below
			// is skipped as well, since both share one try block.
			context.unregisterReceiver(receiver);
			if (loopConnectionChecker != null &&
					loopConnectionChecker.getStatus().equals(AsyncTask.Status.RUNNING)) {
				loopConnectionChecker.cancel(true);
			}
		} catch (IllegalArgumentException e) {
			Log.w("com.lorlevex", e.toString());
		}
	}

}
