// Stand-in for Umeng commonsdk's UMConfigure (com.umeng.umsdk, not served by any registry):
// initialisation of the no-op analytics stand-in. Only the members that the app calls.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
