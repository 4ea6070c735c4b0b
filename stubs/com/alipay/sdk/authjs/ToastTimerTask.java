// Stand-in for the toast follow-up of the Alipay SDK copy under com/alipay/sdk/authjs (not in the tree,
// served by no registry; sign-in is not rebuilt): once the toast has shown, the page's callback is
// answered with an empty result.
package com.alipay.sdk.authjs;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.TimerTask;

final class ToastTimerTask extends TimerTask {
    private final AuthJsBridge bridge;
    private final JsMessage message;

    ToastTimerTask(AuthJsBridge bridge, JsMessage message) {
        this.bridge = bridge;
        this.message = message;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(message.callbackId)) {
            return;
        }
        JsMessage answer = new JsMessage("callback");
        answer.params = new JSONObject();
        answer.callbackId = message.callbackId;
        bridge.callback.onJsMessage(answer);
    }
}
