/*
 * Shows short toasts; the string variants reuse one cached Toast, so a new message replaces its
 * text rather than stacking new toasts.
 */
package cn.ixrelia.creprice.basic.util;

import android.content.Context;
import android.widget.Toast;

import cn.ixrelia.creprice.basic.context.ContextHolder;

public class ToastUtil {
    private static Toast toast;

    /**
     * Resource-id variants create a fresh Toast on each call, separate from the cached one.
     */
    public static void showToastRes(int rid) {

        Toast.makeText(ContextHolder.context, rid, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int rid) {

        Toast.makeText(context, rid, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, String message, int duration) {
        // The cached toast is always built from ContextHolder.context, whatever context is passed;
        // later calls only change its text and duration.
        if (toast == null) {
            toast = Toast.makeText(ContextHolder.context, message, duration);
        } else {
            // 修改Toast显示的内容
            toast.setText(message);
            // 修改Toast显示的时长
            toast.setDuration(duration);
        }

        toast.show();
    }

    public static void showToast(String message) {
        showToast(ContextHolder.context, message);
    }

}
