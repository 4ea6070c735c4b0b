package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 周边配套的一类（type）及其名称、数量
 */
public class AroundSummaryItem implements Serializable {

    private String type;
    private String name;
    private int total;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }
}
