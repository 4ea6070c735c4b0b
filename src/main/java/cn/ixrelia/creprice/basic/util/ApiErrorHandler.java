/*
 * Turns server error codes and messages into navigation. An authorization failure sends the user
 * to logout. An abnormal-device conflict opens quick login with the phone and id taken from the
 * response data. Every other combination is ignored.
 */
package cn.ixrelia.creprice.basic.util;

import org.json.JSONObject;

public class ApiErrorHandler {

    public static void handleError(int code, String msg) {
        handleErrorWithData(code, msg, null);
    }

    public static void handleErrorWithData(int code, String msg, JSONObject data) {
        if (code == 401 && "authorizationRequired".equalsIgnoreCase(msg)) {
            RouterNavigator.navigateToLogout();
        } else if (code == 409 && "abnormalDevice".equalsIgnoreCase(msg)) {
            // org.json's getString throws when a key is missing, and the catch then skips quick
            // login entirely rather than opening it with a partial id.
            try {
                String phone = null;
                String unionUid = null;
                if (data != null) {
                    phone = data.getString("phone");
                    unionUid = data.getString("unionUid");
                }
                RouterNavigator.navigateToQuickLogin(phone, unionUid);
            } catch (Exception e) {
                // ignore
            }
        } else if (code == 400 && !Util.isEmpty(msg)) {
            // Only a message containing this exact substring leads to logout; other 400 messages
            // are dropped.
            if (msg.contains("User Token is Not specific or invalid")) {
                RouterNavigator.navigateToLogout();
            }
        }
    }

}
