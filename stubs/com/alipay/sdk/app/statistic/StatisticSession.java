// Stand-in for the statistics session of the Alipay SDK copy under com/alipay (not in the tree, served
// by no registry; analytics are not rebuilt). It holds the ten sections that StatisticManager
// formats: the header, order, SDK, app, device and network as of its creation, and the events and
// errors recorded since.
package com.alipay.sdk.app.statistic;

import android.content.Context;
import android.os.Build;

import com.alipay.sdk.util.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

final class StatisticSession {
    String header;
    String orderInfo = "-";
    String sdkInfo;
    String appInfo;
    String deviceInfo;
    String networkInfo;
    String userInfo = "-";
    String eventInfo = "";
    String errorInfo = "";
    String extraInfo = "-";

    StatisticSession(Context context) {
        header = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        sdkInfo = "android";
        String packageName = "-";
        try {
            packageName = context.getPackageName();
        } catch (Throwable e) {
        }
        appInfo = sanitize(packageName);
        deviceInfo = String.format("%s,%s,%s", sanitize(Build.MODEL), sanitize(Build.VERSION.RELEASE), sanitize(DeviceInfo.getLocale(context)));
        String network = "-";
        try {
            network = DeviceInfo.getNetworkType(context).name();
        } catch (Throwable e) {
        }
        networkInfo = network;
    }

    /** "-" for a missing value; the characters that separate entries and sections are dropped. */
    static String sanitize(String value) {
        if (value == null || value.length() == 0) {
            return "-";
        }
        return value.replaceAll("[\\[\\](),^]", "");
    }

    void addEvent(String type, String name, String detail) {
        eventInfo = append(eventInfo, String.format("%s,%s,%s", sanitize(type), sanitize(name), sanitize(detail)));
    }

    void addError(String type, String name, Throwable th) {
        String detail = th == null ? null : th.getClass().getName() + ": " + th.getMessage();
        errorInfo = append(errorInfo, String.format("%s,%s,%s", sanitize(type), sanitize(name), sanitize(detail)));
    }

    /** Entries of one section are joined by "^". */
    private static String append(String section, String entry) {
        return section.length() == 0 ? entry : section + "^" + entry;
    }
}
