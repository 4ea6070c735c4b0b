package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 分析图表的一个数据点
 */
public class AnalysisItemData implements Serializable {

    private String month;
    private double data;
    private double value;
    private int count;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public double getData() {
        return data;
    }

    public void setData(double data) {
        this.data = data;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
