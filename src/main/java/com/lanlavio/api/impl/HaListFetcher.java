/*
 * Fetches the existing HA list from the ha/list endpoint and answers a ResultCallback when the
 * asynchronous request completes. Transport failures go to onError, a non-2xx status is reported
 * as onSuccess(null), and a 2xx body is parsed with Gson and then annotated. Each item is tagged
 * as existing and takes its longitude and latitude from its location string.
 */
package com.lanlavio.api.impl;

import com.ixlezo.entity.HaListInfo;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.GsonUtil;
import cn.ixrelia.creprice.basic.util.Util;

import com.lanlavio.callback2.ResultCallback;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;

import java.util.Map;

public class HaListFetcher implements com.lanlavio.api.HaListFetcher {
    @Override
    public void fetchHaList(Map<String, String> params, ResultCallback<HaListInfo> cb) {
        OkHttpRequest request= new OkHttpRequest("https://api.realty.example/csfc/v2/ha/list", params, 0);
        NetController.getInstance().enqueue(request.build(), new StatusCallback() {
            @Override
            public void onError(int code, String error) {
                cb.onError(ApiResponseParser.toErrorInfo(code, error));
            }

            @Override
            public void onResponse(int statusCode, String content) {
                // Any status outside 200..299, for example 404, is not treated as an error here:
                // the callback gets onSuccess(null), so callers must handle a null result.
                if (statusCode < 200 || statusCode > 299) {
                    cb.onSuccess(null);
                    return;
                }

                HaListInfo info = null;
                try {
                    info = GsonUtil.fromJson2(content, HaListInfo.class);
                    // Paging fields from the response envelope are copied onto the first item
                    // only; later items keep whatever the parser gave them.
                    if (info != null && info.getItems() != null && info.getItems().size() > 0) {
                        info.getItems().get(0).setPage(info.getPage());
                        info.getItems().get(0).setPageSize(info.getPageSize());
                        info.getItems().get(0).setTotalSize(info.getTotalSize());
                        for (int i = 0; i < info.getItems().size(); i++) {
                            info.getItems().get(i).setHa_type("ha.exist");
                            info.getItems().get(i).setHa_type_original("ha.exist");
                            // The parseGps result is read as [longitude, latitude]; when it
                            // returns null, the item's coordinates are left unchanged.
                            double[] gps = Util.parseGps(info.getItems().get(i).getLocation());
                            if (gps != null) {
                                info.getItems().get(i).setLongitude(gps[0]);
                                info.getItems().get(i).setLatitude(gps[1]);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or mutation failure becomes onError with the 2xx status code and
                    // the exception message, and the return stops onSuccess from also firing.
                    e.printStackTrace();
                    cb.onError(ApiResponseParser.toErrorInfo(statusCode, e.getMessage()));
                    return;
                }
                cb.onSuccess(info);
            }
        });
    }
}
