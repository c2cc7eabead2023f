package com.lorlevex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.LorleVex;
import com.lorlevex.LorleVexWidget;
import com.lorlevex.utilites.ButtonHelper;
import com.lorlevex.utilites.CampaignsInfo;
import com.lorlevex.utilites.Utilities;

/**
 * A button that shows itself only when the device is online, an app key is set and campaigns
 * exist; clicking it opens a LorleVexPopup.
 */
public class LorleVexCustomButton extends Button implements LorleVexWidget, View.OnClickListener {

	private CampaignsInfo campInfo;
	private ButtonHelper buttonHelper;
	private String appKey;

	public LorleVexCustomButton(Context context) {
		super(context);
		init();
	}

	public LorleVexCustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LorleVexCustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs from every constructor, so the helper and app key are ready before the view is attached
	 * or its visibility is updated.
	 */
	private void init() {
		setOnClickListener(this);
		buttonHelper = new ButtonHelper(this, this, getContext());
		buttonHelper.getLoopConnectionChecker();
		appKey = LorleVex.getInstance(getContext()).getAppKey();
	}
	
	public ButtonHelper getButtonHelper(){
		return this.buttonHelper;
	}

	public void setCampInfo(CampaignsInfo campInfo) {
		this.campInfo = campInfo;
	}

	@Override
	public void updateVisibility() {
		// Hidden with GONE, so it takes no layout space, until every condition holds; a null
		// campInfo or zero campaigns keeps it hidden.
		if (Utilities.isOnline(getContext()) && campInfo != null && campInfo.getTotalCampaigns() > 0 && appKey != null){
			// Enabling the shared buttons state here lets LorleVexPopup.setAppKey start its inbox
			// task, since it only runs while the state is ENABLED.
			AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
			this.setVisibility(View.VISIBLE);
		}
		else this.setVisibility(View.GONE);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		buttonHelper.onAttachToWidow();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		updateVisibility();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		buttonHelper.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		// The LorleVexPopup constructor starts the inbox task itself, so the instance is not kept.
		new LorleVexPopup(getContext());
	}
}
