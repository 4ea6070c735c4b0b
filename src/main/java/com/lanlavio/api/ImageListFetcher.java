/*
 * Declares loadImageList, which takes a request parameter map and delivers an ImageListInfo to a
 * ResultCallback.
 */
package com.lanlavio.api;

import cn.ixrelia.creprice.basic.entity.ImageListInfo;

import com.lanlavio.callback2.ResultCallback;

import java.util.Map;

public interface ImageListFetcher {
    void loadImageList(Map<String, String> requestParams, ResultCallback<ImageListInfo> callback);
}
