/*
 * Runs HTTP requests on a shared thread pool owned by one process-wide instance, and keeps running
 * totals of data size, connect time, socket time and request count. Callers get the instance with
 * getInstance, submit a request through OooO00o and receive a Future for the response. Each
 * submitted worker is given this manager. The constructor also turns on cookie acceptance in the
 * WebView cookie manager.
 */
package com.alipay.android.phone.mrpc.core;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.didiglobal.booster.instrument.ShadowThreadPoolExecutor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class HttpManager implements OooO0o_2 {
    /**
     * It is volatile so the unlocked read in getInstance sees a fully built instance once it is
     * published.
     */
    private static volatile HttpManager instance = null;
    private static final ThreadFactory threadFactory = new o00Oo0();
    Context context = null;
    private ThreadPoolExecutor executor = null;
    private int requestCount;
    private long totalConnectTime;
    private long totalDataSize;
    private long totalSocketTime;
    private OooOO0O userAgent;

    private HttpManager(Context ctx) {
        this.context = ctx;
        this.userAgent = OooOO0O.OooO0O0("android");
        // The pool has 10 core threads, at most 11, a 3-second keep-alive and a queue of 20. Once
        // 11 threads are busy and 20 tasks wait, CallerRunsPolicy runs the next task on the
        // submitting thread, so OooO00o can block its caller.
        this.executor = new ShadowThreadPoolExecutor(10, 11, 3, TimeUnit.SECONDS, new ArrayBlockingQueue(20), threadFactory, new ThreadPoolExecutor.CallerRunsPolicy(), "\u200bcom.alipay.android.phone.mrpc.core.l", true);
        try {
            // This lets idle core threads exit after the same 3 seconds; any exception here is
            // ignored and the core threads then stay alive.
            this.executor.allowCoreThreadTimeOut(true);
        } catch (Exception e) {
        }
        // The cookie sync manager is created before the cookie manager is used, and cookie
        // acceptance is switched on for the app's WebViews.
        CookieSyncManager.createInstance(ctx);
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * The fast path takes no lock; any context passed after the first creation is ignored.
     */
    public static final HttpManager getInstance(Context c) {
        if (instance != null) {
            return instance;
        }
        return createInstance(c);
    }

    /**
     * Checks again under the class lock so two racing first calls still build only one instance.
     */
    private static final synchronized HttpManager createInstance(Context c) {
        HttpManager httpManager;
        synchronized (HttpManager.class) {
            if (instance != null) {
                httpManager = instance;
            } else {
                instance = new HttpManager(c);
                httpManager = instance;
            }
        }
        return httpManager;
    }

    /**
     * Casts the request to o00Ooo, so any other HttpRequest2 subclass fails with
     * ClassCastException before anything is queued. The wrapper task is both what the pool runs
     * and the Future returned.
     */
    @Override
    public final Future<BaseResponse2> OooO00o(HttpRequest2 request) {
        // Statistics string is only built in debuggable builds
        if (DebugUtil.isDebuggable(this.context)) {
            // Average speed is bytes per second shifted right by 10: 2,048,000 bytes over 1000 ms
            // gives 2,048,000 * 1000 / 1000 >> 10 = 2000. Zero totals give 0 instead of dividing
            // by zero.
            String.format("HttpManager" + hashCode() + ": Active Task = %d, Completed Task = %d, All Task = %d,Avarage Speed = %d KB/S, Connetct Time = %d ms, All data size = %d bytes, All enqueueConnect time = %d ms, All socket time = %d ms, All request times = %d times", new Object[]{Integer.valueOf(this.executor.getActiveCount()), Long.valueOf(this.executor.getCompletedTaskCount()), Long.valueOf(this.executor.getTaskCount()), Long.valueOf(this.totalSocketTime == 0 ? 0 : ((1000 * this.totalDataSize) / this.totalSocketTime) >> 10), Long.valueOf(this.requestCount == 0 ? 0 : this.totalConnectTime / ((long) this.requestCount)), Long.valueOf(this.totalDataSize), Long.valueOf(this.totalConnectTime), Long.valueOf(this.totalSocketTime), Integer.valueOf(this.requestCount)});
        }
        o00oO0o worker = new o00oO0o(this, (o00Ooo) request);
        o00O0O task = new o00O0O(this, worker, worker);
        this.executor.execute(task);
        return task;
    }

    public final OooOO0O getUserAgent() {
        return this.userAgent;
    }

    public final void addDataSize(long dataSize) {
        this.totalDataSize += dataSize;
    }

    /**
     * Each call counts as one request, so the average connect time is the total divided by the
     * number of calls; for example, 300 ms over 3 calls is 100 ms.
     */
    public final void addConnectTime(long connetTime) {
        this.totalConnectTime += connetTime;
        this.requestCount++;
    }

    /**
     * Socket time is the divisor in the average speed figure.
     */
    public final void addSocketTime(long socketTime) {
        this.totalSocketTime += socketTime;
    }
}
