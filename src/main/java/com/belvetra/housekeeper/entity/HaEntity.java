/*
 * Holds one housing estate's data as received, mostly as strings: names and IDs, sale and lease
 * prices with their rises, image data, listing counts, averages, location, distance and a
 * coordinate point. Besides plain accessors, it turns stored prices into display text.
 * getRealPrice, getRealPriceNo and getRealAveragePrice read the sale value when flag is 0 and the
 * lease value otherwise, and the lease form depends on mFunctionType. The two static unit strings
 * are read from MainApplication.currentActivity once, when the class is initialised, so that field
 * must hold an activity at that point.
 */
package com.belvetra.housekeeper.entity;

import cn.ixrelia.creprice.MainApplication;

import com.belvetra.housekeeper.util.StringUtils;
import com.manager.R;

import java.io.Serializable;
import java.text.DecimalFormat;

public class HaEntity implements Serializable
{
	private static final long serialVersionUID = 829703192859776342L;
	
	/**
	 * Sale-price unit, appended when flag is 0 and returned by getRealPriceUnit(0).
	 */
	private static String mHousingPriceUnit = MainApplication.currentActivity
		.getString(R.string.string_value_price_unit);
	
	/**
	 * Rent unit, used for lease prices when mFunctionType is "11" and by the unit-bearing
	 * fallbacks after a lease price fails to parse.
	 */
	private static String mHousingRentPriceUnit = MainApplication.currentActivity
		.getString(R.string.string_value_rent_price_unit);
	


	private String mID; // ID
	
	private String mName; // 楼盘名称
	
	/**
	 * Defaults to "11"; the lease branches of the price methods switch on this exact value, and
	 * any other value selects the per-month or per-day forms.
	 */
	private String mFunctionType="11"; //默认出租房
	
	@Override
	public String toString() {
		// Lists the raw fields except the two averages, the point and mFunctionType.
		return "HaEntity [mID=" + mID + ", mStreetName=" + mStreetName
				+ ", mStreetID=" + mStreetID + ", mDistrictName="
				+ mDistrictName + ", mDdistrictID=" + mDistrictID + ", mName="
				+ mName + ", mPrice=" + mPrice + ", mPriceNEW=" + mPriceNEW
				+ ", mPricerise=" + mPricerise + ", mLeaseprice="
				+ mLeaseprice + ", mLeasepricepise=" + mLeasepricerise
				+ ", mImagecount=" + mImagecount + ", mImageprice="
				+ mImageprice + ", mImageurl=" + mImageurl + ", mImageurlValid="
				+ mImageurlValid + ", mAddress=" + mAddress + ", mSalesum="
				+ mSalesum + ", mLeasesum=" + mLeasesum + ", mLocation="
				+ mLocation + ", mDistance=" + mDistance + ", mHatype="
				+ mHatype + "]";
	}

	private String mStreetName;// 街道名称

	private String mStreetID;// 街道ID

	private String mDistrictName;// 区名称

	private String mDistrictID;// 区ID

	private String mPrice;// 单价(u)
	
	private String mPriceNEW;// 最新的单价(u)

	private String mPricerise;// 涨幅比例

	private String mLeaseprice; // 单价(u)

	private String mLeasepricerise;// 涨幅比例

	private String mImagecount;// 图片数量

	private String mImageprice;// 图片总价

	private String mImageurl;// 图片url

	private String mImageurlValid; // 首个可用图

	private String mAddress; // 楼盘位置

	private String mSalesum; // 在售二手房数量

	private String mLeasesum; // 在租房屋数量
	
	private String mAverageSalePrice;
	
	private String mAverageLeasePrice;
	
	private String mLocation;
	
	/**
	 * Primitive, so it reads 0.0 until set; getmDistance returns it boxed as a Double.
	 */
	private double mDistance;
	
	private CoordsPoint mPoint;
	
	private String mHatype;
	

	/**
	 * Replaces any earlier point with a new CoordsPoint and returns that same new instance.
	 */
	public CoordsPoint setPoint(double iX, double iY)
	{
		return this.mPoint = new CoordsPoint(iX, iY);
	}
	

