// Stand-in for the id store of the Alipay SDK copy under app/sdk/device (not in the tree, served by no
// registry): the device id and session id kept in the app's preferences for one SIM (imsi) and
// device (imei).
package app.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;

final class DeviceIdStore {
    private final SharedPreferences prefs;

    DeviceIdStore(Context context) {
        this.prefs = context.getSharedPreferences("alipay_device_ids", Context.MODE_PRIVATE);
    }

    String loadDeviceId(String imsi, String imei) {
        return prefs.getString(key(imsi, imei, "deviceId"), null);
    }

    String loadSessionId(String imsi, String imei) {
        return prefs.getString(key(imsi, imei, "sessionId"), null);
    }

    void saveIds(String imsi, String imei, String deviceId, String sessionId) {
        prefs.edit().putString(key(imsi, imei, "deviceId"), deviceId).putString(key(imsi, imei, "sessionId"), sessionId).commit();
    }

    private static String key(String imsi, String imei, String name) {
        return imsi + "|" + imei + "|" + name;
    }
}
