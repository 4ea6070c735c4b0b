/*
 * Holds three static hooks whose bodies are empty, so calling any of them does nothing.
 */
package cn.ixrelia.creprice.basic.util;

import android.app.Activity;

public class ActivityHelper {

    public static void prepareActivity(Activity activity) {

    }

    public static void releaseActivity(Activity activity) {

    }

    public static void reserved() {

    }
}
