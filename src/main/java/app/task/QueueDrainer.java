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
            while (!this.runner.queue.isEmpty()) {
                Runnable task = this.runner.queue.get(0);
                this.runner.queue.remove(0);
                if (task != null) {
                    task.run();
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Cleared even when a task throws and ends the loop, so the next execute starts a new
            // worker.
            this.runner.worker = null;
        }
    }
}
