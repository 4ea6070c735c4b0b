package com.ixlezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市信息；城市列表里每个城市带所属省份编号和区县列表
 */
public class CityInfo implements Serializable {

    private String cityCode;
    private String cityName;
    private String provinceId;
    private String distId;
    private String distName;
    private ArrayList<DistrictInfo> dists;
    /** 1 为省会城市 */
    private int isCapital;
    private boolean isDefault;
    public String functionType = "11";
    public int housingFlag = 0;

    public CityInfo() {
    }

    public CityInfo(String cityCode, String cityName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getDistId() {
        return distId;
    }

    public void setDistId(String distId) {
        this.distId = distId;
    }

    public String getDistName() {
        return distName;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }

    public ArrayList<DistrictInfo> getDists() {
        return dists;
    }

    public int getIsCapital() {
        return isCapital;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
