package rx.internal.util;

import java.util.concurrent.atomic.AtomicLong;

import rx.Producer;

/**
 * Manages the drain part of backpressure-aware operators: emission is serialized so that
 * at most one thread emits at a time, and the requested amount is tracked in this AtomicLong.
 */
public final class BackpressureDrainManager extends AtomicLong implements Producer {

    private static final long serialVersionUID = 2826241102729529449L;

    /**
     * Supplies queued items and receives the terminal signal.
     */
    protected final a_2 actual;
    protected boolean emitting;
    protected volatile boolean terminated;
    protected Throwable exception;

    public BackpressureDrainManager(a_2 actual) {
        this.actual = actual;
    }

    /**
     * Indicate that no more events will follow.
     */
    public final void terminate() {
        terminated = true;
    }

    /**
     * The first termination wins, and a later error is dropped.
     */
    public final void terminate(Throwable e) {
        if (!terminated) {
            exception = e;
            terminated = true;
        }
    }

    public final void terminateAndDrain() {
        terminate();
        drain();
    }

    /**
     * Drains only when this call is the one that terminates.
     */
    public final void terminateAndDrain(Throwable e) {
        if (!terminated) {
            exception = e;
            terminated = true;
            drain();
        }
    }
    /**
     * Adds to the requested amount and drains if nothing was requested before
     * or if the request is unbounded.
     */
    @Override
    public final void request(long n) {
        // A request of 0 adds no demand and triggers no drain.
        if (n == 0) {
            return;
        }
        for (;;) {
            long r = get();
            boolean empty = r == 0L;

            // Long.MAX_VALUE means unbounded demand, which is never reduced or added to.
            if (r == Long.MAX_VALUE) {
                break;
            }

            long u;
            if (n == Long.MAX_VALUE) {
                u = n;
                empty = true;
            } else {
                // Clamps on overflow: r = MAX_VALUE - 5 and n = 10 give MAX_VALUE.
                u = r > Long.MAX_VALUE - n ? Long.MAX_VALUE : r + n;
            }

            if (compareAndSet(r, u)) {
                // Drains only if demand was 0 or has become unbounded. Otherwise a running drain
                // picks up the new amount through addAndGet.
                if (empty) {
                    drain();
                }

                break;
            }
        }
    }

    /**
     * Try draining the available values if the calling thread succeeds
     * in winning the emission loop.
     */
    public final void drain() {
        boolean done;
        synchronized (this) {
            // Only one thread emits at a time. A caller that loses returns, and the winner
            // rechecks state before exiting.
            if (emitting) {
                return;
            }
            emitting = true;
            done = terminated;
        }
        long r = get();
        boolean skipReset = false;
        try {
            a_2 a = actual;

            for (;;) {
                int e = 0;

                while (r > 0 || done) {
                    if (done) {
                        // Once terminated with nothing queued, the terminal signal is sent.
                        // emitting stays true, so later drains return at once.
                        if (a.a() == null) {
                            skipReset = true;
                            a.a(exception);
                            return;
                        }
                        // Terminated, but queued items still need demand.
                        if (r == 0) {
                            break;
                        }
                    }

                    Object o = a.b();
                    if (o == null) {
                        break;
                    }

                    // A true return ends emission with emitting left true.
                    if (a.a(o)) {
                        return;
                    }

                    r--;
                    e++;
                }

                synchronized (this) {
                    done = terminated;
                    boolean more = a.a() != null;

                    if (get() == Long.MAX_VALUE) {
                        if (!more && !done) {
                            skipReset = true;
                            emitting = false;
                            return;
                        }
                        r = Long.MAX_VALUE;
                    } else {
                        r = addAndGet(-e);
                        // Exits when demand or items run out, unless terminated with an empty
                        // queue, which loops again to send the terminal signal.
                        if ((r == 0 || !more) && (!done || more)) {
                            skipReset = true;
                            emitting = false;
                            return;
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            // Releases emitting so a later drain can run, then rethrows.
            if (!skipReset) {
                synchronized (this) {
                    emitting = false;
                }
            }
            throw ex;
        }
    }

    public final boolean isTerminated() {
        return terminated;
    }

    /**
     * Target to receive items and the terminal event.
     */
    public interface a_2 {
        /**
         * Returns the next item without removing it, or null if there is none.
         */
        Object a();

        /**
         * Signals termination with the (possibly null) error.
         */
        void a(Throwable error);

        /**
         * Emits the given item.
         * @return true if the emission loop should be exited
         */
        boolean a(Object o);

        /**
         * Removes and returns the next item, or null if there is none.
         */
        Object b();
    }
}
