package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 一张图片
 */
public class ImageEntity implements Serializable {

    private String imageUrl;
    private String imageType;
    private String createTime;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
