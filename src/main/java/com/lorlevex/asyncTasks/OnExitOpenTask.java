/*
 * Shared-instance campaign check that opens the exit popup activity in exit mode with the given
 * background colour when the count is positive. A count of 0 or -1, or a cancelled task, opens
 * nothing.
 */
package com.lorlevex.asyncTasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.lorlevex.activities.LorleVexExitPopupActivity;
import com.lorlevex.utilites.Utilities;

public final class OnExitOpenTask extends CheckCompaignsTask {
	
	private String backgoundColor;	
	/**
	 * getInstance replaces it only once it is FINISHED; otherwise the earlier instance and its
	 * colour are returned.
	 */
	private static OnExitOpenTask instance;
	
	private OnExitOpenTask(Context context, View view, boolean test, String backgroundColor){
		super(context, view, test);
		this.backgoundColor = backgroundColor;
	}
	
	public static OnExitOpenTask getInstance(Context context, View view, boolean test, String backgroundColor){
		if(instance == null){
			instance = new OnExitOpenTask(context, view, test, backgroundColor);
		}
		else{
			if(instance.getStatus().equals(AsyncTask.Status.FINISHED)){
				instance = new OnExitOpenTask(context, view, test, backgroundColor);
			}
		}
		return instance;
	}
	
	@Override
	protected final void onPostExecute(Integer result) {
		// A cancelled task arrives here with null, so isCancelled is tested before result is
		// unboxed.
		if (!isCancelled()) {
			// Unlike NotificationOpenTask, a count of 0 or -1 leaves everything as is and finishes
			// no parent activity.
			if (result > 0) {
				openOnExit();
			}
		}
	}
	
	private void openOnExit(){
		Utilities.log("showExitPopup", "Online = true");
		Intent intent = new Intent(context, LorleVexExitPopupActivity.class);
		intent.putExtra("isExit", true);
		intent.putExtra("background_color", backgoundColor);
		context.startActivity(intent);
	}
}
