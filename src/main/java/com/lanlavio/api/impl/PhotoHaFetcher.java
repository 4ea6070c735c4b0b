/*
 * Fetches HA items that still need photo supplements from the photo/ha endpoint and reports them
 * asynchronously through a ResultCallback. Transport errors go to onError, a non-2xx status yields
 * onSuccess(null), and a 2xx body is parsed and annotated. Each item is tagged as unchecked and
 * its location text is copied into address. Its coordinates come from its gps field rather than
 * from location.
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

public class PhotoHaFetcher implements com.lanlavio.api.HaListLoader {

    @Override
    public void loadHaListItems(final Map<String, String> params,final ResultCallback<HaListInfo> cb) {
        OkHttpRequest request= new OkHttpRequest("https://api.realty.example/csfc/v2/photo/ha", params, 0);
        NetController.getInstance().enqueue(request.build(), new StatusCallback() {
            @Override
            public void onError(int code, String error) {
                cb.onError(ApiResponseParser.toErrorInfo(code, error));
            }

            @Override
            public void onResponse(int statusCode, String content) {
                // A non-2xx status, say 500, still arrives as onSuccess(null), so the caller sees
                // a null result rather than an error.
                if (statusCode < 200 || statusCode > 299) {
                    cb.onSuccess(null);
                    return;
                }

                HaListInfo info = null;
                try {
                    info = GsonUtil.fromJson2(content, HaListInfo.class);
                    if (info != null && info.getItems() != null && info.getItems().size() > 0) {
                        // Only element 0 receives the envelope's page, pageSize and totalSize
                        // values.
                        info.getItems().get(0).setPage(info.getPage());
                        info.getItems().get(0).setPageSize(info.getPageSize());
                        info.getItems().get(0).setTotalSize(info.getTotalSize());
                        for (int i = 0; i < info.getItems().size(); i++) {
                            info.getItems().get(i).setHa_type("ha.unCheck");
                            info.getItems().get(i).setHa_type_original("ha.unCheck");
                            info.getItems().get(i).setAddress(info.getItems().get(i).getLocation());
                            // Coordinates are parsed from getGps(), while location is kept only as
                            // the address text; a null parse leaves longitude and latitude
                            // untouched.
                            double[] gps = Util.parseGps(info.getItems().get(i).getGps());
                            if (gps != null) {
                                info.getItems().get(i).setLongitude(gps[0]);
                                info.getItems().get(i).setLatitude(gps[1]);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // String.valueOf keeps the message non-null: an exception without a message is
                    // reported with the text "null".
                    cb.onError(ApiResponseParser.toErrorInfo(statusCode, String.valueOf(e.getMessage())));
                    return;
                }
                cb.onSuccess(info);
            }
        });
    }
}
