package cn.ixrelia.creprice.startup.task;

import com.baidu.mapapi.SDKInitializer;

import cn.ixrelia.creprice.basic.context.AppResourceHolder;

/**
 * One of the start-up tasks that wait for the consent to the privacy statement
 * (PrivacyStatementDialog hands them to the TaskDispatcher): it initialises the map SDK (Baidu).
 */
public class ParallelInitTaskC implements Runnable {

    @Override
    public void run() {
        SDKInitializer.initialize(AppResourceHolder.appContext);
    }
}
