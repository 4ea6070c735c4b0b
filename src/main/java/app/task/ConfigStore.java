/*
 * Stores single string values encrypted with AesCipher in two places: a named shared-preferences
 * file, and a JSON object written per name to a file on external storage. Readers decrypt the
 * stored value and writers encrypt it first. Every method returns null or does nothing on empty
 * arguments or on any failure, so a caller cannot tell a missing value from an error. The two
 * system-config methods lock on the class, so their read-modify-write steps do not interleave with
 * each other.
 */
package app.task;

import sdk.security.common.lib.util.base.StrUtil;
import app.util.crypto.AesCipher;
import app.storage.SharedPrefsUtil;
import sdk.security.common.lib.util.storage.StorageUtil;
import app.storage.SystemConfigPath;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigStore {
    /**
     * Returns null when the stored value is missing or empty, and also when decryption throws.
     */
    public static String readFromPrefs(Context context, String fileName, String key) {
        String result = null;
        if (context == null || StrUtil.isEmpty(fileName) || StrUtil.isEmpty(key)) {
            return null;
        }
        try {
            // The empty default makes a missing key behave like an empty value.
            String encrypted = SharedPrefsUtil.getString(context, fileName, key, "");
            return !StrUtil.isEmpty(encrypted) ? AesCipher.decrypt(AesCipher.getKey(), encrypted) : result;
        } catch (Throwable e) {
        }
        return result;
    }

    public static String readFromSystemConfig(String name, String key) {
        synchronized (ConfigStore.class) {
            if (StrUtil.isEmpty(name) || StrUtil.isEmpty(key)) {
                return null;
            }
            try {
                String config = SystemConfigPath.readSystemConfig(name);
                if (!StrUtil.isEmpty(config)) {
                    // getString throws when the key is absent; that exception, like one from text
                    // that is not valid JSON, is caught and yields null.
                    String string = new JSONObject(config).getString(key);
                    if (!StrUtil.isEmpty(string)) {
                        return AesCipher.decrypt(AesCipher.getKey(), string);
                    }
                }
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * A null context or an empty file name or key makes this a no-op, and encryption or storage
     * failures are dropped silently.
     */
    public static void saveToPrefs(Context context, String fileName, String key, String value) {
        if (!StrUtil.isEmpty(fileName) && !StrUtil.isEmpty(key) && context != null) {
            try {
                String encrypted = AesCipher.encrypt(AesCipher.getKey(), value);
                Map<String, String> values = new HashMap<>();
                values.put(key, encrypted);
                SharedPrefsUtil.putStrings(context, fileName, values);
            } catch (Throwable e) {
            }
        }
    }

    public static void updateSystemConfig(String name, String key, String value) {
        synchronized (ConfigStore.class) {
            if (!StrUtil.isEmpty(name) && !StrUtil.isEmpty(key)) {
                Throwable error;
                try {
                    String config = SystemConfigPath.readSystemConfig(name);
                    // Starting from an empty object means an unparsable file is replaced. For
                    // example, stored {"a":…} with key "b" keeps "a" and adds "b", while invalid
                    // text ends up as {"b":…} alone.
                    JSONObject jsonObject = new JSONObject();
                    if (StrUtil.isNotEmpty(config)) {
                        try {
                            jsonObject = new JSONObject(config);
                        } catch (Exception e) {
                            jsonObject = new JSONObject();
                        }
                    }
                    // Replaces any earlier value stored under the same key.
                    jsonObject.put(key, AesCipher.encrypt(AesCipher.getKey(), value));
                    String json = jsonObject.toString();
                    try {
                        // Failures here are ignored so the external file write below still runs.
                        System.clearProperty(name);
                    } catch (Throwable e) {
                    }
                    // Writes the config file kept on external storage, which readSystemConfig reads.
                    if (StorageUtil.isSdCardAvailable()) {
                        // The path is relative to the external storage root, so name "x" gives
                        // .SystemConfig/x there.
                        String path = ".SystemConfig" + File.separator + name;
                        try {
                            if (StorageUtil.isSdCardAvailable()) {
                                File file = new File(Environment.getExternalStorageDirectory(), path);
                                // Creates the directory on the first write. FileWriter then
                                // replaces the whole file with the new JSON.
                                file.getParentFile().mkdirs();
                                FileWriter writer = new FileWriter(file);
                                writer.write(json);
                                writer.close();
                            }
                        } catch (Exception e) {
                            error = e;
                        }
                    }
                } catch (Throwable e) {
                    error = e;
                }
                return;
            }
        }
    }
}
