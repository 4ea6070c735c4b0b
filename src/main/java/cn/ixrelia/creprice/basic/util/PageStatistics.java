package cn.ixrelia.creprice.basic.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 统计：页面与事件统计，交给友盟 MobclickAgent。
 * setEnabled(false) stops the page reports (page start/end, resume/pause) until it is enabled
 * again; events are always reported. The several set*Track* names all switch the SDK's automatic
 * activity tracking.
 */
public class PageStatistics {
    private static boolean enabled = true;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void recordEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void showToast(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void onPageStart(String pageName) {
        if (enabled) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    public static void onPageEnd(String pageName) {
        if (enabled) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    public static void pageStart(String pageName) {
        onPageStart(pageName);
    }

    public static void pageEnd(String pageName) {
        onPageEnd(pageName);
    }

    public static void onResume(Context context) {
        if (enabled) {
            MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (enabled) {
            MobclickAgent.onPause(context);
        }
    }

    public static void onPageResume(Context context) {
        onResume(context);
    }

    public static void onPagePause(Context context) {
        onPause(context);
    }

    public static void setAutoPageTracking(boolean track) {
        MobclickAgent.openActivityDurationTrack(track);
    }

    public static void setPageTracking(boolean track) {
        setAutoPageTracking(track);
    }

    public static void setAutoTracking(boolean track) {
        setAutoPageTracking(track);
    }

    public static void setAutoTrack(boolean track) {
        setAutoPageTracking(track);
    }

    public static void setTracking(boolean track) {
        setAutoPageTracking(track);
    }

    public static void setActivityDurationTrack(boolean track) {
        setAutoPageTracking(track);
    }

    public static void setLogEnabled(boolean logEnabled) {
        UMConfigure.setLogEnabled(logEnabled);
    }

    public static void setDebugMode(boolean debug) {
        setLogEnabled(debug);
    }
}
