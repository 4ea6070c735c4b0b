package com.ixlezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 小区列表。JSON 接口给出 items 及分页、isBuy、avgPrice；XML 接口给出 status、dataInfo、info。
 */
public class HaListInfo implements Serializable {

    private String status;
    private String dataInfo;
    private String info;
    private int page;
    private int pageSize;
    private int totalSize;
    private boolean isBuy;
    /** 列表小区的均价 */
    private double avgPrice;
    private ArrayList<HaInfo> items;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public ArrayList<HaInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<HaInfo> items) {
        this.items = items;
    }
}
