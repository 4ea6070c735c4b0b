/*
 * Groups a type string with a list of CityPriceEntity items and prints both through toString.
 */
package com.ixlezo.entity;

import java.util.ArrayList;

public class CityPriceListEntity {
	private String mPlType = null;
	/**
	 * The list starts empty rather than null. getmPList returns this same list and setmPList
	 * replaces it, so items added by a caller go straight into the object.
	 */
	ArrayList<CityPriceEntity> mPList = new ArrayList<CityPriceEntity>();
	public String getmPlType() {
		return mPlType;
	}
	public void setmPlType(String mPlType) {
		this.mPlType = mPlType;
	}
	public ArrayList<CityPriceEntity> getmPList() {
		return mPList;
	}
	public void setmPList(ArrayList<CityPriceEntity> mPList) {
		this.mPList = mPList;
	}
	@Override
	public String toString() {
		return "PriceListEntity [mPlType=" + mPlType + ", mPList=" + mPList
				+ "]";
	}
	
	

}
