/*
 * Groups coordinates, city and region codes, a haid and haname, a radius and price settings into
 * one object. getLocation packs longitude, latitude and distance into one pipe-separated string.
 * The city and region setters lowercase their codes, so later comparisons see a single case.
 * Several fields start with non-zero defaults, and clone gives a field-by-field copy that callers
 * can adjust.
 */
package com.belvetra.housekeeper.entity;

import com.lib.util.Util;

import java.io.Serializable;

public class BasicInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults apply to each new instance: producttype 11, distance 1000 and pricetype 2, so a
	 * caller that never sets them still reads these values.
	 */
	private int producttype = 11;
	private double longitude;// 东经
	private double latitude;// 北纬
	private String addr;
	private String citycode;// 城市代码
	private String cityname;// 新房城市名称
	private String regioncode;// 区域CODE
	private String regionname;// 区域名称
	private String haid;// 楼盘id
	private String haname;// 楼盘名称
	private int distance = 1000;
	private String level;
	private String content;
	private String houseid;
	private int secondflag;
	// 新房特有另加
	private double bdlongitude;
	private double bdlatitude;
	private int pricetype = 2;// 1周均价2月均价3租金
	private int housingflag = 0;
	
	private String halocation;//只针对楼盘
	
	/**
	 * Because the field is named isHa, the accessors are isHa and setHa, so bean-based tools see a
	 * property called ha, not isHa.
	 */
	private boolean isHa;// 区别最近交易和楼盘动态页面获取位置点需要      ----针对的天地图
	private String haFJlocation;//  针对的天地图位置点
	

	public boolean isHa() {
		return isHa;
	}

	public void setHa(boolean isHa) {
		this.isHa = isHa;
	}

	public String getHaFJlocation() {
		return haFJlocation;
	}

	public void setHaFJlocation(String haFJlocation) {
		this.haFJlocation = haFJlocation;
	}
	public String getHalocation() {
		return halocation;
	}
	public void setHalocation(String halocation) {
		this.halocation = halocation;
	}

	public int getSecondflag() {
		return secondflag;
	}

	public void setSecondflag(int secondflag) {
		this.secondflag = secondflag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHouseid() {
		return houseid;
	}

	public void setHouseid(String houseid) {
		this.houseid = houseid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getProducttype() {
		return producttype;
	}

	public void setProducttype(int producttype) {
		this.producttype = producttype;
	}

	public double getBdlongitude() {
		return bdlongitude;
	}

	public void setBdlongitude(double bdlongitude) {
		this.bdlongitude = bdlongitude;
	}

	public double getBdlatitude() {
		return bdlatitude;
	}

	public void setBdlatitude(double bdlatitude) {
		this.bdlatitude = bdlatitude;
	}

	/**
	 * Joins the fields with '|' using Double's string form: longitude 120.5, latitude 30.25 and
	 * the default distance give 120.5|30.25|1000, while unset coordinates give 0.0|0.0|1000.
	 */
	public String getLocation() {
		return longitude + "|" + latitude + "|" + distance;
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

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		// Non-empty codes are lowercased with the default locale, so SH becomes sh; values that
		// Util.isEmpty treats as empty are stored as given.
		this.citycode = !Util.isEmpty(citycode) ? citycode.toLowerCase()
				: citycode;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getRegioncode() {
		return regioncode;
	}

	public void setRegioncode(String regioncode) {
		// Same lowercasing rule as setCitycode, applied to the region code.
		this.regioncode = !Util.isEmpty(regioncode) ? regioncode.toLowerCase()
				: regioncode;
	}

	public String getRegionname() {
		return regionname;
	}

	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}

	public String getHaid() {
		return haid;
	}

	public void setHaid(String haid) {
		this.haid = haid;
	}

	public String getHaname() {
		return haname;
	}

	public void setHaname(String haname) {
		this.haname = haname;
	}

	public int getPricetype() {
		return pricetype;
	}

	public void setPricetype(int pricetype) {
		this.pricetype = pricetype;
	}

	public int getHousingflag() {
		return housingflag;
	}

	public void setHousingflag(int housingflag) {
		this.housingflag = housingflag;
	}

	/**
	 * desc:距离
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * desc:距离
	 * 
	 * @param distance
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	// 重写clone方法  
    public Object clone() {
        BasicInfo o = null;  
        try {  
            // BasicInfo implements Cloneable and extends Object directly, so this copy succeeds;
            // primitives are copied by value and the String fields share references with the
            // original.
            o = (BasicInfo) super.clone();  
        } catch (CloneNotSupportedException e) {
        	e.printStackTrace();
        }  
        return o;  
    }  
	
	/**
	 * The parameter shadows the housingflag field, so the stored flag is ignored: 0 selects the
	 * first unit string, and any other value, 1 or -1 alike, selects the second.
	 */
	public String getRealPriceUnit(int housingflag) {
		return housingflag == 0 ? "\u5143/m\u00b2"
				: "\u5143/\u6708/m\u00b2";
	}
}
