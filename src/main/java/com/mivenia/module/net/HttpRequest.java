package com.mivenia.module.net;

import java.util.Map;

/**
 * A request of the given type (0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD): an OkHttpRequest whose
 * full address, with the parameters in its query, getUrl gives.
 */
public class HttpRequest extends OkHttpRequest {

    public HttpRequest(String url, Map<String, String> params, int requestType) {
        super(url, params, requestType);
    }

    public String getUrl() {
        return UrlUtil.appendParams(url, params);
    }
}
