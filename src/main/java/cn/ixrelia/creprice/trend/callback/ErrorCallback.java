package cn.ixrelia.creprice.trend.callback;

/**
 * The error half of the request callbacks: the request failed, with the server's or the
 * network's message.
 */
public interface ErrorCallback {
    void onError2(String errorMessage);
}
