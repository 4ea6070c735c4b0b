/*
 * Routes messages from page scripts. A message with no action gets an error callback at once. Any
 * other message runs as a JsMessageTask on the main thread. Error replies go back through the
 * JsCallback given at construction, as a message with action callback that carries the caller's
 * callbackId and an error value in its params.
 */
package com.alipay.sdk.authjs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthJsBridge {
    Context context;
    JsCallback callback;

    public AuthJsBridge(Context context, JsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public final void dispatch(JsMessage msg) throws JSONException {
        if (TextUtils.isEmpty(msg.action)) {
            int errorCode = JsMessage.JsErrorCode.INVALID_ACTION;
            sendErrorCallback(msg.callbackId, errorCode);
        } else {
            JsMessageTask task = new JsMessageTask(this, msg);
            // The task runs inline when already on the main looper. Otherwise it is posted to a
            // new main-thread Handler, so it runs on the main thread either way.
            boolean onMainThread = Looper.getMainLooper() == Looper.myLooper();
            if (onMainThread) {
                task.run();
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(task);
            }
        }
    }

    public final void sendErrorCallback(String scid, int error) throws JSONException {
        // Without a callback id there is nobody to answer, so nothing is sent.
        if (!TextUtils.isEmpty(scid)) {
            JSONObject result = new JSONObject();
            // The value sent is one less than the code given, so a code of 3 goes out as 2.
            int errorValue = error - 1;
            result.put("error", errorValue);
            JsMessage callbackMessage = new JsMessage("callback");
            callbackMessage.params = result;
            callbackMessage.callbackId = scid;
            this.callback.onJsMessage(callbackMessage);
        }
    }
}
