/*
 * Starts an exit popup through the shared NotificationOpenTask and finishes the host activity when
 * the flow ends. The app key and the activity are static, so every instance and the subclass share
 * them. The first non-null key sticks, except that a non-empty key from LorleVex replaces it
 * during construction. mayBeShowExitPopup stores the activity and either starts the task or, when
 * offline, finishes at once; finishParentActivity later finishes the stored activity and
 * re-enables the exit state.
 */
package com.lorlevex.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.LorleVex;
import com.lorlevex.asyncTasks.NotificationOpenTask;
import com.lorlevex.utilites.Utilities;

public class LorleVexExitPopup {
	
	protected static Activity activity;
	protected static String appKey;
	protected String backgoundColor = "#ff58595b";
	
	protected Context context;


	public LorleVexExitPopup(Context context) {
		this.context = context;
		init(null);
		setAppKey(LorleVex.getInstance(context).getAppKey());
	}

	public LorleVexExitPopup(Context context, String app_key) {
		this.context = context;
		init(null);
		setAppKey(app_key);
	}

	public String getPopupBackground(){
		// A null or empty colour is reset to the default and stored, so the getter never returns
		// an empty value.
		if (this.backgoundColor == null || this.backgoundColor.equals("")) this.backgoundColor = "#ff58595b";
		return this.backgoundColor;
	}
	
	public void setPopupBackgound(String backgoundColor){
		this.backgoundColor = backgoundColor;
	}
	
	private void init(AttributeSet attrs) {
		LorleVex mainInstance = LorleVex.getInstance(context);

		// A non-empty key from LorleVex overwrites the static key here, before setAppKey runs, which
		// then has no effect once a key is set.
		if (!"".equals(mainInstance.getAppKey()))
			appKey = mainInstance.getAppKey();
		
		if (!"".equals(mainInstance.getBackgroundColor()))
			this.backgoundColor = mainInstance.getBackgroundColor();

		int index = Utilities.getAttrPosByName(attrs, "app_key");
		if (index > 0)
			setAppKey(attrs.getAttributeValue(index));

		index = Utilities.getAttrPosByName(attrs, "backgroundColor");
		if (index > 0)
			setPopupBackgound(attrs.getAttributeValue(index));
	}
	
	public final synchronized void setAppKey(String appKey) {
		// Only the first non-null key is stored; later keys, and null, are ignored.
		if (LorleVexExitPopup.appKey == null && appKey!=null) {
			LorleVexExitPopup.appKey=appKey;
		}
	}
	
	public void mayBeShowExitPopup(Activity activity) {
		LorleVexExitPopup.activity = activity;
		Utilities.log("showExitPopup", "true");
		NotificationOpenTask task = NotificationOpenTask.getInstance(context, null, false, backgoundColor, true);
		if (Utilities.isOnline(activity)) {
			if (!task.getStatus().equals(AsyncTask.Status.RUNNING)) {
				// The exit state works as a one-shot latch: it is set to DISABLED before the task
				// starts, so repeated calls start nothing until finishParentActivity or the
				// offline branch sets it back to ENABLED.
				if(AdWebViewHelper.getOnExitState() == AdWebViewHelper.OnExitState.ENABLED){
					AdWebViewHelper.setOnExitState(AdWebViewHelper.OnExitState.DISABLED);
					task.execute(appKey);	
				}
			}
		}else{
			// When offline no popup is shown: the latch is reopened and the activity is finished
			// immediately.
			AdWebViewHelper.setOnExitState(AdWebViewHelper.OnExitState.ENABLED);
			activity.finish();
		}	
	}
	
	/**
	 * Called when the exit flow ends; it does nothing until mayBeShowExitPopup has stored an
	 * activity, and lets the finished activity go.
	 */
	public static void finishParentActivity(){
		if(activity != null){
			AdWebViewHelper.setOnExitState(AdWebViewHelper.OnExitState.ENABLED);
			activity.finish();
			activity = null;
		}
	}
}
