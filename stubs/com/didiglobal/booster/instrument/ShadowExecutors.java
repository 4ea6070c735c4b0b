// Stand-in for Booster's ShadowExecutors (com.didiglobal.booster instrument, not served by any
// registry): hands on to java.util.concurrent.Executors, naming the threads.
package com.didiglobal.booster.instrument;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ShadowExecutors {

    public static ExecutorService newOptimizedFixedThreadPool(int nThreads, String name) {
        return Executors.newFixedThreadPool(nThreads, namedThreadFactory(Executors.defaultThreadFactory(), name));
    }

    public static ExecutorService newOptimizedSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(namedThreadFactory(Executors.defaultThreadFactory(), name));
    }

    static ThreadFactory namedThreadFactory(final ThreadFactory factory, final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return ShadowThread.setThreadName(factory.newThread(r), name + "#" + count.incrementAndGet());
            }
        };
    }
}
