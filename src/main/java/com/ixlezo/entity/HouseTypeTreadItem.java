/*
 * Holds one room type's transaction statistics: the room label, its price rows, a record count, an
 * area band, a ratio and analysis entries, each with a plain getter and setter.
 */
package com.ixlezo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 各房型成交统计 
 */
public class HouseTypeTreadItem implements Serializable {
    private String room;
    // 户型数据
    private List<HouseTypePriceItem> rows;
    // 数量
    private int dataCount;
    //面积段
    private String step;
    // 百分比
    private double ratio;
    //分析数据
    private List<AnalysisItemData> analysisItemList;
    public String getRoom() {
        return room;
    }
    public void setRoom(String room) {
        this.room = room;
    }
    /**
     * Returns the stored list itself, which is null until setRows runs; getAnalysisItemList
     * behaves the same way.
     */
    public List<HouseTypePriceItem> getRows() {
        return rows;
    }
    public void setRows(List<HouseTypePriceItem> rows) {
        this.rows = rows;
    }
    /**
     * The setter does no range check, so ratio holds whatever value it was last given.
     */
    public double getRatio() {
        return ratio;
    }
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
    public String getStep() {
        return step;
    }
    public void setStep(String step) {
        this.step = step;
    }
    public int getDataCount() {
        return dataCount;
    }
    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }
    public List<AnalysisItemData> getAnalysisItemList() {
        return analysisItemList;
    }
    public void setAnalysisItemList(List<AnalysisItemData> analysisItemList) {
        this.analysisItemList = analysisItemList;
    }
    
    
}
