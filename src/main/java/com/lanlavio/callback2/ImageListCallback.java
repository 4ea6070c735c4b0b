/*
 * Callback that delivers a list of ImageInfo2 items once they are loaded.
 */
package com.lanlavio.callback2;

import cn.ixrelia.creprice.basic.entity.ImageInfo2;

import java.util.ArrayList;

// 图片列表返回回调
public interface ImageListCallback {
    void onImagesLoaded(ArrayList<ImageInfo2> imageList);
}
