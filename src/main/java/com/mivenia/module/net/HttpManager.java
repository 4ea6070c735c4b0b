package com.mivenia.module.net;

import okhttp3.Request;

/**
 * Sends GET requests through the app's client (NetController); the answer comes on the main
 * thread.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void request(String url, HttpCallback callback) {
        NetController.getInstance().enqueueStatus(new Request.Builder().url(url).get().build(), callback);
    }
}
