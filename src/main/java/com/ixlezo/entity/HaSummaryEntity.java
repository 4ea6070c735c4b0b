/*
 * Holds price statistics as text: a type label, the average, lowest and highest relative values,
 * city, district and new-home comparisons, a housing flag and a reason, each with plain accessors.
 */
package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 房价统计类
 */
public class HaSummaryEntity implements Serializable {
    /**
     * 类型
     */
    private String mType;

    private String mFold;// 相对 均价

    private String mMin;// 相对 最低价

    private String mMax;// 相对 最高价

    /**
     * Like the other comparison values, this is stored as a string, so numeric use requires
     * parsing first.
     */
    private String cityfold;

    private String distname;

    private String cityname;

    private String distfold;

    /**
     * Two accessor pairs, getmHousingFlag/setmHousingFlag and getHousingFlag/setHousingFlag, read
     * and write this same field, so a value set through one pair is seen through the other.
     */
    private int mHousingFlag;//  住所标志
    private String reason;
    private String newfold;

    public String getNewfold() {
        return newfold;
    }

    public void setNewfold(String newfold) {
        this.newfold = newfold;
    }

    /**
     * Includes only mType, mFold, mMin and mMax, leaving the city, district, flag, reason and
     * newfold values out of the text.
     */
    @Override
    public String toString() {
        return "HaSummaryEntity [mType=" + mType + ", mFold=" + mFold
                + ", mMin=" + mMin + ", mMax=" + mMax + "]";
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getmHousingFlag() {
        return mHousingFlag;
    }

    public void setmHousingFlag(int mHousingFlag) {
        this.mHousingFlag = mHousingFlag;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getDistname() {
        return distname;
    }

    public void setDistname(String distname) {
        this.distname = distname;
    }

    public String getCityfold() {
        return cityfold;
    }

    public void setCityfold(String cityfold) {
        this.cityfold = cityfold;
    }

    public String getDistfold() {
        return distfold;
    }

    public void setDistfold(String distfold) {
        this.distfold = distfold;
    }

    public int getHousingFlag() {
        return mHousingFlag;
    }

    public void setHousingFlag(int mHousingFlag) {
        this.mHousingFlag = mHousingFlag;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmFold() {
        return mFold;
    }

    public void setmFold(String mFold) {
        this.mFold = mFold;
    }

    public String getmMin() {
        return mMin;
    }

    public void setmMin(String mMin) {
        this.mMin = mMin;
    }

    public String getmMax() {
        return mMax;
    }

    public void setmMax(String mMax) {
        this.mMax = mMax;

    }
}
