/*
 * Carries out a bridge message on the main thread. The only action handled is toast: it shows a
 * toast, then schedules a ToastTimerTask on a one-shot timer. Every other action passes through
 * with no effect. The closing error check starts from NONE, so it sends no callback.
 */
package com.alipay.sdk.authjs;

import android.widget.Toast;

import com.didiglobal.booster.instrument.ShadowTimer;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

final class JsMessageTask implements Runnable {

    final AuthJsBridge bridge;
    final JsMessage message;

    JsMessageTask(AuthJsBridge bridge, JsMessage message) {
        this.bridge = bridge;
        this.message = message;
    }

    @Override
    public final void run() {
        AuthJsBridge authJsBridge = this.bridge;
        JsMessage jsMessage = this.message;
        if (jsMessage != null && "toast".equals(jsMessage.action)) {
            JSONObject params = jsMessage.params;
            String content = params.optString("content");
            // A missing duration reads as 0 and gives a short toast.
            int duration = params.optInt("duration");
            int toastLength = Toast.LENGTH_LONG;
            // Durations under 2500 pick LENGTH_SHORT. For example, 2000 gives a short toast and
            // 3000 a long one.
            if (duration < 2500) {
                toastLength = Toast.LENGTH_SHORT;
            }

            Toast makeText = Toast.makeText(authJsBridge.context, content, toastLength);
            makeText.show();
            final ShadowTimer timer = new ShadowTimer("\u200bcom.alipay.sdk.authjs.e");
            final ToastTimerTask task = new ToastTimerTask(authJsBridge, jsMessage);
            // The wrapper cancels the timer in finally, so its thread ends after one run even if
            // the task throws. The delay is the Toast length constant cast to milliseconds, not
            // the requested duration.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, (long) toastLength);
        }

        int errorCode = JsMessage.JsErrorCode.NONE;
        if (errorCode != JsMessage.JsErrorCode.NONE) {
            try {
                this.bridge.sendErrorCallback(this.message.callbackId, errorCode);
            } catch (JSONException e) {
            }
        }
    }
}
