/*
 * Serializable city record holding a short code jm and name, a district code and name, a function
 * type defaulting to "11", a housing flag defaulting to 0 and an optional list of DistrictInfo.
 * Most fields are public, so they can be read or set directly as well as through the accessors.
 */
package com.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CityInfo implements Serializable {

    public String distCode;
    public String distName;
    public String functionType = "11";

    public CityInfo() {

    }

    /**
     * Sets only jm and name; distCode, distName and distlist stay null.
     */
    public CityInfo(String jm, String name) {
        this.jm = jm;
        this.name = name;
    }

    public String getDistCode() {
        return distCode;
    }

    public void setDistCode(String distCode) {
        this.distCode = distCode;
    }

    public String getDistName() {
        return distName;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public String jm;
    public String name;
    /**
     * Null until setDistlist; the setter stores the caller's list itself, so later changes to that
     * list show here.
     */
    private ArrayList<DistrictInfo> distlist;
    public int housingFlag = 0;

    public String getJm() {
        return jm;
    }

    public void setJm(String jm) {
        this.jm = jm;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<DistrictInfo> getDistlist() {
        return distlist;
    }

    public void setDistlist(ArrayList<DistrictInfo> distlist) {
        this.distlist = distlist;
    }

    public int getHousingFlag() {
        return housingFlag;
    }

    public void setHousingFlag(int housingFlag) {
        this.housingFlag = housingFlag;
    }

}
