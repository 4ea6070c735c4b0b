package cn.ixrelia.creprice.basic.util;

import android.app.Activity;

/**
 * 状态栏
 */
public class StatusBarUtil {

    /**
     * The status bar's height in pixels, as the platform's dimension status_bar_height gives it;
     * 0 when there is none.
     */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
