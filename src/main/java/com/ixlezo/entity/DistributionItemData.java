package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 分布图表的一段
 */
public class DistributionItemData implements Serializable {

    private String step;
    private double data;

    public void setStep(String step) {
        this.step = step;
    }

    public void setData(double data) {
        this.data = data;
    }
}
