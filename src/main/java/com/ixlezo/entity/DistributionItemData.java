package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 分布图表的一段
 */
public class DistributionItemData implements Serializable {

    private String step;
    private double data;

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public double getData() {
        return data;
    }

    public void setData(double data) {
        this.data = data;
    }
}
