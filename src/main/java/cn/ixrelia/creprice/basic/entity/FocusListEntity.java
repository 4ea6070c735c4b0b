package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收藏列表，按页取
 */
public class FocusListEntity implements Serializable {

    private ArrayList<FocusItemEntity> items = new ArrayList<FocusItemEntity>();
    private int pageNo;
    private int total;

    public ArrayList<FocusItemEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<FocusItemEntity> items) {
        this.items = items;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
