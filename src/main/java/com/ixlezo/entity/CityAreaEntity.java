/*
 * Serializable holder for an area entry made of three text fields, all null until set. toString
 * prints all three on one line under the label AreaEntity, for example AreaEntity [mValue=x,
 * mJm=null, mU=null].
 */
package com.ixlezo.entity;

import java.io.Serializable;

public class CityAreaEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mValue = null;// AreaName
    private String mJm = null;
    private String mU = null;

    public String getmValue() {
        return mValue;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    public String getmJm() {
        return mJm;
    }

    public void setmJm(String mJm) {
        this.mJm = mJm;
    }
    
    public String getmU() {
		return mU;
	}

	public void setmU(String mU) {
		this.mU = mU;
	}
    
    @Override
    public String toString() {
        return "AreaEntity [mValue=" + mValue + ", mJm=" + mJm + ", mU=" + mU + "]";
    }


}
