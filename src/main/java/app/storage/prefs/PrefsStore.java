/*
 * Key-value store used as the external copy, shaped like SharedPreferences: typed reads, an editor
 * that stages puts, removals and clear until commit, and an availability check.
 */
package app.storage.prefs;

import java.util.Map;

public interface PrefsStore {

    interface Callback2 {
        void onChanged(PrefsStore prefs, String key);
    }

    interface Editor {
        Editor putString(String key, String value);

        Editor putInt(String key, int value);

        Editor putLong(String key, long value);

        Editor putFloat(String key, float value);

        Editor putBoolean(String key, boolean value);

        Editor remove(String key);

        Editor clear();

        boolean commit();
    }



    Map<String, ?> getAll();

    String getString(String key, String defValue);

    long getLong(String key, long defValue);



    Editor edit();

    boolean isAvailable();
}
