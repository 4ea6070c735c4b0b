package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 小区图片列表
 */
public class ImageListInfo implements Serializable {

    private ArrayList<ImageInfo2> items;

    public ArrayList<ImageInfo2> getItems() {
        return items;
    }

    public void setItems(ArrayList<ImageInfo2> items) {
        this.items = items;
    }
}
