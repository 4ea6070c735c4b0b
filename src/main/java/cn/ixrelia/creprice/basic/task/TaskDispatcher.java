package cn.ixrelia.creprice.basic.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the start-up tasks given to it in parallel, each on a thread of its own, and waits for
 * them all.
 */
public class TaskDispatcher {
    private final List<Runnable> tasks = new ArrayList<Runnable>();
    private final List<Thread> threads = new ArrayList<Thread>();

    public static TaskDispatcher createInstance() {
        return new TaskDispatcher();
    }

    public void addTask(Runnable task) {
        tasks.add(task);
    }

    public void start() {
        for (Runnable task : tasks) {
            Thread thread = new Thread(task, task.getClass().getSimpleName());
            threads.add(thread);
            thread.start();
        }
    }

    /** Returns once every started task has ended. */
    public void await() {
        for (Thread thread : threads) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
