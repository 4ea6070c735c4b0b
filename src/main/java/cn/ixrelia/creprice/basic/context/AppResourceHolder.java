package cn.ixrelia.creprice.basic.context;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import cn.ixrelia.creprice.basic.app.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Application base of the app. It keeps the application context and resources for code that has
 * no context of its own, and the activities that are open, the latest one also as
 * currentActivityRef.
 */
public class AppResourceHolder extends BaseApplication {
    public static Context appContext;
    public static Resources resources;

    public List<Activity> activityList = new ArrayList<Activity>();
    public WeakReference<Activity> currentActivityRef;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        resources = getResources();
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
        currentActivityRef = new WeakReference<Activity>(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
        if (currentActivityRef != null && currentActivityRef.get() == activity) {
            currentActivityRef = activityList.isEmpty() ? null
                    : new WeakReference<Activity>(activityList.get(activityList.size() - 1));
        }
    }

    /**
     * 退出应用：关闭所有打开的页面
     */
    public void exit() {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
    }
}
