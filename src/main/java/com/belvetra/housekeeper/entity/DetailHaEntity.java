/*
 * Holds the detail values of one ha record as strings, plus a list of DetailHaItemEntity items.
 * Every string field starts as an empty string, so getters return "" rather than null unless a
 * setter stores null. getmCallNum derives a shorter value from mCos. toString dumps every field,
 * including the item list, for logging.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;
import com.lib.entity.DetailHaItemEntity;

import java.util.ArrayList;

public class DetailHaEntity implements Serializable{

	private String mType = "" ;
	private String mId = "";
	private String mStreetValue = "";
	private String mStreetId = "";
	private String mDistrict = "";
	private String mDistrictId = "";
	private String mName = "";
	private String mIncomehouse = "";
	private String mImagecount = "";
	private String mImageurl = "";
	private String mPhases = "";
	private String mPhasesT = "";
	private String mPrice = "";
	private String mPricerise = "";
	private String mLeaseprice = "";
	private String mLeasepricerise = "";
	private String mDetail = "";
	private String mPageview  = "";
	private String mSalesum  = "";
	private String mLeasesum = "";
	private String mLocation = "";
	private String mCos = "";
	private String mSalePhases = "";
	private String mNewPrice = "";
	/**
	 * Package-private and started as an empty list; the getter hands out this same list, so
	 * additions through it change this object, and the setter replaces the reference, possibly
	 * with null.
	 */
	ArrayList<DetailHaItemEntity> mItemlist = new ArrayList<DetailHaItemEntity>();
	@Override
	public String toString() {
		// Each field is appended by string concatenation, so a field set to null prints as null;
		// the list prints through ArrayList.toString, which calls toString on every item.
		return "DetailHaEntity [mType=" + mType + ", mId=" + mId
				+ ", mStreetValue=" + mStreetValue + ", mStreetId="
				+ mStreetId + ", mDistrict=" + mDistrict + ", mDistrictId="
				+ mDistrictId + ", mName=" + mName + ", mIncomehouse="
				+ mIncomehouse + ", mImagecount=" + mImagecount
				+ ", mImageurl=" + mImageurl + ", mPhases=" + mPhases
				+ ", mPhasesT=" + mPhasesT + ", mPrice=" + mPrice
				+ ", mPricerise=" + mPricerise + ", mLeaseprice=" + mLeaseprice
				+ ", mLeasepricerise=" + mLeasepricerise + ", mDetail="
				+ mDetail + ", mPageview=" + mPageview + ", mSalesum="
				+ mSalesum + ", mLeasesum=" + mLeasesum + ", mLocation="
				+ mLocation + ", mCos=" + mCos + ", mSalePhases=" + mSalePhases
				+ ", mNewPrice=" + mNewPrice + ", mItemlist=" + mItemlist + "]";
	}
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getmStreetValue() {
		return mStreetValue;
	}
	public void setmStreetValue(String mStreetValue) {
		this.mStreetValue = mStreetValue;
	}
	public String getmStreetId() {
		return mStreetId;
	}
	public void setmStreetId(String mStreetId) {
		this.mStreetId = mStreetId;
	}
	public String getmDistrict() {
		return mDistrict;
	}
	public void setmDistrict(String mDistrict) {
		this.mDistrict = mDistrict;
	}
	public String getmDistrictId() {
		return mDistrictId;
	}
	public void setmDistrictId(String mDistrictId) {
		this.mDistrictId = mDistrictId;
	}
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public String getmIncomehouse() {
		return mIncomehouse;
	}
	public void setmIncomehouse(String mIncomehouse) {
		this.mIncomehouse = mIncomehouse;
	}
	public String getmImagecount() {
		return mImagecount;
	}
	public void setmImagecount(String mImagecount) {
		this.mImagecount = mImagecount;
	}
	public String getmImageurl() {
		return mImageurl;
	}
	public void setmImageurl(String mImageurl) {
		this.mImageurl = mImageurl;
	}
	public String getmPhases() {
		return mPhases;
	}
	public void setmPhases(String mPhases) {
		this.mPhases = mPhases;
	}
	public String getmPhasesT() {
		return mPhasesT;
	}
	public void setmPhasesT(String mPhasesT) {
		this.mPhasesT = mPhasesT;
	}
	public String getmPrice() {
		return mPrice;
	}
	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public String getmPricerise() {
		return mPricerise;
	}
	public void setmPricerise(String mPricerise) {
		this.mPricerise = mPricerise;
	}
	public String getmLeaseprice() {
		return mLeaseprice;
	}
	public void setmLeaseprice(String mLeaseprice) {
		this.mLeaseprice = mLeaseprice;
	}
	public String getmLeasepricerise() {
		return mLeasepricerise;
	}
	public void setmLeasepricerise(String mLeasepricerise) {
		this.mLeasepricerise = mLeasepricerise;
	}
	public String getmDetail() {
		return mDetail;
	}
	public void setmDetail(String mDetail) {
		this.mDetail = mDetail;
	}
	public String getmPageview() {
		return mPageview;
	}
	public void setmPageview(String mPageview) {
		this.mPageview = mPageview;
	}
	public String getmSalesum() {
		return mSalesum;
	}
	public void setmSalesum(String mSalesum) {
		this.mSalesum = mSalesum;
	}
	public String getmLeasesum() {
		return mLeasesum;
	}
	public void setmLeasesum(String mLeasesum) {
		this.mLeasesum = mLeasesum;
	}
	public String getmLocation() {
		return mLocation;
	}
	public void setmLocation(String mLocation) {
		this.mLocation = mLocation;
	}
	public String getmCos() {
		return mCos;
	}
	/**
	 * 获取电话号码
	 * @return
	 */
	public String getmCallNum() {
		// A null or empty mCos returns null; equalsIgnoreCase against an empty string matches only
		// the empty string.
		if(this.mCos != null && !this.mCos.equalsIgnoreCase("")){
			// split(" ") keeps the empty tokens between repeated spaces but drops trailing ones,
			// so "abc " yields one token and returns mCos unchanged, trailing space included.
			String[] tNum = this.mCos.split(" ");
			switch (tNum.length) {
			case 1:
				return this.mCos;
			default:
				// With two or more tokens, a short first token keeps the second: "021 12345678"
				// has a 3-character first token, so the result is "021 12345678", while
				// "13800001111 ext" has an 11-character first token, so only "13800001111"
				// returns. Tokens after the second are always dropped.
				if(tNum[0].length() <= 6){
					// A leading space gives an empty first token of length 0, so " 123" returns "
					// 123".
					return tNum[0] + " " + tNum[1] ;
				}else{
					return tNum[0];
				}
			}
		}
		return null;
	}
	public void setmCos(String mCos) {
		this.mCos = mCos;
	}
	public ArrayList<DetailHaItemEntity> getmItemlist() {
		return mItemlist;
	}
	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setmItemlist(ArrayList<DetailHaItemEntity> mItemlist) {
		this.mItemlist = mItemlist;
	}
	public String getmSalePhases() {
		return mSalePhases;
	}
	public void setmSalePhases(String mSalePhases) {
		this.mSalePhases = mSalePhases;
	}
	public String getmNewPrice() {
		return mNewPrice;
	}
	public void setmNewPrice(String mNewPrice) {
		this.mNewPrice = mNewPrice;
	}
}
