/*
 * Serializable summary of a user's counts and value as five int fields, each with a plain getter
 * and setter, plus a static accessor for the serial version constant.
 */
package com.lib.entity;

import java.io.Serializable;

/**
 * 用户汇总信息
 */
public class UserSummaryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int houseCountLease;        // 委托出租个数
    private int houseCountForsale;        // 委托出售个数
    /**
     * Held as an int, so a caller with a fractional value must round or truncate it before calling
     * the setter.
     */
    private int marketValue;            // 市场价值
    private int collectionCount;        // 收藏个数
    /**
     * Reads 0 until its setter runs, like every int field here.
     */
    private int propertyCount;

    public int getHouseCountLease() {
        return houseCountLease;
    }

    public void setHouseCountLease(int houseCountLease) {
        this.houseCountLease = houseCountLease;
    }


    public int getHouseCountForsale() {
        return houseCountForsale;
    }

    public void setHouseCountForsale(int houseCountForsale) {
        this.houseCountForsale = houseCountForsale;
    }


    public int getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(int marketValue) {
        this.marketValue = marketValue;
    }


    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }


    public int getPropertyCount() {
        return propertyCount;
    }

    public void setPropertyCount(int propertyCount) {
        this.propertyCount = propertyCount;
    }

    /**
     * Returns the fixed serialVersionUID constant of 1, which does not depend on any instance's
     * data.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
