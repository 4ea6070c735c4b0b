package cn.ixrelia.creprice.basic.entity;

import cn.ixrelia.creprice.tmp.DrawDataEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 折线或柱状图：单位、有效性、取值范围、说明及数据点
 */
public class DrawPolyBarEntity implements Serializable {

    private String mUnit;
    private String mValid;
    private String mValidata;
    private String mMin;
    private String mMax;
    private String mMessage;
    private ArrayList<DrawDataEntity> mDataList = new ArrayList<DrawDataEntity>();

    public void setmUnit(String mUnit) {
        this.mUnit = mUnit;
    }

    public void setmValid(String mValid) {
        this.mValid = mValid;
    }

    public void setmValidata(String mValidata) {
        this.mValidata = mValidata;
    }

    public void setmMin(String mMin) {
        this.mMin = mMin;
    }

    public void setmMax(String mMax) {
        this.mMax = mMax;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public ArrayList<DrawDataEntity> getmDataList() {
        return mDataList;
    }

    public String getmUnit() {
        return mUnit;
    }
}
