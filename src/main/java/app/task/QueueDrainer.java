package app.task;

final class QueueDrainer implements Runnable {

    final SerialTaskRunner runner;

    QueueDrainer(SerialTaskRunner serialTaskRunner) {
        this.runner = serialTaskRunner;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(0);
            while (true) {
                Runnable task;
                // The empty check, the hand-off and the clearing of worker hold execute's lock, so
                // a task queued meanwhile is either taken here or finds no worker and starts one.
                synchronized (this.runner) {
                    if (this.runner.queue.isEmpty()) {
                        this.runner.worker = null;
                        return;
                    }
                    task = this.runner.queue.get(0);
                    this.runner.queue.remove(0);
                }
                if (task != null) {
                    task.run();
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Cleared even when a task throws and ends the loop, so the next execute starts a new
            // worker; a worker that execute started after this one emptied the queue is kept.
            synchronized (this.runner) {
                if (this.runner.worker == Thread.currentThread()) {
                    this.runner.worker = null;
                }
            }
        }
    }
}
