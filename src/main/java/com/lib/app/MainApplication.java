/*
 * Application entry point that, on create, installs the crash handler, publishes itself through
 * the static instance and initializes the Baidu map SDK, then keeps an activity list and a
 * string-keyed object map for the life of the process.
 */
package com.lib.app;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import cn.ixrelia.creprice.basic.crash.CrashHandler;
import com.lib.util.LC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainApplication extends MultiDexApplication {
    /**
     * Set in onCreate only after the crash handler init and super.onCreate return, so it stays
     * null if either of them throws.
     */
    public static MainApplication instance = null;
    public List<Activity> mainActivity = new ArrayList<Activity>();

    private HashMap<String, Object> memoryData = new HashMap<>();

    @Override
    public void onCreate() {
        try {
            CrashHandler.getInstance().init(this);
            super.onCreate();
            instance = this;
            SDKInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    public Object getMemoryData(String key) {

        // A null key returns null without reaching the map.
        return key == null ? null : memoryData.get(key);
    }

    public Object removeMemoryData(String key) {
        return memoryData.remove(key);
    }

    public void addActivity(Activity act) {
        if (mainActivity == null) {
            mainActivity = new ArrayList<Activity>();
        }
        mainActivity.add(act);
        this.getApplicationContext();
    }

    public void removeActivity(Activity act) {
        if (mainActivity == null || mainActivity.isEmpty())
            return;
        // remove drops only the first entry equal to act, so an activity added twice needs two
        // calls.
        mainActivity.remove(act);
    }
}
