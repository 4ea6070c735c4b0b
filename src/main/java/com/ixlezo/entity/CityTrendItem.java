/*
 * Bundles three TrendInfoItem entries (saleInfo, newHaInfo and leaseInfo) with a distance. Each
 * entry starts as null and distance starts as 0. Nothing here fills them in, so a reader must
 * check for null on any entry that was never set.
 */
package com.ixlezo.entity;

public class CityTrendItem {

	private TrendInfoItem saleInfo = null;
	
	private TrendInfoItem newHaInfo = null;
	
	private TrendInfoItem leaseInfo = null;
	
	private int distance = 0;

	public TrendInfoItem getSaleInfo() {
		return saleInfo;
	}

	public void setSaleInfo(TrendInfoItem saleInfo) {
		this.saleInfo = saleInfo;
	}

	public TrendInfoItem getNewHaInfo() {
		return newHaInfo;
	}

	public void setNewHaInfo(TrendInfoItem newHaInfo) {
		this.newHaInfo = newHaInfo;
	}

	public TrendInfoItem getLeaseInfo() {
		return leaseInfo;
	}

	public void setLeaseInfo(TrendInfoItem leaseInfo) {
		this.leaseInfo = leaseInfo;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
	
}
