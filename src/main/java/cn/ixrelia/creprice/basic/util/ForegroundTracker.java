package cn.ixrelia.creprice.basic.util;

import android.app.Activity;

/**
 * Counts the activities between onStart and onStop: the app is in the foreground while any is.
 */
public class ForegroundTracker {
    private static int started = 0;

    public static void activityStarted(Activity activity) {
        started++;
    }

    public static void activityStopped(Activity activity) {
        if (started > 0) {
            started--;
        }
    }

    public static boolean isForeground() {
        return started > 0;
    }
}
