package com.alipay.sdk.authjs;

/**
 * Receiver for messages passing through the JS bridge, including error callbacks.
 */
public interface JsCallback {

    /**
     * Receives a message from the JS bridge.
     *
     * @param msg msg
     */
    void onJsMessage(JsMessage msg);
}
