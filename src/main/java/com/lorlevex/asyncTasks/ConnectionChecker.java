/*
 * Runs the shared campaign check with test off. Unless cancelled, it then asks a LorleVexButton or
 * LorleVexCustomButton view to update its visibility; the numeric result is not read.
 */
package com.lorlevex.asyncTasks;

import android.content.Context;
import android.view.View;

import com.lorlevex.widget.LorleVexButton;
import com.lorlevex.widget.LorleVexCustomButton;

public final class ConnectionChecker extends CheckCompaignsTask{
	public ConnectionChecker(Context context, View view) {
		super(context, view, false);
	}

	@Override
	protected final void onPostExecute(Integer result) {			
		if(!isCancelled()){
			if(view instanceof LorleVexButton){
				((LorleVexButton)view).updateVisibility();				
			}
			if(view instanceof LorleVexCustomButton){
				((LorleVexCustomButton)view).updateVisibility();
			}
		}
	}
}
