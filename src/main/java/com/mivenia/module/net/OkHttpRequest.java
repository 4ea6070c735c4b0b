package com.mivenia.module.net;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

/**
 * Builds an OkHttp Request from url, params and requestType. requestType codes: 0 GET, 1 POST, 2
 * PUT, 3 DELETE, 4 HEAD. Any other value sets neither URL nor method.
 */
public class OkHttpRequest extends BaseRequest<Request> {
    private String tag;

    public OkHttpRequest(String url, Map<String, String> params, int requestType) {
        super(url, params, requestType);
    }

    public OkHttpRequest(String url, Map<String, String> params, int requestType, String tag) {
        super(url, params, requestType);
        this.tag = tag;
    }

    /**
     * The tag is attached only when it is non-empty. A null or "" tag gives an untagged request.
     */
    public Request build() {
        if (!TextUtils.isEmpty(tag)) {
            return createBuilder().tag(tag).build();
        } else {
            return createBuilder().build();
        }
    }

    public Request.Builder createBuilder() {
        Request.Builder builder = new Request.Builder();
        FormBody.Builder formBuilder = new FormBody.Builder();
        NetLog.logDebugWithTag("NetRequestImpl", UrlUtil.appendParams(url, params));
        // The branches below do not rewrite url, so the listener receives the URL
        // without the query string.
        if (NetController.getInstance().getResultListener() != null) {
            NetController.getInstance().getResultListener().onResult(url, params);
        }
        if (requestType == 0) { // GET
            // This uses a local copy, so each later createBuilder call starts from the original URL.
            String fullUrl = UrlUtil.appendParams(url, params);
            builder.url(fullUrl).get();
        } else if (requestType == 3) { // DELETE
            String fullUrl = UrlUtil.appendParams(url, params);
            builder.url(fullUrl).delete();
        } else if (requestType == 1) { // POST
            // build form builder.
            builder.url(url);
            // With null or empty params an empty form body is attached.
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            builder.post(formBuilder.build());
        } else if (requestType == 2) { // PUT
            // build form builder.
            if (params != null) {
                // PUT sends the parameters twice: once as a form body and once in the query
                // string. With null params neither URL nor method is set.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
                String fullUrl = UrlUtil.appendParams(url, params);
                builder.url(fullUrl).put(formBuilder.build());
            }
        } else if (requestType == 4) { // HEAD
            // HEAD ignores params entirely.
            builder.url(url).head();
        }
        // builder.headers replaces the whole header set. A null result leaves the builder's
        // headers untouched.
        Headers headers = buildHeaders();
        if (headers != null) {
            builder.headers(headers);
        }
        return builder;
    }

}
