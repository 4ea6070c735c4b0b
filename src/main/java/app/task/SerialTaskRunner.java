/*
 * Runs submitted Runnables one at a time, in submission order, on one background thread that
 * QueueDrainer drains and that lives only while the queue has work. execute and the drainer share
 * queue and worker under this object's lock.
 */
package app.task;

import com.didiglobal.booster.instrument.ShadowThread;

import java.util.LinkedList;

public final class SerialTaskRunner {

    private static SerialTaskRunner instance = new SerialTaskRunner();
    Thread worker = null;
    LinkedList<Runnable> queue = new LinkedList<>();

    public static SerialTaskRunner getInstance() {
        return instance;
    }

    // Queues the task and starts a worker thread when none is draining the queue.
    public final synchronized void execute(Runnable runnable) {
        this.queue.add(runnable);
        if (this.worker == null) {
            Thread thread = new ShadowThread(new QueueDrainer(this), "\u200bcom.alipay.apmobilesecuritysdk.f.b");
            this.worker = thread;
            ShadowThread.setThreadName(thread, "\u200bcom.alipay.apmobilesecuritysdk.f.b").start();
        }
    }
}
