/*
 * Serializable record of a housing-area entry whose prices are kept as strings and formatted for
 * display. The sale and rent unit strings are read once from app resources into static fields
 * shared by every instance. The price getters choose a path by housingFlag (0 for sale, anything
 * else for rent) and by mFunctionType: in getRealPrice, getRealPriceNo and getRealPriceUnit, "11"
 * keeps the rent value as is, while other types divide it by 30 or use a per-day unit. Rent values
 * are parsed as float and formatted, and fall back to Util.form on the raw string when that fails.
 */
package com.lib.entity;

import com.lib.R;
import cn.ixrelia.creprice.basic.context.AppResourceHolder;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import com.lib.util.Util;

import java.io.Serializable;
import java.text.DecimalFormat;

public class HaEntity implements Serializable {
	private static final long serialVersionUID = 829703192859776342L;

	private String mID = null;
	private String mStreetName;
	private String mStreetID;
	private String mDistrictName;
	private String mDistrictID;
	private String mName;
	private String mPrice;
	private String mPriceNEW;
	private String mPricerise;
	private String mLeaseprice;
	private String mLeasepricerise;
	private String mImagecount;
	private String mImageprice;
	private String mImageurl;
	private String mImageurlValid;
	private String mAddress;
	private String mSalesum;
	private String mLeasesum;
	private String mLocation;
	private String mAverageSalePrice; // 二手均价
	private String mAverageLeasePrice; // 租赁平均价格
	/**
	 * Stored as a primitive; getmDistance boxes it to a Double, which is 0.0 until set.
	 */
	private double mDistance;
	private String mHatype;
	
	/**
	 * Defaults to "11"; getRealAveragePrice uses it only to pick the unit text and never divides
	 * by 30.
	 */
	private String mFunctionType = "11";
	
	/**
	 * Static, so it is not written with an instance; the static block fills it when the class
	 * loads.
	 */
	private static String mHousingPriceUnit;

	private static String mHousingRentPriceUnit;

	/**
	 * Null until setPoint; it is serialized with the entity, since CoordsPoint is Serializable.
	 */
	private CoordsPoint mPoint;
	static {
		// Runs the first time HaEntity is loaded. AppResourceHolder.appContext must already be set; a
		// null there fails class initialization, and every later use of HaEntity then fails as
		// well.
		mHousingPriceUnit = AppResourceHolder.appContext.getString(R.string.string_value_price_unit);
		mHousingRentPriceUnit = AppResourceHolder.appContext.getString(R.string.string_value_rent_price_unit);
	}

	@Override
	public String toString() {
		// Leaves out the average prices, function type and point, and labels two fields as
		// mDdistrictID and mLeasepricepise.
		return "HaEntity [mID=" + mID + ", mStreetName=" + mStreetName + ", mStreetID=" + mStreetID + ", mDistrictName="
				+ mDistrictName + ", mDdistrictID=" + mDistrictID + ", mName=" + mName + ", mPrice=" + mPrice
				+ ", mPriceNEW=" + mPriceNEW + ", mPricerise=" + mPricerise + ", mLeaseprice=" + mLeaseprice
				+ ", mLeasepricepise=" + mLeasepricerise + ", mImagecount=" + mImagecount + ", mImageprice="
				+ mImageprice + ", mImageurl=" + mImageurl + ", mImageurlValid=" + mImageurlValid + ", mAddress="
				+ mAddress + ", mSalesum=" + mSalesum + ", mLeasesum=" + mLeasesum + ", mLocation=" + mLocation
				+ ", mDistance=" + mDistance + ", mHatype=" + mHatype + "]";
	}

	public CoordsPoint setPoint(double x, double y) {
		// Always replaces the point with a fresh one whose screen x and y are 0, and returns it
		// for further translation.
		mPoint = new CoordsPoint(x, y);

		return mPoint;
	}

	public CoordsPoint getPoint() {
		return mPoint;
	}

	public void setRealAveragePrice(String averagePrice, int housingFlag) {
		// Flags other than 0 and 1 store nothing.
		if (housingFlag == 1) {
			mAverageLeasePrice = averagePrice;// 租赁
		} else if (housingFlag == 0) {
			mAverageSalePrice = averagePrice;// 二手房
		}
	}

