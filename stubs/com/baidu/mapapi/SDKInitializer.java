// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.lbsyun, not served by any registry):
// the map stand-ins need no key check or native library, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
