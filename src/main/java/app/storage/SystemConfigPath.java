/*
 * Looks up a configuration value by key and falls back to reading the file at .SystemConfig/<key>
 * through SystemConfigFile when the first lookup yields a blank value or throws.
 */
package app.storage;

import app.util.text.TextUtils2;

import java.io.File;

public final class SystemConfigPath {

    public static String readSystemConfig(String key) {
        String value;
        try {
            value = SystemProps.clearProperty(key);
        } catch (Throwable error) {
            value = "";
        }
        if (!TextUtils2.isBlank(value)) {
            return value;
        }
        return SystemConfigFile.read(".SystemConfig" + File.separator + key);
    }
}
