/*
 * Reads and writes string entries in a private SharedPreferences file, obtained through the
 * Booster ShadowSharedPreferences helper.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.didiglobal.booster.instrument.ShadowSharedPreferences;

import java.util.Map;

public final class SharedPrefsUtil {
    public static String getString(Context context, String prefsName, String key, String defaultValue) {
        return ShadowSharedPreferences.getSharedPreferences(context, prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putStrings(Context context, String prefsName, Map<String, String> map) {
        SharedPreferences.Editor edit = ShadowSharedPreferences.getSharedPreferences(context, prefsName, Context.MODE_PRIVATE).edit();
        if (edit != null) {
            for (String key : map.keySet()) {
                edit.putString(key, map.get(key));
            }
            // commit writes synchronously, so the values are persisted by the time putStrings
            // returns.
            edit.commit();
        }
    }
}
