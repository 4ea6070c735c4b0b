// Stand-in for Booster's ShadowThreadPoolExecutor (com.didiglobal.booster instrument, not served by
// any registry): a java.util.concurrent.ThreadPoolExecutor whose threads carry the given name.
package com.didiglobal.booster.instrument;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ShadowThreadPoolExecutor extends ThreadPoolExecutor {

    public ShadowThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                    BlockingQueue<Runnable> workQueue, String name, boolean optimize) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                ShadowExecutors.namedThreadFactory(Executors.defaultThreadFactory(), name));
    }

    public ShadowThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                    BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                    RejectedExecutionHandler handler, String name, boolean optimize) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                ShadowExecutors.namedThreadFactory(threadFactory, name), handler);
    }
}
