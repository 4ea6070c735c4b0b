/*
 * Shows short toasts, either with a caller's context or with a static context set by init or taken
 * lazily from AppResourceHolder.
 */
package com.lib.util;

import android.content.Context;
import android.widget.Toast;

import cn.ixrelia.creprice.basic.context.AppResourceHolder;

public class ToastUtil {

    /**
     * Set by init or by the first call to a show method that takes no context; once set, the show
     * methods reuse it and never replace it.
     */
    static Context context;

    public static void init(Context applicationContext) {
        ToastUtil.context = applicationContext;
    }

    /**
     * @descr 提示
     */
    public static void show(Context context, String text) {
        // Shows nothing for text that Util.isEmpty reports as empty.
        if (Util.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @descr 提示
     */
    public static void show(Context context, int textRsId) {
        // This overload skips the empty check. An unknown resource id makes makeText throw
        // Resources.NotFoundException.
        Toast.makeText(context, textRsId, Toast.LENGTH_SHORT).show();
    }

    /**
     * @descr 提示
     */
    public static void show(String text) {

        if (Util.isEmpty(text)) {
            return;
        }
        // This falls back to the application context so toasts work before init has run.
        // AppResourceHolder.appContext must already be set.
        if (ToastUtil.context == null) {
            ToastUtil.context = AppResourceHolder.appContext.getApplicationContext();
        }
        Toast.makeText(ToastUtil.context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @descr 提示
     */
    public static void show(int textRsId) {
        // Same context fallback as show(String), but without the empty-text check.
        if (ToastUtil.context == null) {
            ToastUtil.context = AppResourceHolder.appContext.getApplicationContext();
        }
        Toast.makeText(ToastUtil.context, textRsId, Toast.LENGTH_SHORT).show();
    }
}
