package cn.ixrelia.creprice.startup.task;

import cn.jpush.android.api.JPushInterface;

import cn.ixrelia.creprice.basic.context.AppResourceHolder;

/**
 * One of the start-up tasks that wait for the consent to the privacy statement
 * (PrivacyStatementDialog hands them to the TaskDispatcher): it initialises the push SDK (JPush).
 */
public class ParallelInitTaskB implements Runnable {

    @Override
    public void run() {
        JPushInterface.init(AppResourceHolder.appContext);
    }
}
