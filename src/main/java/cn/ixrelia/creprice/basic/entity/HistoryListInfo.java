package cn.ixrelia.creprice.basic.entity;

import com.lib.entity.EstateInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 估价历史列表
 */
public class HistoryListInfo implements Serializable {

    private int count;
    private String success;
    private String error;
    private ArrayList<EstateInfo> historylist = new ArrayList<EstateInfo>();

    public void setCount(int count) {
        this.count = count;
    }


    public void setSuccess(String success) {
        this.success = success;
    }


    public void setError(String error) {
        this.error = error;
    }


    public ArrayList<EstateInfo> getHistorylist() {
        return historylist;
    }


    public int getCount() {
        return count;
    }
}
