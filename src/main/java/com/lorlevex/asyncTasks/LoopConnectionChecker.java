/*
 * Background poller for one app key. It fetches campaign info and pushes each result, even null,
 * into the button view, and keeps doing so until a fetch returns info. Then, on the main thread,
 * it re-enables the buttons and asks the button to update its visibility. InboxOpenTask starts it
 * through a ButtonHelper after a check finds no campaigns.
 */
package com.lorlevex.asyncTasks;

import android.os.AsyncTask;
import android.view.View;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.utilites.CampaignsInfo;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.widget.LorleVexButton;
import com.lorlevex.widget.LorleVexCustomButton;

public final class LoopConnectionChecker extends AsyncTask<Void, Void, Void> {
	private String appKey;
	private View view;
	
	public LoopConnectionChecker(String appKey, View view){
		this.view = view;
		this.appKey = appKey;
	}
	
	@Override
	protected final void onPreExecute() {
		// The buttons state is set to ENABLED before polling begins, not only when it ends.
		AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
	}

	@Override
	protected final Void doInBackground(Void... params) {
		int ret = -1;
		// Poll once a minute until campaigns info is received or the task is cancelled; with no
		// app key there is nothing to poll.
		while (ret == -1 && appKey != null && !isCancelled()) {		
			if(appKey != null && !isCancelled()){
				CampaignsInfo cInfo = Utilities.getTotalCampaigns(appKey);
				if(view instanceof LorleVexButton){
					((LorleVexButton)view).setCampInfo(cInfo);
				}
				if(view instanceof LorleVexCustomButton){
					((LorleVexCustomButton)view).setCampInfo(cInfo);
				}
				if(cInfo != null){
					// Any non-null info ends the loop unless its total is -1; a total of 0, for
					// example, stops polling.
					ret = cInfo.getTotalCampaigns();
				}
			}			
			try {
				// The sleep follows every fetch, including the successful one, so onPostExecute
				// runs about a minute after info arrives. A cancel interrupt cuts the wait short,
				// and the loop condition then ends it.
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		// AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so this runs
		// only after a normal finish.
		if(view != null){
			AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
			if(view instanceof LorleVexButton){
				((LorleVexButton)view).updateVisibility();	
			}
			if(view instanceof LorleVexCustomButton){
				((LorleVexCustomButton)view).updateVisibility();
			}
		}	
	}
}
