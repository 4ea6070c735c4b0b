package com.lib.view;

import android.content.Context;
import android.widget.Toast;

/**
 * One shared toast: a new message replaces the one showing, and cancel() removes it.
 */
public class ToastHelper {
    private static Toast toast;

    public static void showToast(Context context, String msg, boolean longDuration) {
        cancel();
        toast = Toast.makeText(context.getApplicationContext(), msg,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, false);
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
