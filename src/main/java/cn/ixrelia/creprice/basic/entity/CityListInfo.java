package cn.ixrelia.creprice.basic.entity;

import com.ixlezo.entity.ProvinceInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市列表：按省份分组
 */
public class CityListInfo implements Serializable {

    private ArrayList<ProvinceInfo> items;

    public ArrayList<ProvinceInfo> getItems() {
        return items;
    }
}
