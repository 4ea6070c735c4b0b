package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 地图底部的价格卡片；housingFlag 0 为二手房，1 为租金
 */
public class CardItem implements Serializable {

    private int housingFlag;
    private String addr;
    private int distance;
    private String price;
    private int producttype;

    public CardItem(int housingFlag) {
        this.housingFlag = housingFlag;
    }

    public int getHousingFlag() {
        return housingFlag;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getProducttype() {
        return producttype;
    }

    public void setProducttype(int producttype) {
        this.producttype = producttype;
    }
}
