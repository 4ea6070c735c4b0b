package cn.ixrelia.creprice.basic.entity;

import com.lib.entity.HouseInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 房源列表
 */
public class HouseListInfo implements Serializable {

    private int page;
    private int pageSize;
    private int totalSize;
    private ArrayList<HouseInfo> houseInfos;

    public void setPage(int page) {
        this.page = page;
    }


    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }


    public void setHouseInfos(ArrayList<HouseInfo> houseInfos) {
        this.houseInfos = houseInfos;
    }


    public ArrayList<HouseInfo> getHouseInfos() {
        return houseInfos;
    }
}
