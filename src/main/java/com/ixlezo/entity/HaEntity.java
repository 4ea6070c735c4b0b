/*
 * A serializable record of one place's names, IDs, sale and lease price strings, image fields,
 * distance and coordinates, with methods that turn the stored price text into display strings.
 * Prices are kept as strings, and the getRealPrice family parses them, formats them with
 * DecimalFormat or Util.formatPrice, and may append a unit. The type argument picks the sale price
 * when it is 0 and the lease price for any other value, and mFunctionType decides how a lease
 * price is shown. The two unit strings are static, so the static setters change the output of
 * every instance.
 */
package com.ixlezo.entity;

import com.ixlezo.R;
import cn.ixrelia.creprice.basic.context.ContextHolder;
import cn.ixrelia.creprice.basic.util.Util;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Apart from the price formatters, every member is a plain field accessor with no validation, so
 * any string, including null, can be stored.
 */
public class HaEntity implements Serializable{

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * edits; changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 829703192859776342L;
    private String mID ;
    private String mStreetName ;
    private String mStreetID ;
    private String mDistrictName ;
    private String mDistrictID ;
    private String mName ;
    private String mPrice ;
    private String mPriceNEW ;
    private String mPricerise ;
    private String mLeaseprice ;
    private String mLeasepricerise ;
    private String mImagecount ;
    private String mImageprice ;
    private String mImageurl ;
    private String mImageurlValid ;
    private String mAddress ;
    private String mSalesum ;
    private String mLeasesum ;
    private String mLocation ;
    /**
     * Primitive, so it defaults to 0.0 and getmDistance boxes it into a Double that is never null.
     */
    private double mDistance ;
    private String mHatype ;
    /**
     * Defaults to "11", so a new instance takes the "11" lease branches, showing the stored lease
     * price with mHousingRentPriceUnit, until setmFunctionType is called.
     */
    private String mFunctionType = "11";
    /**
     * A Boolean object that stays null until setNewPrice is called, so callers that unbox it must
     * check for null first.
     */
    private Boolean isNewPrice;
    private String updateTime;
    /**
     * Both unit strings are read from resources when the class first loads, so
     * ContextHolder.context must already be set by then or class initialization fails. Being
     * static, they are not serialized and are shared by every instance.
     */
    private static String mHousingPriceUnit = ContextHolder.context.getString(R.string.string_value_price_unit);
    private static String mHousingRentPriceUnit = ContextHolder.context.getString(R.string.string_value_rent_price_unit);
    private String mAverageSalePrice;
    private String mAverageLeasePrice;
    /**
     * Read and written both by getPoint/setPoint and by getmPoint/setmPoint; it is not linked to
     * the longitude and latitude fields, so setting one does not update the other.
     */
    private CoordsPoint mPoint;
    private String salePhase;
    private Boolean salePhaseIsNew;
    private double longitude;
    private double latitude;
    
    
    
