package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 房源的一张图片
 */
public class HouseImageInfo implements Serializable {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
