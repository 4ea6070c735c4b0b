/*
 * Runnable that calls finish on the activity captured at construction.
 */
package com.alipay.sdk.util;

import android.app.Activity;

final class FinishActivityRunnable implements Runnable {
    final Activity activity;

    FinishActivityRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finish();
    }
}
