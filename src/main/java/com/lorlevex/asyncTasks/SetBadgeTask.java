/*
 * Runs the inherited campaign check and, once it finishes and was not cancelled, shows or hides
 * the badge. It then redraws either the LorleVexButton passed as view or the badge itself.
 */
package com.lorlevex.asyncTasks;

import android.content.Context;
import android.view.View;

import com.lorlevex.widget.LorleVexBadge;
import com.lorlevex.widget.LorleVexButton;

public final class SetBadgeTask extends CheckCompaignsTask {
	private LorleVexBadge badge;
	
	public SetBadgeTask(Context context, LorleVexBadge badge, View view, int type, boolean isSandbox) {
		super(context, view, isSandbox);
		this.badge = badge;
	}

	public SetBadgeTask(Context context, LorleVexBadge badge, boolean isSandbox) {
		// With view null, onPostExecute always takes the badge.invalidate() path after a check
		// that was not cancelled.
		super(context, null, isSandbox);
		this.badge = badge;
	}

	@Override
	protected final void onPostExecute(final Integer result) {
		if (!isCancelled()) {
			// A positive result with campaignsInfo present shows the new-campaign count; zero,
			// negative or missing info shows 0 with the badge hidden.
			if(result > 0 && campaignsInfo != null){
				if(badge != null){
					badge.showBadge(campaignsInfo.getNewCampaigns(), true);
				}
			} else {
				if(badge != null){
					badge.showBadge(0, false);
				}
			}
			// A LorleVexButton redraws itself through updateVisibility; otherwise the badge is
			// redrawn, and that path needs badge to be non-null.
			if(view != null && view instanceof LorleVexButton){
				((LorleVexButton)this.view).updateVisibility();
			} else {
				badge.invalidate();
			}
		}
	}
}
