/*
 * Holds one housing analysis result as a serializable bean: a housing count with its unit, a trade
 * count held as text with its own unit, a general unit, a list of per-item rows, and a merge name
 * and code. Every member is a plain accessor with no checks or defaults, so the reference fields
 * start as null and haCount starts as 0.
 */
package com.ixlezo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 房源分析数据
 */
public class AnalysisResult implements Serializable{
    private int haCount; //房源数量
    private String haUnit; //房源数量单位
    /**
     * setRows stores the list it is given, and getRows returns that same list, so a change made
     * through either side shows up on the other.
     */
    private List<AnalysisItemData> rows;
    private String tradeCount; //成交数量
    private String tradeUnit; //成交数量单位
    private String unit; //单位
    
    public void setHaCount(int haCount) {
        this.haCount = haCount;
    }
    public int getHaCount() {
        return haCount;
    }
    public void setHaUnit(String haUnit) {
        this.haUnit = haUnit;
    }
    public String getHaUnit() {
        return haUnit;
    }
    public void setRows(List<AnalysisItemData> rows) {
        this.rows = rows;
    }
    public List<AnalysisItemData> getRows() {
        return rows;
    }
    public void setTradeCount(String tradeCount) {
        this.tradeCount = tradeCount;
    }
    public String getTradeCount() {
        return tradeCount;
    }
    public void setTradeUnit(String tradeUnit) {
        this.tradeUnit = tradeUnit;
    }
    public String getTradeUnit() {
        return tradeUnit;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
    public String getUnit() {
        return unit;
    }

    private String mergeName;
    private String mergeCode;

    public String getMergeName() {
        return mergeName;
    }

    public void setMergeName(String mergeName) {
        this.mergeName = mergeName;
    }

    public void setMergeCode(String mergeCode) {
        this.mergeCode = mergeCode;
    }
}
