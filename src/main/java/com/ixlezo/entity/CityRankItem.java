package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 城市排行的一项
 */
public class CityRankItem implements Serializable {

    private String cityCode;
    private String cityName;
    private double data;
    private double lat;
    private double lon;
    private int saleCount;
    private int rentCount;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public double getData() {
        return data;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public int getRentCount() {
        return rentCount;
    }
}
