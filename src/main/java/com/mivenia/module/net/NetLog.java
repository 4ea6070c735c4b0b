/*
 * Writes to Android logcat, under a fixed tag unless one is given, only while a static switch set
 * by enable and disable is on; it starts off.
 */
package com.mivenia.module.net;

import android.util.Log;

class NetLog {

    static boolean enabled = false;

    public static void logDebug(String info) {
        if (enabled) {
            Log.d("NetVodka", info);
        }
    }

    public static void logDebugWithTag(String tag, String info) {
        if (enabled) {
            Log.d(tag, info);
        }
    }


    public static void disable() {
        enabled = false;
    }

    public static void enable() {
        enabled = true;
    }

    public static void logInfo(String message) {
        if (enabled) {
            Log.i("NetVodka", message);
        }
    }
}
