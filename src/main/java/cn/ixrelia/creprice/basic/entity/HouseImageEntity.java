package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 房源的一张图片
 */
public class HouseImageEntity implements Serializable {

    private String imageUrl;
    private String imageType;
    private String createTime;
    private String imageUrlLarge;
    private String imageUrlMiddle;
    private String imageUrlBig;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setImageUrlLarge(String imageUrlLarge) {
        this.imageUrlLarge = imageUrlLarge;
    }

    public void setImageUrlMiddle(String imageUrlMiddle) {
        this.imageUrlMiddle = imageUrlMiddle;
    }

    public void setImageUrlBig(String imageUrlBig) {
        this.imageUrlBig = imageUrlBig;
    }
}
