package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 街道（镇）排行的一项
 */
public class TownInfoItem implements Serializable {

    private String cityCode;
    private String distCode;
    private String distName;
    private String townCode;
    private String townName;
    private double data;
    private double like;
    private double link;
    private double lat;
    private double lon;
    private int saleCount;
    private int rentCount;

    public String getCityCode() {
        return cityCode;
    }

    public String getDistCode() {
        return distCode;
    }

    public String getDistName() {
        return distName;
    }

    public String getTownCode() {
        return townCode;
    }

    public String getTownName() {
        return townName;
    }

    public double getData() {
        return data;
    }

    public double getLike() {
        return like;
    }

    public double getLink() {
        return link;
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