	public String getRealAveragePrice(int housingFlag) {
		String str;
		if (housingFlag == 0) { //二手房
			str = Util.form(mAverageSalePrice) + mHousingPriceUnit;
		} else {
			try {
				// A null value throws NullPointerException and a non-number throws
				// NumberFormatException; both land in the catch below.
				float leaseprice = Float.parseFloat(mAverageLeasePrice);
				if(mFunctionType.equals("11")){
					// Keeps at most two decimals, drops trailing zeros and groups by three, so
					// 3456.5 becomes "3,456.5" with the default locale's symbols.
					DecimalFormat df = new DecimalFormat("##,###,###.##");
					str = df.format(leaseprice) + mHousingRentPriceUnit;
				}else{
					DecimalFormat df = new DecimalFormat("##,###,###.##");
					// Unlike getRealPrice, this branch does not divide by 30 and uses a per-month
					// unit.
					str = df.format(leaseprice) + "元/月/m²";
				}
			} catch (Exception e) {
				str = Util.form(mAverageLeasePrice) + mHousingRentPriceUnit;
			}
		}

		return str;
	}

	public String getRealPriceNo(int housingFlag) {
		String str;
		// An empty mPrice gives null for either flag, even when a lease price exists.
		if (StringUtils.isEmpty(getmPrice())) {
			str = null;
		} else if (housingFlag == 0) { //二手房
			str = Util.form(getmPrice());
		} else {
			try {
				float leaseprice = Float.parseFloat(this.getmLeaseprice());
				
				DecimalFormat df = new DecimalFormat("##,###,###.##");
				if (mFunctionType.equals("11")) {
					str = df.format(leaseprice);
				} else {
					// Other function types divide by 30: 900 gives "30" and 1000 gives "33.33".
					str = df.format(leaseprice / 30);
				}

			} catch (Exception e) {
				str = Util.form(getmLeaseprice());
			}
		}

		return str;
	}

	public String getRealPrice(int housingFlag) {
		String str;
		if (StringUtils.isEmpty(getmPrice())) {
			str = null;
		} else if (housingFlag == 0) { //二手房
			str = Util.form(getmPrice()) + mHousingPriceUnit;
		} else {
			try {
				// A parse failure reaches the fallback below.
				float leaseprice = Float.parseFloat(this.getmLeaseprice());
				DecimalFormat df = new DecimalFormat("##,###,###.##");
				if (mFunctionType.equals("11")) {
					// Returns from inside the try, so str and the fallback below are reached only
					// when parsing or formatting throws.
					return df.format(leaseprice) + mHousingRentPriceUnit;
				} else {
					return df.format(leaseprice / 30) + "元/日/m²";
				}

			} catch (Exception e) {
			}
			// 价格无法解析时按原样格式化
			str = Util.form(getmLeaseprice()) + mHousingRentPriceUnit;
		}

		return str;
	}

	/**
	 * housingflag 0:租售，1:租赁
	 */
	public String getRealPriceUnit(int housingflag) {
		// 0 gives the sale unit; other flags give the rent unit when the function type matches
		// "11" regardless of case, and the per-day unit text otherwise.
		return housingflag == 0 ? mHousingPriceUnit : mFunctionType.equalsIgnoreCase("11") ? mHousingRentPriceUnit : "元/日/m²";
	}


	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getmStreetName() {
		return mStreetName;
	}

	public void setmStreetName(String mStreetName) {
		this.mStreetName = mStreetName;
	}

	public String getmStreetID() {
		return mStreetID;
	}

	public void setmStreetID(String mStreetID) {
		this.mStreetID = mStreetID;
	}

	public String getmDistrictName() {
		return mDistrictName;
	}

	public void setmDistrictName(String mDistrictName) {
		this.mDistrictName = mDistrictName;
	}

	public String getmDistrictID() {

		return mDistrictID;
	}

	public void setmDistrictID(String mDdistrictID) {
		this.mDistrictID = mDdistrictID;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getmPriceNEW() {
		return mPriceNEW;
	}

	public void setmPriceNEW(String mPriceNEW) {
		this.mPriceNEW = mPriceNEW;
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

	public String getmImagecount() {
		return mImagecount;
	}

	public void setmImagecount(String mImagecount) {
		this.mImagecount = mImagecount;
	}

	public String getmImageprice() {
		return mImageprice;
	}

	public void setmImageprice(String mImageprice) {
		this.mImageprice = mImageprice;
	}

	public String getmImageurl() {
		return mImageurl;
	}

	public void setmImageurl(String mImageurl) {
		this.mImageurl = mImageurl;
	}

	public String getmImageurlValid() {
		return mImageurlValid;
	}

	public void setmImageurlValid(String mImageurlValid) {
		this.mImageurlValid = mImageurlValid;
	}

	public String getmAddress() {
		return mAddress;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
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

	public Double getmDistance() {
		return mDistance;
	}

	public void setmDistance(double mDistance) {
		this.mDistance = mDistance;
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
