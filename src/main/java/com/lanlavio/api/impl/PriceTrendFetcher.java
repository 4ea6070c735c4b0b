/*
 * Issues two independent asynchronous lookups against the backend: a price trend survey and a
 * GPS-to-HA resolution. Each method builds a parameter map and enqueues one request on the shared
 * NetController. On status 200 it answers its ResultCallback with a parsed result; on any other
 * status it answers with an error parsed from the response body. Transport failures are converted
 * into ErrorInfo from the code and message.
 */
package com.lanlavio.api.impl;

import android.text.TextUtils;

import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.TrendResult;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Util;

import com.seltarel.UserSessionManager;
import com.lanlavio.api.TrendApi;
import com.lanlavio.callback2.ResultCallback;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Price trend survey and GPS-to-HA lookups
 */
public class PriceTrendFetcher implements TrendApi {
    /**
     * Async load price trend survey, by HA when given, else by GPS position
     *
     * @param cb     result callback
     */
    @Override
    public void loadTrend(String apiKey, String cityCode, int propType, String tradeType,
                           String haName, String gps, String coordType, int distance,
                         final ResultCallback<TrendResult> cb) {
        // The query is keyed either by HA name or by position, never both: a non-empty haName puts
        // "ha" and skips gps and coordtype entirely. For example, haName "X" together with a gps
        // value sends only ha.
        Map<String, String> params = new HashMap<String, String>();
        params.put("apiKey", apiKey);
        params.put("city", cityCode);
        params.put("propType", String.valueOf(propType));
        params.put("tradeType", tradeType);
        if(!TextUtils.isEmpty(haName)){
            params.put("ha",haName);
        }else{
            params.put("gps",gps);
            if(!TextUtils.isEmpty(coordType)){
                params.put("coordtype",coordType);
            }
        }
        // A distance of zero or below is left out of the request; for example, distance 0 sends no
        // distance key at all.
        if(distance>0){
            params.put("distance",String.valueOf(distance));
        }
        params.put("version", "2.0");
        // The user token is read from the current session on every call, so getUserInfo() must
        // return non-null before loadTrend is used.
        params.put("userToken", UserSessionManager.getInstance().getUserInfo().getUserToken());

        OkHttpRequest request= new OkHttpRequest("https://api.realty.example/statis/v3/price/survey", params, 0,"fetchTrend");
        NetController.getInstance().enqueue(request.build(), new StatusCallback() {
            @Override
            public void onError(int code, String error) {
                cb.onError(ApiResponseParser.toErrorInfo(code, error));
            }

            @Override
            public void onResponse(int statusCode, String content) {
                // Only exactly 200 counts as success here, unlike the list fetchers' 2xx range; a
                // 201 or 204 goes to the error branch and its body is parsed as an error.
                if (statusCode == 200) {
                    TrendResult result = ApiResponseParser.parseTrendResult(content);
                    cb.onSuccess(result);
                } else {
                    ErrorInfo error = ApiResponseParser.parseErrorGson(content);
                    cb.onError(error);
                }

            }
        });
    }

    /**
     * Async look up the HA at a GPS position
     *
     * @param cb      result callback
     */
    @Override
    public void loadHaNearby(String apiKey, String cityCode, double latitude, double longitude, String locationType,
                             final ResultCallback<HaInfo> cb) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("apiKey", apiKey);
            params.put("coordtype", locationType);
            // Coordinates pass through roundCoordinate before being turned into strings, so nearby
            // positions that round to the same value produce the same lng and lat parameters.
            params.put("lng", String.valueOf(Util.roundCoordinate(longitude)));
            params.put("lat", String.valueOf(Util.roundCoordinate(latitude)));
            params.put("city", cityCode);

            OkHttpRequest request= new OkHttpRequest("https://api.realty.example/csfc/v2/ha/gpstoha", params, 0,"gpsToHa");
            NetController.getInstance().enqueue(request.build(), new StatusCallback() {
                @Override
                public void onError(int code, String error) {
                    cb.onError(ApiResponseParser.toErrorInfo(code, error));
                }

                @Override
                public void onResponse(int statusCode, String content) {
                    if (statusCode == 200) {
                        HaInfo result = ApiResponseParser.parseHaInfo(content);
                        cb.onSuccess(result);
                    } else {
                        ErrorInfo error = ApiResponseParser.parseErrorGson(content);
                        cb.onError(error);
                    }

                }
            });
        } catch (Exception e) {
        }
    }

}
