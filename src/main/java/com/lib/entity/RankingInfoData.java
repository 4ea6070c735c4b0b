/*
 * Serializable holder for one ranked item: nine String fields and two independent boolean flags,
 * each behind a plain getter and setter, plus a public int index that callers read and write
 * directly. The accessors only store and return values and never validate or convert them, so
 * prices stay as strings.
 */
package com.lib.entity;

import java.io.Serializable;

public class RankingInfoData implements Serializable {

    /**
     * Fixed at 1, so serialized instances stay readable across builds as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String mKey = null;
    private String mCode = null;
    private String mPrice = null;
    private String mLike = null;
    private String mLink = null;
    /**
     * 选中状态
     */
    private boolean mChecked = false;
    /**
     * Kept apart from mChecked; setting one flag never changes the other.
     */
    private boolean mSelected = false;
    /**
     * Public with no accessor, so callers set it directly; it starts at 0.
     */
    public int mIndex = 0;

    private String rentprice;
    private String saleprice;
    private String month;
    private String mRpn=null;

    public String getmRpn() {
        return mRpn;
    }

    public void setmRpn(String mRpn) {
        this.mRpn = mRpn;
    }

    public String getRentprice() {
        return rentprice;
    }

    public void setRentprice(String rentprice) {
        this.rentprice = rentprice;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    @Override
    public String toString() {
        // Lists only the five m-prefixed string fields; the rent, sale, month and mRpn values,
        // both flags and the index are left out of the text.
        return "CprItemEntity [mKey=" + mKey + ", mCode=" + mCode + ", mPrice="
                + mPrice + ", mLike=" + mLike + ", mLink=" + mLink + "]";
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }

    public String getmKey() {
        return mKey;
    }

    public void setmKey(String mKey) {
        this.mKey = mKey;

    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public String getmPrice() {
        return mPrice;
    }

    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getmLike() {
        return mLike;
    }

    public void setmLike(String mLike) {
        this.mLike = mLike;
    }

    public String getmLink() {
        return mLink;
    }

    public void setmLink(String mLink) {
        this.mLink = mLink;
    }


}
