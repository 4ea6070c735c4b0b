/*
 * Caches device identifiers in a lazily created singleton: the constructor reads IMEI, IMSI and
 * Wi-Fi MAC once from system services and normalises them, and the getters and getShortDeviceId
 * read that cached instance. Read failures are only logged, so fields may stay null and the
 * getters then substitute zero-filled defaults. Network type and locale are static lookups that do
 * not use the cache.
 */
package com.alipay.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceInfo {
    private static DeviceInfo instance;
    private String imei;
    private String imsi;
    public String mac;

    private DeviceInfo(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
            setImei(telephonyManager.getDeviceId());
            this.imsi = telephonyManager.getSubscriberId();
            if (this.imsi != null) {
                // Zero-pads then cuts to 15 characters, e.g. a 14-character IMSI gains one
                // trailing 0.
                this.imsi = (this.imsi + "000000000000000").substring(0, 15);
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
            this.mac = wifiManager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so mac is non-empty once construction finishes.
            if (TextUtils.isEmpty(this.mac)) {
                this.mac = "00:00:00:00:00:00";
            }
        }
    }

    public static DeviceInfo getInstance(Context context) {
        // Built from the first context passed; later calls reuse it and ignore their context.
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
        try {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Type 0 goes through NetworkType.fromSubtype, type 1 gives WIFI, and any other type,
            // no active network or an exception gives NONE.
            if (networkInfo != null && networkInfo.getType() == 0) {
                return NetworkType.fromSubtype(networkInfo.getSubtype());
            }
            if (networkInfo == null || networkInfo.getType() != 1) {
                return NetworkType.NONE;
            }
            return NetworkType.WIFI;
        } catch (Exception e) {
            return NetworkType.NONE;
        }
    }

    public static String getShortDeviceId(Context context) {
        DeviceInfo deviceInfo = getInstance(context);
        String prefix = deviceInfo.getImei() + "|";
        String imsi = deviceInfo.getImsi();
        if (TextUtils.isEmpty(imsi)) {
            prefix = prefix + "000000000000000";
        } else {
            prefix = prefix + imsi;
        }
        // The IMEI part is 15 characters after normalisation or defaulting, so the result is
        // always its first 8 characters and the IMSI does not affect it.
        return prefix.substring(0, 8);
    }

    private void setImei(String imei) {
        if (imei != null) {
            byte[] bytes = imei.getBytes();
            for (int i = 0; i < bytes.length; i++) {
                // Any byte outside 48 to 57 becomes 48, then the text is zero-padded or cut to 15
                // characters; a null IMEI stays null until getImei replaces it.
                if (bytes[i] < 48 || bytes[i] > 57) {
                    bytes[i] = 48;
                }
            }
            imei = (new String(bytes) + "000000000000000").substring(0, 15);
        }
        this.imei = imei;
    }

    public static String getLocale(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return context.getResources().getConfiguration().locale.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public final String getImsi() {
        if (TextUtils.isEmpty(this.imsi)) {
            this.imsi = "000000000000000";
        }
        return this.imsi;
    }

    public final String getImei() {
        if (TextUtils.isEmpty(this.imei)) {
            this.imei = "000000000000000";
        }
        return this.imei;
    }
}
