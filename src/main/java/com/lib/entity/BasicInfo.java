/*
 * Serializable, cloneable holder for the current city, region and ha selection, the price, housing
 * and product types, and the positioning data of a query. Most members are plain accessors. The
 * logic lies in lowercasing the city code on set, flattening the positioning coordinates and
 * radius into strings, and a shallow clone. Defaults are pricetype 1, housingflag 0, producttype
 * 11 and distance 1000.
 */
package com.lib.entity;

import com.lib.util.Util;

import java.io.Serializable;

/**
 * 城市区域信息封装类
 */
public class BasicInfo implements Serializable, Cloneable {

    private String regioncode;
    private String citycode;
    private String cityname;
    private String regionname;
    private String haid;
    private String haname;
    private int pricetype = 1;
    private int housingflag = 0; // 0:二手房 1：租赁

    private String content;

    private int producttype = 11;
    private String houseid;
    private String level;

    private double bdlongitude;//百度地图的经度
    private double bdlatitude;//百度地图的纬度

    private double longitude; // 定位经度
    private double latitude; // 定位纬度
    private String addr;   //定位时详细地址
    /**
     * Sent as the third part of getLocation, and stays 1000 unless setDistance is called.
     */
    private int distance = 1000;  //经纬度范围

    private int secondflag;
    private String haFJlocation;

    private String halocation;

    /**
     * Written by both setIsHa and setHa, which do the same thing.
     */
    private boolean isHa;

    /**
     * Kept apart from regioncode: setRegioncode does not touch this copy, and it changes only
     * through its own accessors.
     */
    private String regioncode_copy;

    public String getRegioncode_copy() {
        return regioncode_copy;
    }

    public void setRegioncode_copy(String regioncode_copy) {
        this.regioncode_copy = regioncode_copy;
    }

    private int housingTypePos;

    public int getHousingTypePos() {
        return housingTypePos;
    }

    public void setHousingTypePos(int housingTypePos) {
        this.housingTypePos = housingTypePos;
    }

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
     * Joins the positioning coordinates and radius with pipes using Double.toString. Longitude
     * 121.5, latitude 31.2 and distance 1000 give "121.5|31.2|1000", and unset coordinates give
     * "0.0|0.0|1000".
     */
    public String getLocation() {
        return longitude + "|" + latitude + "|" + distance;
    }

    /**
     * Same coordinates without the radius, comma-separated, e.g. "121.5,31.2"; neither location
     * string reads the Baidu coordinates.
     */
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

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        // Values Util.isEmpty reports as empty are stored unchanged; anything else is lowercased
        // with the default locale, so "SH" becomes "sh".
        this.citycode = (Util.isEmpty(citycode) ? citycode : citycode.toLowerCase());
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

    @Override
    public Object clone() {
        BasicInfo o = null;
        try {
            o = (BasicInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * housingflag 0:二手房，1:租赁
     */
    public String getRealPriceUnit(int housingflag) {
        // Reads the argument, not the housingflag field: 0 gives the per-square-metre sale unit,
        // and any other value gives the per-month rent unit.
        return housingflag == 0 ? "元/m²" : "元/月/m²";
    }

}
