/*
 * Turns the stored URL, parameters and method code into an OkHttp Request. getRequestBuilder puts
 * GET and DELETE parameters into the query string, POST parameters into a form body and PUT
 * parameters into both, and it logs the URL and every parameter. convert builds the request and
 * attaches mTag as its tag when mTag is non-empty.
 */
package com.mivenia.module.net;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class NetRequestImpl extends INetRequest<Request> {
    private final static String TAG = NetRequestImpl.class.getSimpleName();

    private String mTag;

    public NetRequestImpl(String url, Map<String, String> params, int type) {
        super(url, params, type);
    }

    public NetRequestImpl(String url, Map<String, String> params, int type, String tag) {
        super(url, params, type);
        mTag = tag;
    }

    public Request.Builder getRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        String requestUrl = mUrl;
        FormBody.Builder formBuider = new FormBody.Builder();
        // OPTIONS, TRACE and PATCH match no branch, and PUT with null params sets nothing either.
        // In those cases no URL is set, and OkHttp's build() throws IllegalStateException.
        if (mType == Method.GET) {
            // requestUrl now holds the full URL with its query, which is what the log line below prints.
            requestUrl = NetHelper.getUrl(mUrl, mParams);
            builder.url(requestUrl).get();
        } else if (mType == Method.DELETE) {
            requestUrl = NetHelper.getUrl(mUrl, mParams);
            builder.url(requestUrl).delete();
        } else if (mType == Method.POST) {
            if (mParams != null) {
                // Unlike NetHelper.getUrl, this loop does not replace null values with empty
                // strings before they go into the form body.
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    formBuider.add(entry.getKey(), entry.getValue());
                }
            }
            builder.url(mUrl).post(formBuider.build());
        } else if (mType == Method.PUT) {

            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    formBuider.add(entry.getKey(), entry.getValue());
                }
                // PUT sends the parameters twice, once in the query string and once in the
                // form-encoded body.
                requestUrl = NetHelper.getUrl(mUrl, mParams);
                builder.url(requestUrl).put(formBuider.build());
            }
        } else if (mType == Method.HEAD) {
            // HEAD ignores mParams entirely.
            builder.url(mUrl).head();
        }
        NetLog.logDebugWithTag(TAG, "requestUrl:" + requestUrl);
        NetLog.logDebug(requestUrl);
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                NetLog.logDebugWithTag(TAG, "params:" + entry.getKey() + "-----》" + entry.getValue());
            }
        }
        return builder;
    }

    @Override
    public Request convert() {
        if (!TextUtils.isEmpty(mTag)) {
            return getRequestBuilder().tag(mTag).build();
        }
        return getRequestBuilder().build();
    }
}