    public CoordsPoint getmPoint() {
        return mPoint;
    }
    public void setmPoint(CoordsPoint mPoint) {
        this.mPoint = mPoint;
    }
    
    
    @Override
    public String toString() {
        // Lists only the fields up to mHatype. The function type, the averages, the point, the
        // coordinates, the sale phase fields and the update time are left out.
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
     * Returns null whenever the sale price is empty, even for a lease type, because that check
     * runs first. For type 0 the sale price goes through Util.formatPrice. For other types with
     * function "11", a lease price of "2500" comes back as "2,500". Unlike getRealPriceNo, this
     * method never divides by 30.
     */
    public String getRealPrice_noUnit(int type){
      if(Util.isEmptyString(getmPrice())){ 
          return null;
      }
      if (type == 0) {
          return Util.formatPrice(getmPrice());
      } else {
          // Float.parseFloat throws on a null or non-numeric lease price, and the exception is
          // swallowed. That case and non-"11" types both fall through to Util.formatPrice.
          try {
              float leasePrice = Float.parseFloat(getmLeaseprice());
              // Groups digits by three and keeps at most two decimals without trailing zeros,
              // using the default HALF_EVEN rounding, so 2500.0 gives "2,500" and 12.5 gives
              // "12.5".
              DecimalFormat format = new DecimalFormat("##,###,###.##");
              if ("11".equals(mFunctionType)) {
            	  return format.format(leasePrice);
              }
          } catch (Exception e) {
          }
      }

      return Util.formatPrice(getmLeaseprice());
    }
    
    /**
     * Always builds a new CoordsPoint from x and y in the order given, replaces any earlier point
     * and returns the new one.
     */
    public CoordsPoint setPoint(double x, double y){
    	CoordsPoint point = new CoordsPoint(x, y);
    	mPoint = point;
        return mPoint;
    }
    
    public CoordsPoint getPoint(){
        return mPoint;
    }
    
    /**
     * Only 1 (lease) and 0 (sale) store the price; any other isRental value is silently ignored.
     */
    public void setRealAveragePrice(String price, int isRental){
        if (isRental == 1) {
            mAverageLeasePrice = price; 
        } else if (isRental == 0) {
            mAverageSalePrice = price; 
        }
    }
    
    public static String getmHousingPriceUnit() {
        return mHousingPriceUnit;
    }
    /**
     * Replaces the unit for all instances, and for every later sale-price string built by this
     * class.
     */
    public static void setmHousingPriceUnit(String mHousingPriceUnit) {
        HaEntity.mHousingPriceUnit = mHousingPriceUnit;
    }
    public static String getmHousingRentPriceUnit() {
        return mHousingRentPriceUnit;
    }
    public static void setmHousingRentPriceUnit(String mHousingRentPriceUnit) {
        HaEntity.mHousingRentPriceUnit = mHousingRentPriceUnit;
    }
    public String getmAverageSalePrice() {
        return mAverageSalePrice;
    }
    public void setmAverageSalePrice(String mAverageSalePrice) {
        this.mAverageSalePrice = mAverageSalePrice;
    }
    public String getmAverageLeasePrice() {
        return mAverageLeasePrice;
    }
    public void setmAverageLeasePrice(String mAverageLeasePrice) {
        this.mAverageLeasePrice = mAverageLeasePrice;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    public Boolean getNewPrice() {
        return isNewPrice;
    }
    public void setNewPrice(Boolean isNewPrice) {
        this.isNewPrice = isNewPrice;
    }
    public String getSalePhase() {
        return salePhase;
    }
    public void setSalePhase(String salePhase) {
        this.salePhase = salePhase;
    }
    public Boolean getSalePhaseIsNew() {
        return salePhaseIsNew;
    }
    public void setSalePhaseIsNew(Boolean salePhaseIsNew) {
        this.salePhaseIsNew = salePhaseIsNew;
    }
    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    
    //获取小区均价
    public String getRealAveragePrice(int type){
        // Unlike getRealPrice, this method does not return null on an empty input. Type 0 always
        // returns Util.formatPrice of the sale average followed by the sale unit. For a lease,
        // function "11" appends the shared rent unit, and any other function type appends a fixed
        // monthly unit without dividing by 30. For example, "45" with function "12" gives
        // "45元/月/m²".
        if (type == 0) {
            return Util.formatPrice(mAverageSalePrice) + mHousingPriceUnit;
        } else {
            try {
                // A null average throws NullPointerException and bad text throws
                // NumberFormatException; both land in the catch, which formats the raw string with
                // the rent unit.
                float averagePrice = Float.parseFloat(mAverageLeasePrice);
                if ("11".equals(mFunctionType)) {
                    DecimalFormat format = new DecimalFormat("##,###,###.##");
                    return format.format(averagePrice) + mHousingRentPriceUnit;
                } else {
                    DecimalFormat format = new DecimalFormat("##,###,###.##");
                    return format.format(averagePrice) + "元/月/m²";
                }

            } catch (Exception e) {
                return Util.formatPrice(mAverageLeasePrice) + mHousingRentPriceUnit;
            }

        }
    }

    // 获取小区单价无单位
    public String getRealPriceNo(int type) {
    	// Returns the same numbers as getRealPrice but without a unit, and it also returns null
    	// when the sale price is empty, whatever the type.
    	if(Util.isEmptyString(getmPrice())){ 
            return null;
        }
        if (type == 0) {
            return Util.formatPrice(getmPrice()) ;
        } else {
            try {
                // A parse failure skips the division, and the catch returns the raw lease string
                // through Util.formatPrice. With function "12" and lease "900", the else branch
                // gives 900/30 = 30, shown as "30".
                float leasePrice = Float.parseFloat(getmLeaseprice());
                DecimalFormat format = new DecimalFormat("##,###,###.##");
                if ("11".equals(mFunctionType)) {
                    return format.format(leasePrice);
                }else {
                	// 其他类型的租金除以30
                    return format.format(leasePrice/30);
                }
            } catch (Exception e) {
                return Util.formatPrice(getmLeaseprice());
            }
        }

    }

    
    //获取小区单价
    public String getRealPrice(int type){
        if(Util.isEmptyString(getmPrice())){ 
            return null;
        }
        if (type == 0) {
            return Util.formatPrice(getmPrice()) + mHousingPriceUnit;
        } else {
            try {
                // For an unparsable lease price, the raw value goes through Util.formatPrice.
                // Non-"11" types are divided by 30 per day, as in getRealPriceNo.
                float leasePrice = Float.parseFloat(getmLeaseprice());
                DecimalFormat format = new DecimalFormat("##,###,###.##");
                if ("11".equals(mFunctionType)) {
                    return format.format(leasePrice) + mHousingRentPriceUnit;
                }
                // For example, with function "12" and lease "600", 600/30 = 20 and
                // getRealPriceUnit returns the per-day unit, giving "20元/日/m²". This unit matches
                // the division. The fallback below always uses the rent unit.
                return format.format(leasePrice/30) + getRealPriceUnit(type);
            } catch (Exception e) {
            }
            return Util.formatPrice(getmLeaseprice()) + mHousingRentPriceUnit;
        }
    }
    
  //获取小区单价单位
    public String getRealPriceUnit(int type){
        // Returns the unit that getRealPrice appends when parsing succeeds: the sale unit for 0,
        // the shared rent unit for "11", and the fixed per-day unit for every other function type,
        // including null.
        if (type == 0) {
            return mHousingPriceUnit;
        } else {
            if("11".equalsIgnoreCase(mFunctionType)){
                return mHousingRentPriceUnit;
            } else {
            	return  "元/日/m²";
            }
        }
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
    public void setmDistrictID(String mDistrictID) {
        this.mDistrictID = mDistrictID;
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
     * Boxes the primitive field, so the result is never null.
     */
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
    /**
     * Any value other than "11", including null, moves lease output to the divide-by-30 per-day
     * form in getRealPrice and getRealPriceNo and to the fixed monthly unit in
     * getRealAveragePrice.
     */
    public void setmFunctionType(String mFunctionType) {
        this.mFunctionType = mFunctionType;
    }
    
    
    /**
     * Exposes the serialization constant; it is static, so it is the same for every instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
    
}
