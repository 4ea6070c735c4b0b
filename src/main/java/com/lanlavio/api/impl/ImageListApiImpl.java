/*
 * Loads an image list over NetController: a 2xx body, a bare JSON array, is deserialized into
 * ImageInfo2 items and wrapped in a new ImageListInfo before reaching the callback.
 */
package com.lanlavio.api.impl;

import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.entity.ImageInfo2;
import cn.ixrelia.creprice.basic.entity.ImageListInfo;
import cn.ixrelia.creprice.basic.util.GsonUtil;

import com.google.gson.reflect.TypeToken;
import com.lanlavio.api.ImageListApi;
import com.lanlavio.callback2.ResultCallback;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * 图库列表：响应解析为 ArrayList<ImageInfo2>。
 */
public class ImageListApiImpl implements ImageListApi {

    @Override
    public void loadImages(Map<String, String> params, final ResultCallback<ImageListInfo> callback) {
        OkHttpRequest request = new OkHttpRequest("https://api.house-data.example/csfc/v2/ha/images", params, 0);
        NetController.getInstance().execute(request.build(), new StatusCallback() {
            @Override
            public void onError(int code, String s) {
                callback.onError(ApiResponseParser.toErrorInfo(code, s));
            }

            @Override
            public void onResponse(int code, String response) {
                // Non-2xx statuses arrive as onSuccess(null) with no error info, so every
                // onSuccess handler here must accept a null ImageListInfo.
                if (code < 200 || code > 299) {
                    callback.onSuccess(null);
                    return;
                }
                try {
                    // The TypeToken keeps the generic element type that erasure would drop, so
                    // Gson builds ImageInfo2 objects rather than generic maps.
                    java.lang.reflect.Type t = new TypeToken<ArrayList<ImageInfo2>>() {}.getType();
                    ArrayList<ImageInfo2> items = (ArrayList<ImageInfo2>) GsonUtil.fromJsonType(response, t);

                    ImageListInfo resultInfo = new ImageListInfo();
                    resultInfo.setItems(items);
                    callback.onSuccess(resultInfo);
                } catch (Exception e) {
                    // A body that is not a JSON array of image objects, or an exception thrown by
                    // onSuccess, ends here as onError with the status code and message.
                    e.printStackTrace();
                    callback.onError(ApiResponseParser.toErrorInfo(code, e.getMessage()));
                }
            }
        });
    }
}
