/*
 * Shared-instance campaign check behind the inbox button. A positive count broadcasts
 * INBOX_OPENED, starts the inbox activity and shows the view; in Unity projects the start goes
 * through the Unity current activity's UI thread. A count of 0 or -1 re-enables the buttons, hides
 * a button view, starts that button's LoopConnectionChecker to poll until campaigns appear, and
 * resumes the game in Unity projects. A cancelled task re-enables the buttons and hides a
 * ButtonChild view.
 */
package com.lorlevex.asyncTasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.LorleVexClass;
import com.lorlevex.activities.LorleVexInboxActivity;
import com.lorlevex.enums.LMButton;
import com.lorlevex.utilites.ButtonHelper;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.view.ButtonChild;
import com.lorlevex.widget.LorleVexButton;
import com.lorlevex.widget.LorleVexCustomButton;
import com.unity3d.player.UnityPlayer;

public final class InboxOpenTask extends CheckCompaignsTask {
	
	private int topBottom, leftRight, rotation;
	/**
	 * getInstance replaces it only once it is FINISHED; a pending or running instance comes back
	 * with its earlier arguments.
	 */
	private static InboxOpenTask instance;
	private LMButton type;
	
	private InboxOpenTask(Context context, View view, boolean test, String headerColor, LMButton type,
			int rotation) {
		super(context, view, test);
		// This headerColor stays unless execute passes a second param, which doInBackground uses
		// instead.
		this.headerColor = headerColor;
		this.type = type;
		this.rotation = rotation;
	}
	
	public static InboxOpenTask getInstance(Context context, View view, boolean test, String headerColor, LMButton type,
			int rotation){
		if(instance == null){
			instance = new InboxOpenTask(context, view, test, headerColor, type, rotation);
		}
		else{
			if(instance.getStatus().equals(AsyncTask.Status.FINISHED)){
				instance = new InboxOpenTask(context, view, test, headerColor, type, rotation);
			}
		}
		return instance;
	}

	@Override
	protected final void onPostExecute(Integer result) {
		// isCancelled is checked first because a cancelled task arrives here with null, and
		// unboxing null for result > 0 would throw.
		if (!isCancelled()) {
			if (result > 0) {
				try {
					Intent i = new Intent();
					i.setAction("com.lorlevex.intent.action.INBOX_OPENED");
					LocalBroadcastManager.getInstance(context)
							.sendBroadcast(i);
					// Unity projects start the activity through runOnUiThread on
					// UnityPlayer.currentActivity; otherwise it starts directly, since
					// onPostExecute already runs on the main thread.
					if (Utilities.isUnityProject()) {
						UnityPlayer.currentActivity
								.runOnUiThread(new Runnable() {
									public void run() {
										openInbox();
									}
								});
					} else {
						openInbox();
					}
					// Exceptions in this block are only logged as warnings; if the throw comes
					// before this line, the view keeps its visibility.
					view.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					Log.w("com.lorlevex", e.toString());
				}
			} else {
				ButtonHelper buttonHelper = null;
				AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
				if (view instanceof LorleVexButton) {
					LorleVexButton button = (LorleVexButton) view;
					view.setVisibility(View.GONE);
					buttonHelper = button.getButtonHelper();
				}
				if (view instanceof LorleVexCustomButton) {
					LorleVexCustomButton button = (LorleVexCustomButton) view;
					view.setVisibility(View.GONE);
					buttonHelper = button.getButtonHelper();
				}
				// The poller is started only when its status is not RUNNING, so this path never
				// starts a second loop while one is polling.
				if (buttonHelper != null) {
					if (!buttonHelper.getLoopConnectionChecker().getStatus()
							.equals(AsyncTask.Status.RUNNING)) {
						buttonHelper.getLoopConnectionChecker().execute();
					}
				}
				Utilities.log("OpenInbox", "r????? ?????? = ?");
				if (Utilities.isUnityProject()) {
					LorleVexClass.resumeGame();
				}
				Utilities.log("OpenInbox", "result = " + result);
			}
		}else{
			AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
			if(view instanceof ButtonChild){
				view.setVisibility(View.GONE);
			}
			
		}
	}
	
	private void openInbox(){
		Utilities.log("OpenInbox", "started");
		// The state is switched to INBOX before the activity starts.
		AdWebViewHelper.setCurrentState(AdWebViewHelper.State.INBOX);
		Intent intent = new Intent(context, LorleVexInboxActivity.class);
		intent.putExtra("app_key", appKey);
		intent.putExtra("header_color", headerColor);
		intent.putExtra("test", test);
		intent.putExtra("type", type);
		intent.putExtra("left_right", leftRight);
		intent.putExtra("top_bottom", topBottom);
		intent.putExtra("rotation", rotation);
		// FLAG_ACTIVITY_SINGLE_TOP reuses an inbox activity already on top of the stack instead of
		// stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
}
