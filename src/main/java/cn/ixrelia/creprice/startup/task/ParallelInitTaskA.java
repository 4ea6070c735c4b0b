package cn.ixrelia.creprice.startup.task;

import com.umeng.commonsdk.UMConfigure;

import cn.ixrelia.creprice.basic.context.AppResourceHolder;

/**
 * One of the start-up tasks that wait for the consent to the privacy statement
 * (PrivacyStatementDialog hands them to the TaskDispatcher): it initialises the analytics SDK
 * (Umeng) in full, now that the user has agreed.
 */
public class ParallelInitTaskA implements Runnable {

    @Override
    public void run() {
        UMConfigure.init(AppResourceHolder.appContext, UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