	public CoordsPoint getPoint()
	{
		return mPoint;
	}
	
	/**
	 * Flag 1 stores the lease average and flag 0 the sale average; any other flag leaves both
	 * unchanged.
	 */
	public void setRealAveragePrice(String price ,int flag){
		if(flag==1){
			mAverageLeasePrice = price;
		} else if (flag == 0) {
			mAverageSalePrice = price;
			
		}
	}
	
	 /**
	  * Flag 0 formats the sale average; every other flag parses the lease average. For example,
	  * "3500.456" prints as "3,500.46", followed by the rent unit for type "11" or "元/月/m²"
	  * otherwise, with no division. A null or non-numeric lease average throws inside the try and
	  * falls back to strToENNum on the raw string with the rent unit.
	  */
	 public String getRealAveragePrice(int flag){
		 if(flag == 0){
			 return StringUtils.strToENNum(mAverageSalePrice)+mHousingPriceUnit;
		 } else {
			 try {
				float leaseprice = Float.parseFloat(mAverageLeasePrice);
				if(mFunctionType.equals("11"))
				{
					DecimalFormat priceRm = new DecimalFormat("##,###,###.##");
					return priceRm.format(leaseprice)+mHousingRentPriceUnit;
				}
				else
				{
					 DecimalFormat priceRm = new DecimalFormat("##,###,###.##");
					 return priceRm.format(leaseprice)+"元/月/m²";
				}
			 } catch (Exception e) {
				 return StringUtils.strToENNum(mAverageLeasePrice)+mHousingRentPriceUnit;
			}
			 
		 }
	 }
	 
	/**
	 * Makes the same choices as getRealPrice but adds no units. The empty check is on mPrice even
	 * for the lease branch, so a missing sale price returns null whatever the lease price holds.
	 * For a non-"11" type, a lease price of "1000" gives 1000 / 30 = 33.33 after two-decimal
	 * rounding.
	 */
	public String getRealPriceNo(int flag)
	{
		if (StringUtils.isEmpty(this.getmPrice()))
		{
			return null;
		}
		if (flag == 0)
		{
			return StringUtils.strToENNum(this.getmPrice());
		} 
		else 
		{
			try {
				float leaseprice = Float.parseFloat(this.getmLeaseprice());
				DecimalFormat priceNum = new DecimalFormat("##,###,###.##");
				if (mFunctionType.equals("11")) {
					return priceNum.format(leaseprice);
				} else {
					return priceNum.format(leaseprice / 30);
				}
			} catch (Exception e) {
				return StringUtils.strToENNum(this.getmLeaseprice());
			}
		}
	}
	
	
	/**
	 * flag = 0 ,二手房 <br>
	 * flag = 1 ,出租房
	 */
	public String getRealPrice(int flag){
		// A non-"11" type is divided by 30 per day, as in getRealPriceNo. When the lease price
		// fails to parse, the raw value goes through strToENNum with the rent unit.
		if (StringUtils.isEmpty(this.getmPrice())) {
			return null;
		}
		// The sale branch does no parsing here; it formats the raw value through
		// StringUtils.strToENNum, then appends the sale unit.
		if (flag == 0){
			return StringUtils.strToENNum(this.getmPrice())+mHousingPriceUnit;
		} 
		else 
		{
			try {
				float leaseprice = Float.parseFloat(this.getmLeaseprice());
				DecimalFormat priceRm = new DecimalFormat("##,###,###.##");
					if (mFunctionType.equals("11")) {
						return priceRm.format(leaseprice) + mHousingRentPriceUnit;
					}
					// For a non-"11" type, getRealPriceUnit returns the per-day unit, which
					// matches the division by 30.
					return priceRm.format(leaseprice / 30) + getRealPriceUnit(flag);
			} catch (Exception e) {
			}
			// Reached only when parsing or formatting threw; the empty catch lets control fall
			// through to this line.
			return StringUtils.strToENNum(this.getmLeaseprice()) + mHousingRentPriceUnit;
		}
	}
	
