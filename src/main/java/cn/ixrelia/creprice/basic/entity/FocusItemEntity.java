package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 一条收藏
 */
public class FocusItemEntity implements Serializable {

    public String collectType;
    public String title;
    public String queryJson;
}
