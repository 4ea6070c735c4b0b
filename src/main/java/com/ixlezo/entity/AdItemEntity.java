package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 广告
 */
public class AdItemEntity implements Serializable {

    private int id;
    private String content;
    private String imageUrl;
    private String linkURL;
    /** 广告最多显示的次数 */
    private int defaultViewCount;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public int getDefaultViewCount() {
        return defaultViewCount;
    }
}
