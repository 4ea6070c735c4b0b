package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 图表数据点的标注；unit 是标注文字的格式
 */
public class MpRemarkEntity implements Serializable {

    private String unit;
    private boolean circle;

    public MpRemarkEntity(String unit, boolean circle) {
        this.unit = unit;
        this.circle = circle;
    }

    public String getUnit() {
        return unit;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }
}
