package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 图表段：标题，及表格或折线（柱状）图
 */
public class DrawSectionEntity implements Serializable {

    private String mCaption;
    private DrawTableEntity mDrawTable;
    private DrawPolyBarEntity mDrawPolyBar;

    public void setmCaption(String mCaption) {
        this.mCaption = mCaption;
    }


    public void setmDrawTable(DrawTableEntity mDrawTable) {
        this.mDrawTable = mDrawTable;
    }


    public void setmDrawPolyBar(DrawPolyBarEntity mDrawPolyBar) {
        this.mDrawPolyBar = mDrawPolyBar;
    }


    public DrawTableEntity getmDrawTable() {
        return mDrawTable;
    }

    public DrawPolyBarEntity getmDrawPolyBar() {
        return mDrawPolyBar;
    }
}
