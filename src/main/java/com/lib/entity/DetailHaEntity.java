package com.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 小区详情：位置、行政区、街道、均价与涨跌、租金、图片数、各项属性、物业公司、中介和银行。
 */
public class DetailHaEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mType;
	private String mId;
	private String mName;
	private String mStreetId;
	private String mStreetValue;
	private String mDistrictId;
	private String mDistrict;
	private String mIncomehouse;
	private String mImagecount;
	private String mImageurl;
	private String mPhases;
	private String mPhasesT;
	private String mSalePhases;
	private boolean mIsNew;
	private String mKpdate;
	private double mPrice;
	private String mPricerise;
	private double mLeaseprice;
	private String mLeasepricerise;
	private String mNewPrice;
	private String mNewPriceT;
	private String mDetail;
	private String mPageview;
	private String mSalesum;
	private String mLeasesum;
	private String mLocation;
	private String mCos;
	private ArrayList<DetailHaItemEntity> mItemlist = new ArrayList<DetailHaItemEntity>();
	private HashMap<String, DetailHaItemEntity> itemMap = new HashMap<String, DetailHaItemEntity>();
	private CosEntity cos;
	private List<CommunityOffer> agents;
	private List<CommunityOffer> banks;

	public void setmType(String mType) {
		this.mType = mType;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmStreetId(String mStreetId) {
		this.mStreetId = mStreetId;
	}

	public void setmStreetValue(String mStreetValue) {
		this.mStreetValue = mStreetValue;
	}

	public void setmDistrictId(String mDistrictId) {
		this.mDistrictId = mDistrictId;
	}

	public String getmDistrict() {
		return mDistrict;
	}

	public void setmDistrict(String mDistrict) {
		this.mDistrict = mDistrict;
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

	public void setmImageurl(String mImageurl) {
		this.mImageurl = mImageurl;
	}

	public void setmPhases(String mPhases) {
		this.mPhases = mPhases;
	}

	public void setmPhasesT(String mPhasesT) {
		this.mPhasesT = mPhasesT;
	}

	public String getmSalePhases() {
		return mSalePhases;
	}

	public void setmSalePhases(String mSalePhases) {
		this.mSalePhases = mSalePhases;
	}

	public void setmIsNew(boolean mIsNew) {
		this.mIsNew = mIsNew;
	}

	public void setmKpdate(String mKpdate) {
		this.mKpdate = mKpdate;
	}

	public void setmPrice(double mPrice) {
		this.mPrice = mPrice;
	}

	public void setmPricerise(String mPricerise) {
		this.mPricerise = mPricerise;
	}

	public void setmLeaseprice(double mLeaseprice) {
		this.mLeaseprice = mLeaseprice;
	}

	public void setmLeasepricerise(String mLeasepricerise) {
		this.mLeasepricerise = mLeasepricerise;
	}

	public void setmNewPrice(String mNewPrice) {
		this.mNewPrice = mNewPrice;
	}

	public void setmNewPriceT(String mNewPriceT) {
		this.mNewPriceT = mNewPriceT;
	}

	public void setmDetail(String mDetail) {
		this.mDetail = mDetail;
	}

	public void setmPageview(String mPageview) {
		this.mPageview = mPageview;
	}

	public void setmSalesum(String mSalesum) {
		this.mSalesum = mSalesum;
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

	public void setmCos(String mCos) {
		this.mCos = mCos;
	}

	public ArrayList<DetailHaItemEntity> getmItemlist() {
		return mItemlist;
	}

	public HashMap<String, DetailHaItemEntity> getItemMap() {
		return itemMap;
	}

	public void setCos(CosEntity cos) {
		this.cos = cos;
	}

	public void setAgents(List<CommunityOffer> agents) {
		this.agents = agents;
	}

	public void setBanks(List<CommunityOffer> banks) {
		this.banks = banks;
	}
}
