/*
 * Base for typed requests that keeps a URL, query parameters, a numeric request method and
 * optional headers for subclasses to build an OkHttp call from.
 */
package com.mivenia.module.net;

import java.util.Map;

import okhttp3.Headers;

public abstract class BaseRequest<T> {


    protected Map<String, String> params;
    protected int requestType = 0;
    protected String url;
    protected Map<String, String> headers;


    public BaseRequest(String url, Map<String, String> params, int requestMethod) {
        this(url, params, null, requestMethod);
    }


    public BaseRequest(String url, Map<String, String> params, Map<String, String> headers, int requestMethod) {
        this.url = url;
        this.params = params;
        this.requestType = requestMethod;
        this.headers = headers;
    }


    /**
     * Returns null rather than empty Headers when the map is null or empty, so callers must check
     * before using the result.
     */
    protected Headers buildHeaders() {
        if (headers != null && headers.size() > 0) {
            return Headers.of(headers);
        }
        return null;
    }

}
