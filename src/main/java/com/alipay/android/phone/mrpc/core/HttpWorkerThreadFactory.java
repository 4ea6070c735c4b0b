/*
 * Makes HTTP worker threads at priority 4, one below Thread.NORM_PRIORITY. Each thread name
 * carries a counter.
 */
package com.alipay.android.phone.mrpc.core;

import com.didiglobal.booster.instrument.ShadowThread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class HttpWorkerThreadFactory implements ThreadFactory {
    /**
     * getAndIncrement numbers the first thread #1 and the next #2, even when calls run at the same
     * time.
     */
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread shadowThread = new ShadowThread(runnable, "com.alipay.mobile.common.transport.http.HttpManager.HttpWorker #" + this.threadCounter.getAndIncrement(), "\u200bcom.alipay.android.phone.mrpc.core.n");
        shadowThread.setPriority(4);
        return shadowThread;
    }
}
