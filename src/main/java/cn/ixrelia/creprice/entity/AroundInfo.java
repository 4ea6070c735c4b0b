/*
 * Serializable wrapper around one ArrayList of AroundItem; the getter hands back the stored list
 * itself.
 */
package cn.ixrelia.creprice.entity;

import java.io.Serializable;
import java.util.ArrayList;
import com.ixlezo.entity.AroundItem;

/**
 * 周边楼盘
 */
public class AroundInfo implements Serializable {
    /**
     * Null until setAroundItems is called.
     */
    private ArrayList<AroundItem> aroundItems;

    public ArrayList<AroundItem> getAroundItems() {
        return aroundItems;
    }

    public void setAroundItems(ArrayList<AroundItem> aroundItems) {
        this.aroundItems = aroundItems;
    }
}
