/*
 * Passes each message from the JS bridge to the auth activity's handleJsMessage, so the activity
 * serves as the bridge's callback.
 */
package com.alipay.sdk.auth;

import com.alipay.sdk.authjs.JsCallback;
import com.alipay.sdk.authjs.JsMessage;

final class AuthJsHandler implements JsCallback {
    final AuthActivity activity;

    AuthJsHandler(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onJsMessage(JsMessage msg) {
        this.activity.handleJsMessage(msg);
    }
}
