package cn.ixrelia.creprice.basic.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 系统栏
 */
public class SystemBarUtil {

    /**
     * Whether the window draws under a translucent status bar.
     */
    public static boolean isTranslucentStatus(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }
}
