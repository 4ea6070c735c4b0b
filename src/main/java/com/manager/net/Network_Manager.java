/*
 * Sends asynchronous HTTP requests to one of a fixed set of endpoints chosen by RequestID,
 * creating a new AsyncHttpClient with a one-minute timeout for each call. Each entry point
 * resolves the URL with getUrl and passes the URL and params to RequestSigner.prepare. It then
 * sends the request, turns the response body into an object through ParseUtil_Manager.parse, and
 * hands that object to the caller's callback. The three entry points differ in HTTP method and in
 * how failures and missing bodies reach the callback.
 */
package com.manager.net;

import com.ixlezo.util.RequestSigner;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.manager.parse.ParseUtil_Manager;

public class Network_Manager {

    public enum RequestID {
        comdata, trade, create_ha, update_ha,assess
    }

    public interface SimpleCallback {
        void onData(Object obj);
    }

    public interface ResultCallback {
        void onResult(int statusCode, Object obj);
    }

    /**
     * 获取请求URL
     */
    public static String getUrl(RequestID requestId, String parameter) {
        // Starts empty, so an id without a case yields an empty URL.
        String res = "";
        switch (requestId) {
            case comdata:
                res = "http://data.example:8081/fundon/comdata.php";
                break;
            case trade:
                res = "http://test.api.example/v2/rest/cwagent/trade";
                break;
            case create_ha:
                res = "http://test.api.example/v2/rest/house/ha";
                break;
            case update_ha:
                res = "http://test.api.example/v2/rest/house/haInfo";
                break;
            case assess:
                res = "http://test.api.example/v2/rest/comdata/suits/assess";
                break;
            default:
                break;
        }
        return res;
    }

    public static void requestSimple(RequestParams params, final RequestID requestID, final SimpleCallback callback) {

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds; 60000 is one minute.
        client.setTimeout(60000);
        String url = Network_Manager.getUrl(requestID, null);
        // Called before the request is built, so anything it puts into params is sent with the
        // request.
        RequestSigner.prepare(url, params);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Every failure, whatever its status code or body, reaches the callback as null,
                // the same value as a success with no body.
                callback.onData(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res;
                if(responseBody == null) {
                    callback.onData(null);
                    return;
                }

                res = new String(responseBody);
                // Parsed with status -1 instead of the real HTTP code. The bytes are decoded with
                // the platform default charset.
                callback.onData(ParseUtil_Manager.parse(-1,res, requestID));
            }
        });
    }

    public static void request(RequestParams params, final RequestID requestID, final ResultCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        String url = Network_Manager.getUrl(requestID, null);
        RequestSigner.prepare(url, params);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] h, byte[] responseBody, Throwable error) {
                // Unlike requestSimple, both outcomes pass the real status code and the body to
                // the parser, with an empty string when there is no body. A null callback is
                // ignored here.
                if (callback == null) return;
                String result = responseBody != null ? new String(responseBody) : "";
                callback.onResult(statusCode, ParseUtil_Manager.parse(statusCode, result, requestID));
            }

            @Override
            public void onSuccess(int statusCode, Header[] h, byte[] responseBody) {
                if (callback == null) return;
                String result = responseBody != null ? new String(responseBody) : "";
                callback.onResult(statusCode, ParseUtil_Manager.parse(statusCode, result, requestID));
            }
        });
    }

    /**
     * Works like request, but the call goes through client.post instead of client.get.
     */
    public static void postRequest(RequestParams params, final RequestID requestID, final ResultCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        String url = Network_Manager.getUrl(requestID, null);
        RequestSigner.prepare(url, params);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] h, byte[] responseBody, Throwable error) {
                // On failure the response body is not passed on; the parser gets the status code
                // and an empty string.
                callback.onResult(statusCode, ParseUtil_Manager.parse(statusCode, "", requestID));
            }

            @Override
            public void onSuccess(int statusCode, Header[] h, byte[] responseBody) {
                String result = responseBody != null ? new String(responseBody) : "";
                callback.onResult(statusCode, ParseUtil_Manager.parse(statusCode, result, requestID));
            }
        });
    }
}
