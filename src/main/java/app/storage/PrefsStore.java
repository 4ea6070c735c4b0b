/*
 * Stores string preferences encrypted with AesCipher, using a key from AesCipher.extractSeedChars,
 * and reads them back decrypted through SharedPrefsUtil. Both methods lock PrefsStore.class and
 * catch every Throwable, so callers get null or a silent no-op instead of an exception.
 */
package app.storage;

import android.content.Context;

import app.util.crypto.AesCipher;
import app.util.text.TextUtils2;

import java.util.HashMap;
import java.util.Map;

public class PrefsStore {
    /**
     * Returns null for a null context, a blank prefs name or key, a missing or blank stored value,
     * or a failed decryption.
     */
    public static String getPref(Context context, String prefsName, String key) {
        String decrypted;
        synchronized (PrefsStore.class) {
            decrypted = null;
            if (context != null && !TextUtils2.isBlank(prefsName) && !TextUtils2.isBlank(key)) {
                try {
                    String value = SharedPrefsUtil.getString(context, prefsName, key, "");
                    if (!TextUtils2.isBlank(value)) {
                        decrypted = AesCipher.decrypt(AesCipher.extractSeedChars(), value);
                    }
                } catch (Throwable unused) {
                }
            }
        }
        return decrypted;
    }

    /**
     * Writes nothing when the context is null or the name or key is blank, and drops any
     * encryption or storage failure.
     */
    public static void putPref(Context context, String prefsName, String key, String value) {
        synchronized (PrefsStore.class) {
            if (!TextUtils2.isBlank(prefsName) && !TextUtils2.isBlank(key) && context != null) {
                try {
                    String encrypted = AesCipher.encrypt(AesCipher.extractSeedChars(), value);
                    Map<String, String> map = new HashMap<>();
                    map.put(key, encrypted);
                    SharedPrefsUtil.putStrings(context, prefsName, map);
                } catch (Throwable unused) {
                }
            }
        }
    }
}
