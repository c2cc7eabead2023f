/*
 * Shows the notification variant of the popup. When online and the shared NotificationOpenTask
 * isn't running, it disables the exit state and runs the task with the inherited static app key;
 * when offline it does nothing.
 */
package com.lorlevex.widget;

import android.content.Context;
import android.os.AsyncTask;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.asyncTasks.NotificationOpenTask;
import com.lorlevex.utilites.Utilities;

public class LorleVexNotificationPopup extends LorleVexExitPopup {

	public LorleVexNotificationPopup(Context context) {
		super(context);
	}
	
	public LorleVexNotificationPopup(Context context, String app_key) {
		super(context, app_key);
	}
	
	public void showNotificationPopup() {
		Utilities.log("showExitPopup", "true");
		if (Utilities.isOnline(context)) {
			NotificationOpenTask task = NotificationOpenTask.getInstance(context,
					null, false, backgoundColor, false);
			if (!task.getStatus().equals(AsyncTask.Status.RUNNING)) {
				AdWebViewHelper.setOnExitState(AdWebViewHelper.OnExitState.DISABLED);
				task.execute(appKey);
			}
		}
	}
}
