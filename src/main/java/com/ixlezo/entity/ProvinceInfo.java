package com.ixlezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省份信息，城市列表的一级
 */
public class ProvinceInfo implements Serializable {

    private String provinceCode;
    private String provinceName;
    private ArrayList<CityInfo> citys;

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public ArrayList<CityInfo> getCitys() {
        return citys;
    }
}
