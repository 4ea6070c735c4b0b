// Stand-in for the Baidu location SDK's LocationClient (com.baidu.lbsyun, not served by any
// registry): a device that reports the position that a setting gives.
//
// The system property "baidu.location" is the device's position as GPS gives it (WGS-84), with its
// address: "latitude,longitude,province,city,district,street,number". Without it the device stands
// in Shanghai's Pudong district. A started client reports a fix on the main thread, in the
// option's coordinate type (gcj02, the default, bd09ll or wgs84), and again every scan span of
// 1000 ms or more until it is stopped.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {

    static final String DEFAULT_LOCATION = "31.2215,121.5447,上海市,上海市,浦东新区,世纪大道,100号";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final List<BDAbstractLocationListener> abstractListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            for (BDLocationListener l : listeners) {
                l.onReceiveLocation(fix());
            }
            for (BDAbstractLocationListener l : abstractListeners) {
                l.onReceiveLocation(fix());
            }
            if (option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        abstractListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        abstractListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Also when started, if its next report is gone (a test's end drops what the main looper holds). */
    public void start() {
        if (!started || option.scanSpan >= 1000 && !main.hasCallbacks(report)) {
            started = true;
            main.post(report);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(report);
    }

    /** The device's position now, from the setting, in the option's coordinate type. */
    private BDLocation fix() {
        String[] f = System.getProperty("baidu.location", DEFAULT_LOCATION).split(",", -1);
        LatLng wgs = new LatLng(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()));
        LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(wgs).convert();
        LatLng point;
        if ("bd09ll".equals(option.coorType)) {
            point = bd;
        } else if ("wgs84".equals(option.coorType)) {
            point = wgs;
        } else {
            point = bd09ToGcj02(bd);
        }
        Address address = new Address(part(f, 2), part(f, 3), part(f, 4), part(f, 5), part(f, 6));
        List<Poi> pois = new ArrayList<>();
        if (!address.street.isEmpty()) {
            pois.add(new Poi("0", address.street + address.streetNumber, 1.0));
        }
        String describe = address.street.isEmpty() ? "" : "在" + address.street + address.streetNumber + "附近";
        return new BDLocation(point.latitude, point.longitude, 30f, address, describe, pois);
    }

    private static String part(String[] fields, int i) {
        return i < fields.length ? fields[i].trim() : "";
    }

    /** BD-09 back to GCJ-02: undoes the offset that BD-09 adds to GCJ-02. */
    private static LatLng bd09ToGcj02(LatLng bd) {
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
