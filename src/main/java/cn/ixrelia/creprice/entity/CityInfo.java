/*
 * Serializable city record holding a code in jm, a name, a province id, a district list, and
 * default and capital flags; functionType defaults to "11" and housingFlag to 0. jm, name,
 * functionType and housingFlag are public, so code can change them without going through the
 * setters.
 */
package cn.ixrelia.creprice.entity;

import java.io.Serializable;
import java.util.ArrayList;
import com.lib.entity.DistrictInfo;

/**
 * 城市简单数据结构
 */
public class CityInfo implements Serializable {

    /**
     * Public field, also reachable through getJm and setJm; both routes change the same value.
     */
    public String jm;
    public String name;
    public String functionType = "11";
    public int housingFlag = 0;
    //省份id
    private String provinceId;
    //下级行政区
    private ArrayList<DistrictInfo> distlist;

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * Defaults to false until setDefault is called.
     */
    private boolean isDefault;


    /**
     * Leaves jm and name null and keeps every field default.
     */
    public CityInfo() {
    }

    /**
     * Sets only jm and name; the province id, district list and both flags keep their defaults.
     */
    public CityInfo(String code, String city) {
        this.jm = code;
        this.name = city;
    }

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

    /**
     * setIsCapital and setCapital both write this flag, which starts false.
     */
    private boolean isCapital = false;

    public void setIsCapital(boolean isCapital) {
        this.isCapital = isCapital;
    }

    public boolean isCapital() {
        return isCapital;
    }

    public void setCapital(boolean capital) {
        isCapital = capital;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceId() {
        return provinceId;
    }
}