	/**
	 * Flag 0 gives the sale unit. Other flags give the rent unit for type "11" and the per-day
	 * area unit for any other type.
	 */
	public String getRealPriceUnit(int flag)
	{
		if(flag == 0)
		{
			return mHousingPriceUnit;
		}
		else
		{
			if(mFunctionType.equalsIgnoreCase("11"))
			{
				return mHousingRentPriceUnit;
			}
			return "元/日/m²";
		}
	}

	public String getmID()
	{
		return mID;
	}

	public void setmID(String mID)
	{
		this.mID = mID;
	}
	public String getmStreetName()
	{
		return mStreetName;
	}

	public void setmStreetName(String mStreetName)
	{
		this.mStreetName = mStreetName;
	}

	public String getmStreetID()
	{
		return mStreetID;
	}

	public void setmStreetID(String mStreetID)
	{
		this.mStreetID = mStreetID;
	}

	public String getmDistrictName()
	{
		return mDistrictName;
	}

	public void setmDistrictName(String mDistrictName)
	{
		this.mDistrictName = mDistrictName;
	}

	public String getmDistrictID()
	{
		return mDistrictID;
	}

	public void setmDistrictID(String mDdistrictID)
	{
		this.mDistrictID = mDdistrictID;
	}

	public String getmName()
	{
		return mName;
	}

	public void setmName(String mName)
	{
		this.mName = mName;
	}

	public String getmPrice()
	{
		return mPrice;
	}

	public void setmPrice(String mPrice)
	{
		this.mPrice = mPrice;
	}

	public String getmPriceNEW()
	{
		return mPriceNEW;
	}

	public void setmPriceNEW(String mPriceNEW)
	{
		this.mPriceNEW = mPriceNEW;
	}

	public String getmPricerise()
	{
		return mPricerise;
	}

	public void setmPricerise(String mPricerise)
	{
		this.mPricerise = mPricerise;
	}

	public String getmLeaseprice()
 {
		return mLeaseprice;
	}

	public void setmLeaseprice(String mLeaseprice)
 {
		this.mLeaseprice = mLeaseprice;
	}

	public String getmLeasepricerise()
 {
		return mLeasepricerise;
	}

	public void setmLeasepricerise(String mLeasepricerise)
 {
		this.mLeasepricerise = mLeasepricerise;
	}

	public String getmImagecount()
 {
		return mImagecount;
	}

	public void setmImagecount(String mImagecount)
 {
		this.mImagecount = mImagecount;
	}

	public String getmImageprice()
 {
		return mImageprice;
	}

	public void setmImageprice(String mImageprice)
 {
		this.mImageprice = mImageprice;
	}

	public String getmImageurl()
 {
		return mImageurl;
	}

	public void setmImageurl(String mImageurl)
 {
		this.mImageurl = mImageurl;
	}

	public String getmImageurlValid()
 {
		return mImageurlValid;
	}

	public void setmImageurlValid(String mImageurlValid)
 {
		this.mImageurlValid = mImageurlValid;
	}

	public String getmAddress()
 {
		return mAddress;
	}

	public void setmAddress(String mAddress)
 {
		this.mAddress = mAddress;
	}

	public String getmSalesum()
 {
		return mSalesum;
	}

	public void setmSalesum(String mSalesum)
 {
		this.mSalesum = mSalesum;
	}

	public String getmLeasesum()
 {
		return mLeasesum;
	}

	public void setmLeasesum(String mLeasesum)
 {
		this.mLeasesum = mLeasesum;
	}
	


	public String getmLocation()
	{
		return mLocation;
	}


	public void setmLocation(String mLocation)
	{
		this.mLocation = mLocation;
	}


	public Double getmDistance()
	{
		return mDistance;
	}


	public void setmDistance(double d)
	{
		this.mDistance = d;
	}


	public String getmHatype() {
		return mHatype;
	}


	public void setmHatype(String mHatype) {
		this.mHatype = mHatype;
	}


	public String getmFunctionType() {
		return mFunctionType;
	}


	public void setmFunctionType(String mFunctionType) {
		this.mFunctionType = mFunctionType;
	}

}
