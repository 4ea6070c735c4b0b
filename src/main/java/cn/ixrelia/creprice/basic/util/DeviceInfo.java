/*
 * Supplies a device identifier and a device name, each computed once and then kept in preferences
 * so later calls return the stored value. The identifier is a UUID built from the hash codes of
 * the Android ID text and the hardware serial, with fallbacks when either cannot be read. The name
 * falls back from model to brand.
 */
package cn.ixrelia.creprice.basic.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfo {

    public static String getDeviceId(Context context) {
        String deviceId = PreferenceUtil.getString3(context.getApplicationContext(), "deviceId");
        if (Util.isEmpty(deviceId)) {
            deviceId = generateDeviceId(context);
            PreferenceUtil.putString(context.getApplicationContext(), "deviceId", deviceId);
        }
        return deviceId;
    }

    public static String getDeviceName(Context context) {
        String deviceName = PreferenceUtil.getString3(context.getApplicationContext(), "deviceName");
        if (Util.isEmpty(deviceName)) {
            deviceName = Build.MODEL;
            if (Util.isEmpty(deviceName)) {
                deviceName = Build.BRAND;
            }
            PreferenceUtil.putString(context.getApplicationContext(), "deviceName", deviceName);
        }
        return deviceName;
    }

    /**
     * 生成设备号
     */
    private static String generateDeviceId(Context context) {
        String m_szAndroidID = "";
        // Concatenating onto "" turns a null result into the text "null", so the empty check below
        // only catches an empty string.
        m_szAndroidID = m_szAndroidID
                + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // 取不到 ANDROID_ID 时由设备参数长度拼出一个标识
        if (Util.isEmpty(m_szAndroidID)) {
            // Each build field adds one digit, its length modulo 10, after the prefix "35"; for
            // example, a BRAND of "google" adds 6.
            m_szAndroidID = "35" + Build.BOARD.length() % 10
                    + Build.BRAND.length() % 10
                    + Build.CPU_ABI.length() % 10
                    + Build.DEVICE.length() % 10
                    + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                    + Build.ID.length() % 10
                    + Build.MANUFACTURER.length() % 10
                    + Build.MODEL.length() % 10 + Build.PRODUCT.length()
                    % 10 + Build.TAGS.length() % 10 + Build.TYPE.length()
                    % 10 + Build.USER.length() % 10;
        }

        // 硬件序列号
        String m_szSerialCode = "";
        try {
            // SERIAL is read by reflection; on any exception eight random digits are used instead,
            // so that half differs every time an id is generated.
            m_szSerialCode = android.os.Build.class.getField("SERIAL").get(
                    null).toString();
        } catch (Exception e) {
            for (int i = 0; i < 8; i++)
                m_szSerialCode = m_szSerialCode
                        + String.valueOf((int) (Math.random() * 10));
        }

        // The two int hash codes are sign-extended to long and become the most and least
        // significant halves of the UUID.
        UUID deviceUuid = new UUID(m_szAndroidID.hashCode(),
                m_szSerialCode.hashCode());

        return deviceUuid.toString();
    }

}
