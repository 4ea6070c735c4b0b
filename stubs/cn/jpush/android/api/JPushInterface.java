// Stand-in for JPush's JPushInterface (cn.jiguang.sdk, not served by any registry):
// a no-op push client. Only the members that the app calls.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }
}
