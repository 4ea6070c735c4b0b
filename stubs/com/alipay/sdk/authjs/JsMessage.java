// Stand-in for the JS-bridge message of the Alipay SDK copy under com/alipay/sdk/authjs (not in the
// tree, served by no registry; sign-in is not rebuilt): the type, the action that the page asks for,
// its parameters and the callback id that an answer carries back.
package com.alipay.sdk.authjs;

import org.json.JSONObject;

public final class JsMessage {

    /** Error constants; AuthJsBridge sends the page one less than the constant. */
    public static final class JsErrorCode {
        public static final int NONE = 0;
        public static final int INVALID_ACTION = 3;
    }

    public final String type;
    public String action;
    public JSONObject params;
    public String callbackId;

    public JsMessage(String type) {
        this.type = type;
    }
}
