package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 搜索结果及搜索历史的一项
 */
public class SearchHaEntity implements Serializable {

    private String cityid;
    private String cityname;
    private String regionid;
    private String regionname;
    private String townCode;
    private String townName;
    private String haid;
    private String haname;
    private String haClCode;
    private String haPropType;
    private String propTypeCode;
    private String propTypeName;
    private String mainStreet;
    private String address;
    private double longitude;
    private double latitude;
    private int flag;

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getRegionid() {
        return regionid;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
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

    public String getHaClCode() {
        return haClCode;
    }

    public void setHaClCode(String haClCode) {
        this.haClCode = haClCode;
    }

    public String getHaPropType() {
        return haPropType;
    }

    public void setHaPropType(String haPropType) {
        this.haPropType = haPropType;
    }

    public void setPropTypeCode(String propTypeCode) {
        this.propTypeCode = propTypeCode;
    }

    public void setPropTypeName(String propTypeName) {
        this.propTypeName = propTypeName;
    }

    public String getMainStreet() {
        return mainStreet;
    }

    public void setMainStreet(String mainStreet) {
        this.mainStreet = mainStreet;
    }

    public String getAddress() {
        return address;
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

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
