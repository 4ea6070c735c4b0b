/*
 * Stores strings encrypted in the default shared preferences: putEncrypted runs a value through
 * TriDes.encrypt and commits it under a name, getDecrypted reads and decrypts it, and remove
 * deletes it. All share one key derived from the package name and cached statically. Errors are
 * swallowed, and an empty result from non-empty input is reported to StatisticManager.
 */
package com.alipay.sdk.util;

import app.crypto.TriDes;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.statistic.StatisticManager;
import com.didiglobal.booster.instrument.ShadowSharedPreferences;

public final class SecureStorage {
    private static String cryptKey;

    private static String getCryptKey(Context context) {
        if (TextUtils.isEmpty(cryptKey)) {
            String pkg = "";
            try {
                pkg = context.getApplicationContext().getPackageName();
            } catch (Throwable e) {
            }
            // E.g. a 15-character package name gets nine zeros appended; computed once, then
            // reused.
            cryptKey = (pkg + "0000000000000000000000000000").substring(0, 24);
        }
        return cryptKey;
    }

    public static void remove(Context context, String sp) {
        try {
            ShadowSharedPreferences.getDefaultSharedPreferences(context).edit().remove(sp).commit();
        } catch (Throwable e) {
        }
    }

    public static void putEncrypted(Context context, String sp, String key) {
        try {
            String str = getCryptKey(context);
            String encodeKey = TriDes.encrypt(str, key);
            if (!TextUtils.isEmpty(key) && TextUtils.isEmpty(encodeKey)) {
                StatisticManager.recordEvent("cp", "TriDesDecryptError", String.format("%s,%s", new Object[]{sp, key.length()}));
            }
            // Committed even when encryption returned empty, replacing any earlier entry.
            ShadowSharedPreferences.getDefaultSharedPreferences(context).edit().putString(sp, encodeKey).commit();
        } catch (Throwable e) {
        }
    }

    public static String getDecrypted(Context context, String sp, String key) {
        String decodeKey = null;
        try {
            // The third argument is the fallback when sp is absent, so that value gets decrypted;
            // an empty read or an exception returns null.
            String str = ShadowSharedPreferences.getDefaultSharedPreferences(context).getString(sp, key);
            if (!TextUtils.isEmpty(str)) {
                decodeKey = TriDes.decrypt(getCryptKey(context), str);
            }
            if (!TextUtils.isEmpty(str) && TextUtils.isEmpty(decodeKey)) {
                StatisticManager.recordEvent("cp", "TriDesEncryptError", String.format("%s,%s", new Object[]{sp, str}));
            }
        } catch (Exception ignored) {
        }
        return decodeKey;
    }
}
