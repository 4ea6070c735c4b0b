/*
 * Base request holding a config object and a cancel flag.
 */
package com.alipay.android.phone.mrpc.core;

public abstract class HttpRequest2 {
    protected OooO config;
    private boolean cancelled = false;

    public final OooO getConfig() {
        return this.config;
    }

    /**
     * This only sets the flag; work already running stops only if it checks isCancelled.
     */
    public final void cancel() {
        this.cancelled = true;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }
}
