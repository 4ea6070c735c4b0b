package com.lib.hardware;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 设备年份：the year in which a phone with this device's memory was a typical new one, an
 * estimate of how capable the device is.
 */
public class DeviceUtil {
    private static final long MB = 1024L * 1024L;

    public static int getDeviceYear(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        long totalMb = memoryInfo.totalMem / MB;
        if (totalMb <= 0) {
            return -1;
        }
        if (totalMb <= 1024) {
            return 2012;
        }
        if (totalMb <= 1536) {
            return 2013;
        }
        if (totalMb <= 2048) {
            return 2014;
        }
        if (totalMb <= 3072) {
            return 2015;
        }
        return 2016;
    }
}
