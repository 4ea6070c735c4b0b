package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 表格：说明及各行
 */
public class DrawTableEntity implements Serializable {

    private String mMessage;
    private ArrayList<DrawRowEntity> mRowList = new ArrayList<DrawRowEntity>();

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public ArrayList<DrawRowEntity> getmRowList() {
        return mRowList;
    }
}
