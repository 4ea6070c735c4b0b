/*
 * Callback pair that receives either a string response on success or an error number with a
 * message.
 */
package com.mivenia.module.net;

public interface StringCallback {
    void onSuccess(String response);

    void onError(int errorNo, String strMsg);
}
