package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 区县信息
 */
public class DistrictInfo implements Serializable {

    private String distCode;
    private String distName;

    public DistrictInfo() {
    }

    public DistrictInfo(String distCode, String distName) {
        this.distCode = distCode;
        this.distName = distName;
    }

    public String getDistCode() {
        return distCode;
    }

    public String getDistName() {
        return distName;
    }
}
