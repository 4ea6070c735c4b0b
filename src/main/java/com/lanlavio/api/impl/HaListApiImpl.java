/*
 * Runs the HA search request through NetController and maps the reply onto the ResultCallback:
 * transport errors and non-2xx bodies become onError, and a 2xx body is deserialized by GsonUtil
 * into HaListInfo.
 */
package com.lanlavio.api.impl;

import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import com.ixlezo.entity.HaListInfo;
import cn.ixrelia.creprice.basic.util.GsonUtil;

import com.lanlavio.api.HaListApi;
import com.lanlavio.callback2.ResultCallback;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;

import java.util.Map;

public class HaListApiImpl implements HaListApi {
    @Override
    public void loadHaList(Map<String, String> param, final ResultCallback<HaListInfo> callback) {
        // This method adds no keys to param and removes none; the map is handed to the request as
        // passed in.
        OkHttpRequest request = new OkHttpRequest("https://api.house-data.example/csfc/v2/ha/search", param, 0);
        NetController.getInstance().execute(request.build(), new StatusCallback() {
            @Override
            public void onError(int code, String msg) {
                // Transport failures carry the status code and message straight into the error
                // info.
                callback.onError(ApiResponseParser.toErrorInfo(code, msg));
            }

            @Override
            public void onResponse(int code, String response) {
                // A non-2xx status is parsed from the body into an error here, as the around
                // loader does. The image loaders instead report it as a null success.
                if (code < 200 || code > 299) {
                    callback.onError(ApiResponseParser.parseErrorGson(response));
                    return;
                }
                try {
                    // Deserialization failures, and any exception thrown by callback.onSuccess,
                    // are caught below and reported as onError with the status code and exception
                    // message.
                    HaListInfo info = GsonUtil.fromJson2(response, HaListInfo.class);
                    callback.onSuccess(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(ApiResponseParser.toErrorInfo(code, e.getMessage()));
                }
            }
        });
    }
}
