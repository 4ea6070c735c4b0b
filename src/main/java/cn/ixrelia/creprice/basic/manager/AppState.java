package cn.ixrelia.creprice.basic.manager;

import android.content.Context;

import cn.ixrelia.creprice.basic.location.LocationHelper;

import com.ixlezo.entity.LocationInfo;

/**
 * The state of the running app. init, at the start, sets sharedState, so a screen that finds it
 * null knows that the process was started again without the start; locationInfo is the device's
 * location (LocationHelper's).
 */
public class AppState {
    public static AppState sharedState;
    public static LocationInfo locationInfo;

    private static AppState instance;
    private final Context appContext;

    protected AppState(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized AppState getInstance(Context context) {
        if (instance == null) {
            instance = new AppState(context);
        }
        return instance;
    }

    public void init() {
        locationInfo = LocationHelper.getInstance(appContext).getLocationInfo();
        sharedState = this;
    }
}
