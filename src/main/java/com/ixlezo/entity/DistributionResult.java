package com.ixlezo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分布图表数据
 */
public class DistributionResult implements Serializable {

    private double len;
    private double max;
    private double min;
    private String unit;
    private List<DistributionItemData> rows;

    public void setLen(double len) {
        this.len = len;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<DistributionItemData> getRows() {
        return rows;
    }

    public void setRows(List<DistributionItemData> rows) {
        this.rows = rows;
    }
}
