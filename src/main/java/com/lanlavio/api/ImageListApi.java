/*
 * Declares loadImages, which takes request parameters and delivers an ImageListInfo to a
 * ResultCallback.
 */
package com.lanlavio.api;

import cn.ixrelia.creprice.basic.entity.ImageListInfo;

import com.lanlavio.callback2.ResultCallback;

import java.util.Map;

public interface ImageListApi {
    void loadImages(Map<String, String> params, ResultCallback<ImageListInfo> callback);
}
