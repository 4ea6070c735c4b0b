package com.ixlezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 周边的一类配套（type 为类别，如公交、学校），带该类的小区或站点列表
 */
public class AroundItem implements Serializable {

    private String type;
    private String name;
    private int total;
    private ArrayList<HaInfo> items;

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<HaInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<HaInfo> items) {
        this.items = items;
    }
}
