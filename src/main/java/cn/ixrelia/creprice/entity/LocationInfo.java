/*
 * Keeps the current location in two sets of fields: one copied from a Baidu BDLocation fix, and
 * one of city, province and region codes and names chosen separately through setters.
 * setLocationInfo merges a fix: coordinates equal to 0 and empty strings keep earlier values,
 * while a null fix resets the located fields to zero or empty. The select*, code, id and price
 * fields change only through their own setters. isEmpty tests only the province and city names,
 * and clone gives a shallow copy.
 */
package cn.ixrelia.creprice.entity;

import android.text.TextUtils;

import com.ixlezo.entity.CoordsPoint;
import cn.ixrelia.creprice.tmpradar.StringUtils;

import com.baidu.location.BDLocation;

import java.io.Serializable;

public class LocationInfo implements Serializable, Cloneable {
    /**
     * The located fields start as "" or 0.0 rather than null, so their getters return an empty
     * value before any fix arrives; the select* fields have no initializer and read null until
     * set.
     */
    private String mProvince = "";
    private String citycode = "";
    private String cityname = "";
    private String districtcode = "";
    private String districtname = "";
    
    
    private String selectCitycode ; //选择城市code
    private String selectCityname ; //选择城市name
    private String selectProvinceCode;//选定省份code
    private String selectProvinceName;//选定省份name
    private String selectRegioncode;
    private String selectRegionname;
    private String provincename;
	
	
	public String getSelectCitycode() {
		return selectCitycode;
	}

	public void setSelectCitycode(String selectCitycode) {
		this.selectCitycode = selectCitycode;
	}

	public String getSelectCityname() {
		return selectCityname;
	}

	public void setSelectCityname(String selectCityname) {
		this.selectCityname = selectCityname;
	}

	public String getSelectProvinceCode() {
		return selectProvinceCode;
	}

	public void setSelectProvinceCode(String selectProvinceCode) {
		this.selectProvinceCode = selectProvinceCode;
	}

	public String getSelectProvinceName() {
		return selectProvinceName;
	}

	public void setSelectProvinceName(String selectProvinceName) {
		this.selectProvinceName = selectProvinceName;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getSelectRegioncode() {
		return selectRegioncode;
	}

	public void setSelectRegioncode(String selectRegioncode) {
		this.selectRegioncode = selectRegioncode;
	}

	public String getSelectRegionname() {
		return selectRegionname;
	}

	public void setSelectRegionname(String selectRegionname) {
		this.selectRegionname = selectRegionname;
	}

    private String mAddr = "";// addrStr
	
    private double longitude = 0.0;
    private double latitude = 0.0;
    private String mStreet = "";
    /**
     * Public, and filled only by setLocationInfo when the fix has a street. With no street, an
     * older value is kept, and a null fix sets it back to null.
     */
    public String addressDetail;// [区域名][街道名][街道门牌号码]
    private String mPrice = null;
    private CoordsPoint mPoint;
    private String provinceId;
    
    
	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public CoordsPoint getPoint() {
		return mPoint;
	}

	public CoordsPoint setPoint(double x, double y) {
		mPoint = new CoordsPoint(x, y);
		return mPoint;
	}

	@Override
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public String getStreet() {
		return mStreet;
	}

	public void setLocationInfo(BDLocation mapPoint) {
		if (mapPoint != null) {
			// A zero reading counts as missing, so a fix at exactly 0 longitude or latitude keeps
			// the previous coordinate.
			if (mapPoint.getLongitude() != 0) {
				longitude = mapPoint.getLongitude();
			}
			if (mapPoint.getLatitude() != 0) {
				latitude = mapPoint.getLatitude();
			}

			if (!TextUtils.isEmpty(mapPoint.getProvince())) {
				mProvince = mapPoint.getProvince();
			}
			if (!TextUtils.isEmpty(mapPoint.getCity())) {
				cityname = mapPoint.getCity();
			}
			if (!TextUtils.isEmpty(mapPoint.getAddrStr())) {
				mAddr = mapPoint.getAddrStr();
			}
			if (!TextUtils.isEmpty(mapPoint.getDistrict())) {
				districtname = mapPoint.getDistrict();
			}
			if (!TextUtils.isEmpty(mapPoint.getStreet())) {
				// With district "D", street "S" and an empty street number, addressDetail becomes
				// "DS". The district used is the fix's own, not the stored districtname.
				mStreet = mapPoint.getStreet();
				// This is built only when a street is present, from the parts of this fix; a
				// missing part adds nothing.
				addressDetail = (TextUtils.isEmpty(mapPoint.getDistrict()) ? "" : mapPoint.getDistrict()) + mStreet
						+ (TextUtils.isEmpty(mapPoint.getStreetNumber()) ? "" : mapPoint.getStreetNumber());
			}

		} else {
			// This branch leaves citycode, districtcode, the select* fields, provinceId, mPrice
			// and mPoint unchanged.
			longitude = 0.0;
			latitude = 0.0;

			mProvince = "";
			cityname = "";
			mAddr = "";
			districtname = "";
			mStreet = "";
			addressDetail = null;
		}

	}

	public String getProvince() {
		return mProvince;
	}

	public String getAddr() {
		return mAddr;
	}

	/**
	 * Returns true when StringUtils.isEmpty holds for the province or the city name; the district,
	 * street and codes are not checked.
	 */
	public boolean isEmpty() {
		if (StringUtils.isEmpty(mProvince) || StringUtils.isEmpty(cityname)) {
			return true;
		}

		return false;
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

	public String getDistrictcode() {
		return districtcode;
	}

	public void setDistrictcode(String districtcode) {
		this.districtcode = districtcode;
	}

	public String getDistrictname() {
		return districtname;
	}

	public void setDistrictname(String districtname) {
		this.districtname = districtname;
	}

	/**
	 * getmProvince, getmAddr and getmStreet read the same fields as getProvince, getAddr and
	 * getStreet.
	 */
	public String getmProvince() {
		return mProvince;
	}

	public void setmProvince(String mProvince) {
		this.mProvince = mProvince;
	}

	public String getmAddr() {
		return mAddr;
	}

	public void setmAddr(String mAddr) {
		this.mAddr = mAddr;
	}

	public String getmStreet() {
		return mStreet;
	}

	public void setmStreet(String mStreet) {
		this.mStreet = mStreet;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
		
	}
	public String getProvinceId() {
		return this.provinceId;
	}

}
