/*
 * Shared-instance campaign check. When campaigns exist, it opens the exit popup activity with the
 * background colour, either as an exit prompt or, after a NOTIFICATION_POPUP local broadcast, as a
 * notification popup. With no campaigns in exit mode, it finishes the parent activity through
 * LorleVexExitPopup instead.
 */
package com.lorlevex.asyncTasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.lorlevex.activities.LorleVexExitPopupActivity;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.widget.LorleVexExitPopup;

public final class NotificationOpenTask extends CheckCompaignsTask {
	
	private String backgoundColor;
	private boolean isExit;
	/**
	 * getInstance replaces it only once it is FINISHED; otherwise the earlier instance and its
	 * arguments are returned.
	 */
	private static NotificationOpenTask instance;
	
	private NotificationOpenTask(Context context,View view, boolean test, String backgroundColor, boolean isExit){
		super(context, view, test);
		this.backgoundColor = backgroundColor;
		this.isExit = isExit;
	}
	
	public static NotificationOpenTask getInstance(Context context,View view, boolean test, String backgroundColor, boolean isExit){
		if(instance == null){
			instance = new NotificationOpenTask(context, view, test, backgroundColor, isExit);
		}
		else{
			if(instance.getStatus().equals(AsyncTask.Status.FINISHED)){
				instance = new NotificationOpenTask(context, view, test, backgroundColor, isExit);
			}
		}
		return instance;
	}
	
	@Override
	protected final void onPostExecute(Integer result) {
		// A cancelled task arrives with null and does nothing, not even finishing the parent in
		// exit mode; the check comes first so null is never unboxed.
		if (!isCancelled()) {
			if (result > 0) {
				openOnExit();
			} else {
				if (isExit) {
					LorleVexExitPopup.finishParentActivity();
				}
			}
		}
	}
	
	private void openOnExit(){
		Intent intent;
		if (isExit) {
			Utilities.log("showExitPopup", "Online = true");
			intent = new Intent(context, LorleVexExitPopupActivity.class);
			intent.putExtra("isExit", true);
		} else {
			Utilities.log("showNotificationPopup", "Online = true");
			Intent i = new Intent();
			i.setAction("com.lorlevex.intent.action.NOTIFICATION_POPUP");
			LocalBroadcastManager.getInstance(context).sendBroadcast(i);			
			intent = new Intent(context, LorleVexExitPopupActivity.class);
			// Both modes open the same activity class and differ only in the isExit extra and the
			// broadcast.
			intent.putExtra("isExit", false);
		}
		intent.putExtra("background_color", backgoundColor);
		context.startActivity(intent);
	}
}
