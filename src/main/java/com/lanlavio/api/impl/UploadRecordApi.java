/*
 * Queries the photo audit service for a user's upload records and their summary statistics.
 * fetchUploadRecords packs credentials, type and paging into a parameter map and hands it to
 * requestUploadRecords, which can also be called directly with a prepared map.
 * fetchUploadStatistics sends only credentials. Both enqueue one request on the shared
 * NetController and answer the callback asynchronously: status 200 is parsed into the result, any
 * other status is parsed from the body as an ErrorInfo, and transport failures are converted from
 * code and message.
 */
package com.lanlavio.api.impl;

import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.entity.UploadRecordList;
import com.ixlezo.entity.UploadStatistics;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;

import com.google.gson.Gson;
import com.lanlavio.callback2.ResultCallback;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传记录API服务类
 */
public class UploadRecordApi {

    /**
     * 获取上传记录列表
     * @param apiKey API密钥
     * @param userToken 用户令牌
     * @param type 记录类型
     * @param page 页码
     * @param pageSize 每页大小
     * @param callback 结果回调
     */
    public void fetchUploadRecords(String apiKey, String userToken,
                                   String type, int page, int pageSize,
                                   ResultCallback<UploadRecordList> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", apiKey);
        params.put("userToken", userToken);
        params.put("type", type);
        // page and pageSize are sent as decimal strings without range checks, so zero or negative
        // values are sent as they are.
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        requestUploadRecords(params, callback);
    }

    /**
     * 发送上传记录请求
     * @param params 请求参数
     * @param callback 结果回调
     */
    public void requestUploadRecords(Map<String, String> params,
                                     ResultCallback<UploadRecordList> callback) {
        OkHttpRequest request= new OkHttpRequest("https://api.realty.example/csfc/v2/photo/audit", params, 0);
        NetController.getInstance().enqueue(request.build(), new StatusCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(ApiResponseParser.toErrorInfo(errorCode, errorMessage));
            }

            @Override
            public void onResponse(int statusCode, String content) {
                // Only status 200 is parsed. A body that Gson cannot map raises an exception that
                // becomes onError with status 200 and the exception message, so onSuccess is not
                // called for malformed JSON.
                if (statusCode == 200) {
                    try {
                        Gson gson = new Gson();
                        UploadRecordList result = gson.fromJson(content, UploadRecordList.class);
                        callback.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(ApiResponseParser.toErrorInfo(statusCode, e.getMessage()));
                    }
                }else {
                    ErrorInfo error = ApiResponseParser.parseErrorGson(content);
                    callback.onError(error);
                }
            }
        });
    }


    /**
     * 获取上传统计信息
     * @param apiKey API密钥
     * @param userToken 用户令牌
     * @param callback 结果回调
     */
    public void fetchUploadStatistics(String apiKey, String userToken,
                                      ResultCallback<UploadStatistics> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", apiKey);
        params.put("userToken", userToken);

        // Unlike the record list, this response is parsed by ApiResponseParser without a local
        // try/catch, so parseUploadStatistics alone decides what happens on a malformed body.
        OkHttpRequest request= new OkHttpRequest("https://api.realty.example/csfc/v2/photo/audit/statistics", params, 0);
        NetController.getInstance().enqueue(request.build(), new StatusCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(ApiResponseParser.toErrorInfo(errorCode, errorMessage));
            }

            @Override
            public void onResponse(int statusCode, String content) {
                if (statusCode == 200) {
                    UploadStatistics result = ApiResponseParser.parseUploadStatistics(content);
                    callback.onSuccess(result);
                }else {
                    // Non-200 responses, for example 401, are answered with an error parsed from
                    // the body rather than one built from the status code.
                    ErrorInfo error = ApiResponseParser.parseErrorGson(content);
                    callback.onError(error);
                }            }
        });
    }
}
