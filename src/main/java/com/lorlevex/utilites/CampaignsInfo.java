/*
 * Holds a pair of campaign counts, total and new, that never change after construction. Its
 * package-private constructor means only this package can create one.
 */
package com.lorlevex.utilites;

public class CampaignsInfo {

	private int totalCampaigns;
	private int newCampaigns;

	CampaignsInfo(int totalCampaigns, int newCampaigns) {
		this.totalCampaigns = totalCampaigns;
		this.newCampaigns = newCampaigns;
	}

	public int getTotalCampaigns() {
		return totalCampaigns;
	}

	public int getNewCampaigns() {
		return newCampaigns;
	}

}
