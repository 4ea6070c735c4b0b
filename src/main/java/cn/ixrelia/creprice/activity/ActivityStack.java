package cn.ixrelia.creprice.activity;

import android.app.Activity;

import java.util.List;

import cn.ixrelia.creprice.basic.context.AppResourceHolder;

/**
 * The activities that are open, in the order they were created: the list that the application
 * (AppResourceHolder) keeps as each BasicActivity is created and destroyed.
 */
public class ActivityStack {

    public static List<Activity> getActivities() {
        return ((AppResourceHolder) AppResourceHolder.appContext).activityList;
    }
}
