/*
 * Runs an HTTP call as a FutureTask and, once it finishes, keeps the task's cancel state and its
 * request's cancel state in step. done() reads the request from the worker passed to the
 * constructor. If either the task or the request was cancelled, the other side is cancelled too.
 */
package com.alipay.android.phone.mrpc.core;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class HttpFutureTask extends FutureTask<BaseResponse2> {
    final HttpWorker requestWrapper;

    HttpFutureTask(HttpManager httpManager, Callable<BaseResponse2> callable, HttpWorker requestWrapper) {
        super(callable);
        this.requestWrapper = requestWrapper;
    }

    @Override
    protected final void done() {
        HttpRequest2 httpRequest2 = this.requestWrapper.getRequestData();
        // Requests without a config get only the base done() behaviour, with no cancel syncing.
        if (httpRequest2.getConfig() == null) {
            super.done();
            return;
        }
        try {
            get();
            // get() returned normally, but the request may still have been cancelled on its own
            // side.
            if (isCancelled() || httpRequest2.isCancelled()) {
                httpRequest2.cancel();
                if (!isCancelled() || !isDone()) {
                    cancel(false);
                }
            }
        } catch (InterruptedException e) {
            new StringBuilder().append(e);
        } catch (ExecutionException e2) {
            if (e2.getCause() == null || !(e2.getCause() instanceof HttpException)) {
                new StringBuilder().append(e2);
                return;
            }
            HttpException httpException = (HttpException) e2.getCause();
            httpException.getCode();
            httpException.getMsg();
        } catch (CancellationException e3) {
            // The task was cancelled before it produced a result, so the request is marked
            // cancelled as well.
            httpRequest2.cancel();
        } catch (Throwable th) {
            // Any other throwable from get() is rethrown unchecked rather than dropped.
            throw new RuntimeException("An error occured while executing http request", th);
        }
    }
}
