package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 房源的一张图片
 */
public class HouseImageEntity implements Serializable {

    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
