// Stand-in for Booster's ShadowThread (com.didiglobal.booster instrument, not served by any registry):
// the bytecode transformer's replacement for Thread; it hands on to java.lang.Thread.
package com.didiglobal.booster.instrument;

public class ShadowThread extends Thread {

    public ShadowThread(Runnable target, String name) {
        super(target, name);
    }

    public ShadowThread(Runnable target, String name, String prefix) {
        super(target, name);
    }

    public static Thread setThreadName(Thread thread, String name) {
        thread.setName(name);
        return thread;
    }
}
