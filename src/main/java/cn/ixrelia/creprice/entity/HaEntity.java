/*
 * Holds one listing record of strings filled through setters, and turns its sale, rent and average
 * prices into display text. The read methods take a housingFlag where 0 selects the sale value
 * (mPrice or mAverageSalePrice) and any other flag the rent. For rent they branch on
 * mFunctionType: "11" keeps the parsed rent as it is, while other types in getRealPriceNo and
 * getRealPrice divide it by 30. Rent is parsed with Float.parseFloat and grouped with
 * DecimalFormat, and any failure falls back to StringUtils.strToENNum on the raw string. Units
 * come from two static strings read from app resources, plus literals for non-office rent.
 */
package cn.ixrelia.creprice.entity;

import cn.ixrelia.creprice.MainApplication;
import cn.ixrelia.creprice.R;
import com.ixlezo.entity.CoordsPoint;
import cn.ixrelia.creprice.tmpradar.StringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class HaEntity implements Serializable {

	private static final long serialVersionUID = 829703192859776342L;

	private String mID;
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
	private CoordsPoint mPoint;
	private double mDistance;
	private String mHatype;
	/**
	 * Defaults to "11", so a record never given a type prices rent as the office type. The price
	 * methods compare with equals, so only the exact string "11" picks that branch, while
	 * getRealPriceUnit ignores case.
	 */
	private String mFunctionType="11";// 功能 ：11 租常规写字楼 ，12 租商铺，13 租酒店式公寓，14 租SOHO

	private String mAverageSalePrice;
	private String mAverageLeasePrice;
	
	/**
	 * Boxed Booleans stay null until set, so unboxing an unset value throws NullPointerException.
	 */
	private Boolean isNewPrice;
	private String salePhase; // [开盘时间]
	private Boolean salePhaseIsNew; // new标识
	
	/**
	 * Both unit strings are static, so they are read once, when the class is initialized, from
	 * whatever activity MainApplication.currentActivity holds then; it must not be null at that
	 * moment. Static fields are not part of the serialized form.
	 */
	private static String mHousingPriceUnit = MainApplication.currentActivity
			.getString(R.string.string_value_price_unit);// 房价单位
	
	private static String mHousingRentPriceUnit = MainApplication.currentActivity
			.getString(R.string.string_value_rent_price_unit);// 租房价格单位
	
	private String updateTime;//更新的日期
	
	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	private double longitude;
	private double latitude;

	
	
	/**
	 * Leaves out the point, the averages, the function type, the sale phase fields, the update
	 * time and the coordinates.
	 */
	@Override
    public String toString() {
        return "HaEntity [mID=" + mID + ", mStreetName=" + mStreetName
                + ", mStreetID=" + mStreetID + ", mDistrictName="
                + mDistrictName + ", mDdistrictID=" + mDistrictID + ", mName="
                + mName + ", mPrice=" + mPrice + ", mPriceNEW=" + mPriceNEW
                + ", mPricerise=" + mPricerise + ", mLeaseprice=" + mLeaseprice
                + ", mLeasepricepise=" + mLeasepricerise + ", mImagecount="
                + mImagecount + ", mImageprice=" + mImageprice + ", mImageurl="
                + mImageurl + ", mImageurlValid=" + mImageurlValid
                + ", mAddress=" + mAddress + ", mSalesum=" + mSalesum
                + ", mLeasesum=" + mLeasesum + ", mLocation=" + mLocation
                + ", mDistance=" + mDistance + ", mHatype=" + mHatype + "]";
    }

    /**
     * Replaces the point with a new CoordsPoint and returns it; the longitude and latitude fields
     * are separate and are not touched here.
     */
    public CoordsPoint setPoint(double x, double y) {
		mPoint = new CoordsPoint(x, y);
		return mPoint;
	}

	public CoordsPoint getPoint() {
		return mPoint;
	}

	/**
	 * Only flag 1 stores the rent average and only 0 the sale average; other flags are ignored,
	 * whereas getRealAveragePrice reads the rent average for every non-zero flag.
	 */
	public void setRealAveragePrice(String averagePrice, int housingFlag) {
		if (housingFlag == 1) {
			mAverageLeasePrice = averagePrice;
		} else if (housingFlag == 0) {
			mAverageSalePrice = averagePrice;
		}
	}
	
	
	/** 获取均价价格 */
	public String getRealAveragePrice(int housingFlag) {
		String price = "";
		if (housingFlag == 0) {
			price = StringUtils.strToENNum(mAverageSalePrice)
					+ mHousingPriceUnit;
		} else {
			try {
				// A null or non-numeric rent average throws here and is caught below, so the
				// method still returns a string.
				float priceF = Float.parseFloat(mAverageLeasePrice);
				if (mFunctionType.equals("11")) { // 写字楼 单位
					// Groups thousands and keeps at most two decimals: "12345.678" parses to
					// 12345.678f and prints "12,345.68", and 5000 prints "5,000" with no decimals.
					DecimalFormat df11 = new DecimalFormat("##,###,###.##");
					price = df11.format(priceF) + mHousingRentPriceUnit;
				} else {// 商铺
					DecimalFormat df12 = new DecimalFormat("##,###,###.##");
					price = df12.format(priceF) + "元/月/m²";
				}
			} catch (Exception e) {
				price = StringUtils.strToENNum(mAverageLeasePrice)
						+ mHousingRentPriceUnit;
			}

		}
		return price;
	}

	
	/** 返回房价/租金 不带单位。 */
	public String getRealPriceNo(int housingFlag) {
		// Starts as null and stays null when the chosen price is empty.
		String price = null;
		// Returns null when the price asked for, sale or rent, is empty.
		if (StringUtils.isEmpty(housingFlag == 0 ? this.getmPrice() : this.getmLeaseprice())) {

		} else {
			if (housingFlag == 0) {
				price = StringUtils.strToENNum((this.getmPrice()));

			} else {
				try {
					float priceF = Float.parseFloat(this.getmLeaseprice());
					DecimalFormat df = new DecimalFormat("##,###,###.##");
					if (mFunctionType.equals("11")) {// 写字楼 单位
						price = df.format(priceF);
					} else {// 商铺 ：12/SOHO : 14/酒店式公寓 : 13 单位
						// Non-office rent is divided by 30 before formatting, so a lease price of
						// "100" gives 3.333 and prints "3.33", while office rent "100" prints
						// "100".
						price = df.format(priceF / 30);
					}

				} catch (Exception e) {
					// When the rent does not parse, the raw string goes through strToENNum
					// undivided, whatever the function type.
					price = StringUtils.strToENNum(this.getmLeaseprice());
				}

			}
		}
		return price;

	}

	/** 返回房价/租金 带单位 value. */
	public String getRealPrice(int housingFlag) {
		String price = null;
		if (StringUtils.isEmpty(this.getmPrice())) {

		} else {
			if (housingFlag == 0) {
				price = StringUtils.strToENNum((this.getmPrice()))
						+ mHousingPriceUnit;

			} else {
				try {
					// The try covers both the parse and the formatting; any exception lands at the
					// fallback after the catch.
					float priceF = Float.parseFloat(this.getmLeaseprice());
					DecimalFormat df = new DecimalFormat("##,###,###.##");
					if (mFunctionType.equals("11")) {
						// 写字楼 价格单位
						price = df.format(priceF) + mHousingRentPriceUnit;

						// Office rent returns here with mHousingRentPriceUnit. A non-office lease
						// price "300" instead returns "10" plus getRealPriceUnit(housingFlag),
						// which is "元/日/m²" for a non-zero flag.
						return price;
					}
					// 商铺 ：12/SOHO : 14/酒店式公寓 : 13, per day as in getRealPriceNo
					return df.format(priceF / 30) + getRealPriceUnit(housingFlag);

				} catch (Exception e) {

				}

				// Reached when the lease price fails to parse. It gives the lease price as it is
				// with the office rent unit.
				price = StringUtils.strToENNum(this.getmLeaseprice())
						+ mHousingRentPriceUnit;

			}
		}
		return price;
	}

	/** 返回房价/租金 不带单位 value. */
	public String getRealPrice_noUnit(int housingFlag) {
		String price = null;
		if (StringUtils.isEmpty(this.getmPrice())) {

		} else {
			if (housingFlag == 0) {
				price = StringUtils.strToENNum((this.getmPrice()));

			} else {
				try {
					// Only type "11" returns the formatted rent at once. Any other type, or a
					// failed parse, leaves the try and ends at the raw strToENNum value below, so
					// here non-office rent is not divided by 30.
					float priceF = Float.parseFloat(this.getmLeaseprice());
					DecimalFormat df = new DecimalFormat("##,###,###.##");
					if (mFunctionType.equals("11")) {// 写字楼
														// 单位
						price = df.format(priceF);

						return price;
					}

				} catch (Exception e) {

				}

				price = StringUtils.strToENNum(this.getmLeaseprice());

			}
		}
		return price;
	}

	/** 获取房价/租金 的单位 Unit value */
	public String getRealPriceUnit(int housingFlag) {
		// Gives mHousingPriceUnit for flag 0. Any other flag gives mHousingRentPriceUnit when the
		// type is "11" in any case, and the per-day literal otherwise. mFunctionType must not be
		// null, because it is dereferenced outside any try.
		String unit = "";
		// housingFlag==0 表示获取的房价
		if (housingFlag == 0) {

			unit = mHousingPriceUnit;
		} else {
			if (mFunctionType.equalsIgnoreCase("11"))// 写字楼 单位
				unit = mHousingRentPriceUnit;
			else
				unit = "元/日/m²";

		}

		return unit;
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

	/**
	 * Boxes the primitive field, so the result is never null and reads 0.0 until setmDistance is
	 * called.
	 */
	public Double getmDistance() {
		return mDistance;
	}

	public void setmDistance(double d) {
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

	public void setIsNewPrice(Boolean isNewPrice) {
		this.isNewPrice = isNewPrice;
	}

	public Boolean getIsNewPrice() {
		return isNewPrice;
	}

	public void setSalePhase(String salePhase) {
		this.salePhase = salePhase;
	}
	
	public String getSalePhase() {
		return salePhase;
	}
	
	public void setSalePhaseIsNew(Boolean salePhaseIsNew) {
		this.salePhaseIsNew = salePhaseIsNew;
	}
	
	public Boolean getSalePhaseIsNew() {
		return salePhaseIsNew;
	}

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
