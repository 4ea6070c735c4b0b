/*
 * Wraps LogCleaner.deleteOldLogs as a Runnable for a thread or executor, sending any exception to
 * LogWriter instead of letting it escape run.
 */
package app.logging;

public final class LogCleanupTask implements Runnable {
    final LogCleaner cleaner;

    public LogCleanupTask(LogCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public final void run() {
        try {
            cleaner.deleteOldLogs();
        } catch (Exception e) {
            LogWriter.logThrowable(e);
        }
    }
}
