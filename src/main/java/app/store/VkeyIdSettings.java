/*
 * Static getters and setters that keep string settings in the "vkeyid_settings" preference group
 * through PrefsStore, converting numbers and booleans to and from strings on the way. Most setters
 * go through putSetting, while setVkeyValidTime writes directly under a key built from
 * "vkey_valid" plus the caller's subKey. A separate random key lives in its own
 * "alipay_vkey_random" preferences file and is cached in a static field that all callers share,
 * guarded by the class lock.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.didiglobal.booster.instrument.ShadowSharedPreferences;

import app.storage.PrefsStore;
import app.storage.SharedPrefsUtil;
import app.util.crypto.Sha1Hex;
import app.util.text.TextUtils2;

import java.util.UUID;

/**
 * Vkeyid settings store helper
 */
public class VkeyIdSettings {
    /**
     * Stays empty until getRandomKey fills it, and is only read or written while holding the
     * VkeyIdSettings class lock.
     */
    private static String randomKey = "";

    public static String getLastWeldedexEnv(Context context) {
        return PrefsStore.getPref(context, "vkeyid_settings", "last_weldedex_env");
    }

    public static void setLastWeldedexEnv(Context context, String weldedexEnv) {
        putSetting(context, "last_weldedex_env", weldedexEnv);
    }

    public static String getApseDegrade(Context context) {
        return PrefsStore.getPref(context, "vkeyid_settings", "apse_degrade");
    }

    public static void setApseDegrade(Context context, String degrade) {
        putSetting(context, "apse_degrade", degrade);
    }

    /**
     * The subKey is appended with no separator, so subKey "a" is stored under "vkey_valida", and
     * getVkeyValidTime must be given the same subKey to read it back.
     */
    public static void setVkeyValidTime(Context context, String subKey, long validTime) {
        PrefsStore.putPref(context, "vkeyid_settings", "vkey_valid" + subKey, String.valueOf(validTime));
    }

    public static void setAgentSwitch(Context context, String enabled) {
        putSetting(context, "agent_switch", enabled);
    }

    public static void setLogSwitch(Context context, boolean isOpen) {
        // Stored as "1" or "0" because isLogSwitchOn treats only "1" as on.
        putSetting(context, "log_switch", isOpen ? "1" : "0");
    }

    public static void setLastMachineBootTime(Context context, String bootTime) {
        putSetting(context, "last_machine_boot_time", bootTime);
    }

    public static String getDynamicKey(Context context) {
        return PrefsStore.getPref(context, "vkeyid_settings", "dynamic_key");

    }

    public static void setUpdateTimeInterval(Context context, String timeInterval) {
        putSetting(context, "update_time_interval", timeInterval);

    }

    public static void setDynamicKey(Context context, String pubKey) {
        putSetting(context, "dynamic_key", pubKey);

    }

    public static long getUpdateTimeInterval(Context context) {
        String sVal = PrefsStore.getPref(context, "vkeyid_settings", "update_time_interval");
        // The default 86400000 (24*60*60*1000) is returned when the stored value is blank or
        // cannot be parsed; for example, "12h" throws inside parseLong and yields the default.
        long expired = 86400000;
        if (TextUtils2.isNotBlank(sVal)) {
            try {
                expired = Long.parseLong(sVal);
            } catch (Exception ex) {
            }
        }
        return expired;
    }

    /**
     * Returns the cached random key, loading it from preferences or creating and persisting a new one when absent.
     */
    public static String getRandomKey(Context context) {
        String randomKey1 = "";
        synchronized (VkeyIdSettings.class) {
            // The assignment inside the second test loads the persisted value into the cache, so a
            // new key is created only when both the cache and the stored value are blank; after
            // that, calls return the cached key without reading preferences.
            if (TextUtils2.isBlank(randomKey) && TextUtils2.isBlank(randomKey = SharedPrefsUtil.getString(context, "alipay_vkey_random", "random", ""))) {
                randomKey = Sha1Hex.sha1Hex(UUID.randomUUID().toString());
                if (randomKey != null) {
                    SharedPreferences.Editor editor = ShadowSharedPreferences.getSharedPreferences(context, "alipay_vkey_random",
                            Context.MODE_PRIVATE).edit();
                    if (editor != null) {
                        editor.putString("random", randomKey);
                        // commit writes synchronously, so the new key is on disk before the lock
                        // is released and other threads can read it.
                        editor.commit();
                    }
                }

            }
            randomKey1 = randomKey;
        }
        return randomKey1;
    }

    public static long getVkeyValidTime(Context context, String subKey) {
        try {
            String value = PrefsStore.getPref(context, "vkeyid_settings", "vkey_valid" + subKey);
            // A missing or blank value gives 0, and through the catch a non-numeric value also
            // gives 0, so callers cannot tell these cases from a stored zero.
            if (TextUtils2.isBlank(value)) {
                return 0;
            }
            return Long.parseLong(value);
        } catch (Throwable ignored) {
        }
        return 0;
    }

    public static boolean isLogSwitchOn(Context context) {
        String val = PrefsStore.getPref(context, "vkeyid_settings", "log_switch");
        // Any value other than exactly "1", including a missing one, reads as off.
        return val != null && "1".equals(val);
    }

    public static void setWebrtcUrl(Context context, String url) {
        putSetting(context, "webrtc_url", url);
    }

    /**
     * Every setter except setVkeyValidTime uses this, and the third parameter carries the value
     * for any key, not only a boot time.
     */
    private static void putSetting(Context context, String key, String bootTime) {
        PrefsStore.putPref(context, "vkeyid_settings", key, bootTime);
    }

}
