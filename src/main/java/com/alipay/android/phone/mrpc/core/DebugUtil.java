/*
 * Reports whether the running app is marked debuggable, caching the answer after the first
 * successful lookup.
 */
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

public final class DebugUtil {
    private static Boolean cachedDebuggable;

    /**
     * If the lookup fails, the method returns false without caching, so the next call retries the
     * package manager query.
     */
    public static final boolean isDebuggable(Context ctx) {
        if (cachedDebuggable != null) {
            return cachedDebuggable.booleanValue();
        }
        try {
            // 2 is ApplicationInfo.FLAG_DEBUGGABLE
            cachedDebuggable = Boolean.valueOf((ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0).flags & 2) != 0);
            return cachedDebuggable.booleanValue();
        } catch (Exception e) {
            return false;
        }
    }
}
