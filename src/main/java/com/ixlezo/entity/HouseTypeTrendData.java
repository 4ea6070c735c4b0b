package com.ixlezo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 各户型价格走势
 */
public class HouseTypeTrendData implements Serializable {

    private String unit;
    private List<HouseTypeTreadItem> rows;

    public String getUnit() {
        return unit;
    }

    public List<HouseTypeTreadItem> getRows() {
        return rows;
    }
}
