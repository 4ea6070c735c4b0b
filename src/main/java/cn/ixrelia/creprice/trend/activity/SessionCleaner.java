package cn.ixrelia.creprice.trend.activity;

import android.app.Activity;

import java.util.ArrayList;

import cn.ixrelia.creprice.basic.context.AppResourceHolder;

/**
 * 退出程序时结束本次会话：关闭程序仍打开的所有页面
 */
public class SessionCleaner {

    public static void clearSession() {
        if (AppResourceHolder.appContext instanceof AppResourceHolder) {
            AppResourceHolder app = (AppResourceHolder) AppResourceHolder.appContext;
            for (Activity activity : new ArrayList<>(app.activityList)) {
                activity.finish();
            }
        }
    }
}
