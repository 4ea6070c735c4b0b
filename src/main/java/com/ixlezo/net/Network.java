/*
 * Sends a signed GET request to one of three fixed endpoints and hands the parsed body to the
 * caller's callback. getUrl maps each RequestID to its endpoint string. sendRequest looks up that
 * string, signs the params with RequestSigner and issues the request on its own AsyncHttpClient
 * with a 20-second timeout. Both the success and failure handlers run the body through parse,
 * which maps the id by name onto the other package's RequestID enum.
 */
package com.ixlezo.net;

import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.ApiErrorHandler;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;

public class Network {
    private static AsyncHttpClient defaultClient = new AsyncHttpClient();
    private static AsyncHttpClient portClient = new AsyncHttpClient(true, 80, 443);


    public enum RequestID {
        ha_summary,     //小区周边统计
        ha_around,
        ha_traffic
    }

    public static int connectTimeout = 1000 * 30;
    public static int readTimeout = 1000 * 30;

    /**
     * An id with no matching case leaves url empty, and sendRequest then returns without sending a
     * request or calling the callback.
     */
    public static String getUrl(RequestID id) {
        String url = "";
        switch (id) {
            case ha_summary:
                url = "https://api.housedata.example/public/common/ha/summary";
                break;

            case ha_around:
                url = "https://api.housedata.example/public/common/ha/around";
                break;

            case ha_traffic:
                url = "https://api.housedata.example/public/common/ha/traffic";
                break;
        }
        return url;
    }

    public static String getUrl(RequestID id, String addon) {
        return getUrl(id);
    }

    public interface ResultCallback {
        void onResult(Object result);
    }

    /** The body parsed as the current program's parser reads the same request. */
    private static Serializable parse(int code, String body, RequestID id) {
        // valueOf throws IllegalArgumentException when the other enum has no constant with exactly
        // this name, so each RequestID here needs a same-named constant there.
        return ApiResponseParser.parseResponse(code, body,
                cn.ixrelia.creprice.basic.net.Network.RequestID.valueOf(id.name()));
    }

    public static void sendRequest(RequestParams params, final RequestID id, final ResultCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        String url = getUrl(id, null);
        if (Util.isZeroOrEmpty(url))
            return;
        // Signing needs the resolved URL, so it comes after the lookup, and it must come before
        // client.get, which sends these params.
        RequestSigner.sign(url, params);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int responseCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // A missing error body becomes an empty string so the parser still runs. Only an
                // ErrorInfo result goes to ApiErrorHandler, and every failure ends with the
                // callback receiving null.
                String resultStr = bytes != null ? new String(bytes) : "";
                Serializable error = parse(responseCode, resultStr, id);
                if (error != null && error instanceof ErrorInfo) {
                    ApiErrorHandler.handleError(responseCode, ((ErrorInfo) error).getMessage());
                }
                callback.onResult(null);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // A success with no body also reports null, so the result alone does not tell a
                // failure from an empty success.
                if (bytes == null) {
                    callback.onResult(null);
                    return;
                }
                String resultStr = new String(bytes);
                // On success, -1 is passed as the code in place of the HTTP status, and the
                // callback receives whatever parse returns.
                Object result = parse(-1, resultStr, id);
                callback.onResult(result);
            }
        });
    }
}
