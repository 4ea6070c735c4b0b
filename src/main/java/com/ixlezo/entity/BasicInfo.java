/*
 * Carries the location and selection context of one query as a serializable, cloneable bean:
 * coordinates in two forms, city, region, board and town codes and names, housing and price
 * settings, a search distance and several flags. Most members are plain accessors, but a few
 * derive values: setCityCode normalises case, getLocation, getGps and getLocation2 build strings
 * from the coordinates, and getRealPriceUnit picks a price unit from a type position. clone gives
 * a copy that can be changed without touching the source object.
 */
package com.ixlezo.entity;

import cn.ixrelia.creprice.basic.util.Util;

import java.io.Serializable;

/**
 * 一些基本信息
 */
public class BasicInfo implements Serializable, Cloneable{
	/* 产品类型 */
	private int producttype = 11; // 产品类型
	/* 地理位置 */
	private double longitude; // 地理经度
	private double latitude; // 地理纬度

	/**
	 * The bdlongitude and bdlatitude pair is stored apart from longitude and latitude, and none of
	 * the derived location strings read it, so setting only this pair leaves getLocation and
	 * getGps unchanged.
	 */
	private double bdlongitude; // 百度经度
	private double bdlatitude; // 百度纬度
	
	private String gps;                      // 经纬度字符串
	/* 区域位置信息 */
	private String addr;
	/* 城市名称编码 */
	private String cityCode;
	private String cityName;
	/* 区域编码 */
	private String regioncode; // 划片
	private String regionname;
	
	/**
	 * setRegioncode does not touch this copy, so it changes only through setRegioncode_copy and
	 * can differ from regioncode.
	 */
	private String regioncode_copy; //划片拷贝
	
	/* 板块 */
	private String haid;
	private String haname;
	
	private String townCode;  //镇code
	private String towname;   //镇名称
	/* 楼盘信息 */
	private int pricetype = 1;
	private int housingflag = 0;
	private String haFJlocation; // 首页记录楼盘的附近detail

	private String halocation;
	private int secondflag;
	private String content;
	private String summaryType;
	
	private String houseid;
	/*精确位置等级*/
	private String level;
	/**
	 * 
	 * 出售，出租，新房
	 */
	private int housingTypePos;
	
	private boolean isHa;
	
	private String price;
	
	private String provinceId;
	
	private String coordtype; 
	
	/**
	 * isCity and isSupply start as true, while the other boolean flags start as false; a new
	 * object and any clone of it keep these values until a setter changes them.
	 */
	private  boolean isCity = true;
	
	private boolean isCapitalCity;
	
	private boolean isSupply = true;


	public boolean isSupply() {
		return isSupply;
	}


	public void setSupply(boolean isSupply) {
		this.isSupply = isSupply;
	}


	public boolean isCity() {
		return isCity;
	}


	public void setCity(boolean isCity) {
		this.isCity = isCity;
	}

	/**
	 * 判断用户选择的是否是直辖市
	 * @return
	 */
	public boolean isCapitalCity() {
		return isCapitalCity;
	}


	public void setCapitalCity(boolean isCapitalCity) {
		this.isCapitalCity = isCapitalCity;
	}
	
	/**
	 * distance starts at 1000 and becomes the third part of getLocation, so a new object with
	 * coordinates but no distance set yields a string ending in 1000.
	 */
	private int distance = 1000;


	public String getRegioncode_copy() {
		return regioncode_copy;
	}


	public void setRegioncode_copy(String regioncode_copy) {
		this.regioncode_copy = regioncode_copy;
	}
	
	public int getHousingTypePos() {
		return housingTypePos;
	}

	public void setHousingTypePos(int housingTypePos) {
		this.housingTypePos = housingTypePos;
	}

	/**
	 * setIsHa and setHa both write the same isHa field, so a call to either one gives the same
	 * result.
	 */
	public void setIsHa(boolean isHa) {
		this.isHa = isHa;
	}
	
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
	 * Joins longitude, latitude and distance with pipes. For example, longitude 121.47, latitude
	 * 31.23 and the default distance give 121.47|31.23|1000. Java prints a whole double with a
	 * trailing .0, so an unset coordinate appears as 0.0.
	 */
	public String getLocation() {
		return longitude + "|" + latitude + "|" + distance;
	}
	
	/**
	 * Builds its text on each call from longitude and latitude, not from the gps field, so 121.47
	 * and 31.23 give 121.47,31.23. getLocation2 returns the same text.
	 */
	public String getGps(){
		return longitude + "," + latitude;
	}	
	
	public String getLocation2() {
		return longitude + "," + latitude;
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

	public String getCityCode() {
		return cityCode;
	}

	/**
	 * Values that Util.isBlankValue accepts are stored as given. Every other value is
	 * lower-cased, so "SH" is stored as "sh".
	 */
	public void setCityCode(String cityCode) {
		this.cityCode = !Util.isBlankValue(cityCode)?cityCode.toLowerCase():cityCode;
	}
	

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getRegioncode() {
		return regioncode;
	}
 
	public void setRegioncode(String regioncode) {
		this.regioncode = regioncode;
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

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Makes a shallow copy through Object.clone. Every field is a primitive or a String, so the
	 * copy shares nothing that can be changed in place. Because the class implements Cloneable,
	 * Object.clone does not throw here; if it did, the trace would be printed and null returned.
	 */
	@Override
	public Object clone() {
		BasicInfo copy = null;
		try{
			copy = (BasicInfo)super.clone();
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}

	public String getPrice() {
		return price;
	}


	public void setPrice(String price) {
		this.price = price;
	}


	public String getProvinceId() {
		return provinceId;
	}


	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}


	public String getCoordtype() {
		return coordtype;
	}


	public void setCoordtype(String coordtype) {
		this.coordtype = coordtype;
	}

	public String getTownCode() {
		return townCode;
	}


	public void setTownCode(String townCode) {
		this.townCode = townCode;
	}


	public String getTowname() {
		return towname;
	}


	public void setTowname(String towname) {
		this.towname = towname;
	}


	public String getSummaryType() {
		return summaryType;
	}


	public void setSummaryType(String summaryType) {
		this.summaryType = summaryType;
	}


	/**
	 * htmlview 价格后面的单位
	 * @param housingTypePos 0 为出售单位，其他为出租单位
	 * @return
	 */
	public String getRealPriceUnit(int housingTypePos){
        String price = "";
        // Reads the argument rather than the housingTypePos field. Only 0 gives the
        // per-square-metre sale unit. Both 25 and every other value, for example 1, give the same
        // monthly per-square-metre unit.
        switch (housingTypePos) {
            case 0:
            	price = "元/m²";
                break;
            case 25:
            	price =  "元/月/m²";
                break;
            default:
            	price =  "元/月/m²";
               break;
        }
        return price;
    }

	/**
	 * Both flags start as false. The class only stores them and does not read them in any of its
	 * own methods.
	 */
	private boolean mergeDist;
	private boolean switchType;

	public boolean isMergeDist() {
		return mergeDist;
	}

	public void setMergeDist(boolean mergeDist) {
		this.mergeDist = mergeDist;
	}

	public boolean isSwitchType() {
		return switchType;
	}

	public void setSwitchType(boolean switchType) {
		this.switchType = switchType;
	}
}
