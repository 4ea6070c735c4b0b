/*
 * Keeps a named app-private SharedPreferences file and a PreferenceStore copy in a directory on
 * external storage in step. The constructor reads the storage state, opens the external copy and
 * overwrites one copy with the other: in one-way mode the newer "t" commit time wins, in both-ways
 * mode the older "t2" stamp wins. It then may stamp both copies with a fresh "t2". putString and
 * remove stage changes on one lazily created editor per copy, and nothing is written until
 * commit(), which commits both editors and reopens the stores. getString prefers the internal
 * value and falls back to the external one.
 */
package app.storage.prefs;

import app.device.util.StringUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.didiglobal.booster.instrument.ShadowSharedPreferences;

import java.io.File;
import java.util.Map;

public class ExternalPrefsSync {

    private SharedPreferences internalPrefs = null;
    private PrefsStore externalStore = null;

    /**
     * Created lazily by ensureEditors and not cleared by commit(), so the same editors are reused
     * for later edits.
     */
    private SharedPreferences.Editor internalEditor = null;
    private PrefsStore.Editor externalEditor = null;

    private String prefsName = "";
    private String dirName   = "";

    private Context context = null;

    /**
     * Directory-level store from which externalStore is reopened after each write; also assigned
     * as a side effect of openExternalPrefs.
     */
    private PreferenceStore externalFilePrefs = null;

    /**
     * Set once in the constructor from the storage state; canWrite alone decides whether an
     * external editor is ever created.
     */
    private boolean canWrite  = false;
    private boolean canRead   = false;
    /**
     * Selects the conflict rule used at construction and whether commit() stamps "t".
     */
    private boolean syncBothWays = false;

    public ExternalPrefsSync(Context context, String dirName, String prefsName, boolean readOnly, boolean bothways) {
        this.syncBothWays = bothways;

        this.prefsName = prefsName;
        this.dirName   = dirName;
        this.context   = context;

        long internalT = 0;
        long externalT = 0;

        if (context != null) {
            // internalT stays 0 when there is no context or no "t" key yet.
            internalPrefs = ShadowSharedPreferences.getSharedPreferences(context, prefsName, Context.MODE_PRIVATE);
            internalT = internalPrefs.getLong("t", 0);
        }

        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mounted gives read and write, mounted read-only gives read only, and any other, empty or
        // failed state gives neither.
        if (!StringUtils.isEmpty(state)) {
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                canRead  = true;
                canWrite = true;
            } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                canRead  = true;
                canWrite = false;
            } else {
                canRead  = false;
                canWrite = false;
            }
        } else {
            canRead  = false;
            canWrite = false;
        }

        if ((canRead || canWrite) && context != null && !StringUtils.isEmpty(dirName)) {
            PreferenceStore prefs = openExternalPrefs(dirName);

            externalFilePrefs = prefs;

            if (prefs != null) {
                try {
                    externalStore = prefs.getPreferences(prefsName, Context.MODE_PRIVATE);
                    externalT = externalStore.getLong("t", 0);

                    // One-way mode: the copy with the newer commit time ("t") overwrites the other
                    if (!bothways) {
                        // Example: internal t=2000 and external t=1500 copy internal out; internal
                        // t=1000 copies external in; equal times, including both 0, also copy
                        // internal out. The destination is reopened after each copy so the field
                        // reflects the written data.
                        if (internalT > externalT) {
                            copyToExternal(internalPrefs, externalStore);
                            externalStore = externalFilePrefs.getPreferences(prefsName, Context.MODE_PRIVATE);
                        } else if (internalT < externalT) {
                            copyToInternal(externalStore, internalPrefs);
                            internalPrefs = ShadowSharedPreferences.getSharedPreferences(context, prefsName, Context.MODE_PRIVATE);
                        } else if (internalT == externalT) {
                            copyToExternal(internalPrefs, externalStore);
                            externalStore = externalFilePrefs.getPreferences(prefsName, Context.MODE_PRIVATE);
                        }
                    } else {
                        // Both-ways mode: the copy with the older creation stamp ("t2") wins
                        internalT = internalPrefs.getLong("t2", 0);
                        externalT = externalStore.getLong("t2", 0);

                        // A zero stamp means that copy was never stamped. Example: internal
                        // t2=100, external t2=300 copies internal out; internal 0, external 300
                        // copies external in; equal stamps, including both 0, copy internal out.
                        if (internalT < externalT && internalT > 0) {
                            copyToExternal(internalPrefs, externalStore);
                            externalStore = externalFilePrefs.getPreferences(prefsName, Context.MODE_PRIVATE);
                        } else if (internalT > externalT && externalT > 0) {
                            copyToInternal(externalStore, internalPrefs);
                            internalPrefs = ShadowSharedPreferences.getSharedPreferences(context, prefsName, Context.MODE_PRIVATE);
                        } else if (internalT == 0 && externalT > 0) {
                            copyToInternal(externalStore, internalPrefs);
                            internalPrefs = ShadowSharedPreferences.getSharedPreferences(context, prefsName, Context.MODE_PRIVATE);
                        } else if (externalT == 0 && internalT > 0) {
                            copyToExternal(internalPrefs, externalStore);
                            externalStore = externalFilePrefs.getPreferences(prefsName, Context.MODE_PRIVATE);
                        } else if (internalT == externalT) {
                            copyToExternal(internalPrefs, externalStore);
                            externalStore = externalFilePrefs.getPreferences(prefsName, Context.MODE_PRIVATE);
                        }
                    }
                } catch (Exception e) { }
            }
        }

        // internalT and externalT now hold the "t" values (one-way) or the "t2" values
        // (both-ways), with externalT left at 0 if the external store was never read. Example:
        // one-way with t=2000 and t=1500 stamps both copies with t2 = now; in both-ways mode a
        // stamp is written only when neither copy had one.
        if (internalT != externalT || (internalT == 0 && externalT == 0)) {
            long t = System.currentTimeMillis();

            if (!syncBothWays || (syncBothWays && internalT == 0 && externalT == 0)) {
                if (internalPrefs != null) {
                    SharedPreferences.Editor editor = internalPrefs.edit();
                    editor.putLong("t2", t);
                    editor.commit();
                }
                try {
                    if (externalStore != null) {
                        PrefsStore.Editor editor = externalStore.edit();
                        editor.putLong("t2", t);
                        editor.commit();
                    }
                } catch (Exception e) { }
            }
        }
    }

    /**
     * Returns null when the external storage root is unavailable; used by the constructor and by
     * commit().
     */
    private PreferenceStore openExternalPrefs(String dirname) {
        File dir = getExternalDir(dirname);
        if (dir != null) {
            externalFilePrefs = new PreferenceStore(dir.getAbsolutePath());
            return externalFilePrefs;
        }
        return null;
    }

    private File getExternalDir(String dirname) {
        File sdcard = Environment.getExternalStorageDirectory();
        if (sdcard != null) {
            // Path is the external root, a separator, then dirname; the mkdirs result is not
            // checked, so the directory may still be missing.
            File dir = new File(String.format("%s%s%s", sdcard.getAbsolutePath(), File.separator, dirname));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }

        return null;
    }

    /**
     * Replaces the whole store: clear, then one put per entry of prefs, then one commit. Only
     * String, Integer, Long, Float and Boolean values are copied, other types are dropped, and the
     * "t" and "t2" keys travel with the data, so the destination takes over the source's stamps.
     */
    private void copyToExternal(SharedPreferences prefs, PrefsStore store) {
        if (prefs != null && store != null) {
            PrefsStore.Editor editor = store.edit();
            if (editor != null) {
                editor.clear();

                Map<String, ?> map = prefs.getAll();

                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object val = entry.getValue();

                    if (val instanceof String) {
                        editor.putString(key, (String) val);
                    } else if (val instanceof Integer) {
                        editor.putInt(key, (Integer) val);
                    } else if (val instanceof Long) {
                        editor.putLong(key, (Long) val);
                    } else if (val instanceof Float) {
                        editor.putFloat(key, (Float) val);
                    } else if (val instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) val);
                    }
                }

                editor.commit();
            }
        }
    }

    /**
     * Same as copyToExternal in the other direction: the SharedPreferences file is cleared and
     * refilled from the store.
     */
    private void copyToInternal(PrefsStore store, SharedPreferences prefs) {
        if (store != null && prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.clear();

                Map<String, ?> map = store.getAll();

                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object val = entry.getValue();

                    if (val instanceof String) {
                        editor.putString(key, (String) val);
                    } else if (val instanceof Integer) {
                        editor.putInt(key, (Integer) val);
                    } else if (val instanceof Long) {
                        editor.putLong(key, (Long) val);
                    } else if (val instanceof Float) {
                        editor.putFloat(key, (Float) val);
                    } else if (val instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) val);
                    }
                }

                editor.commit();
            }
        }
    }

    /**
     * Returns false when no external store is open. When the store exists but reports unavailable,
     * commit() is run, which writes staged edits and reopens the stores.
     */
    private boolean checkExternalReady() {
        boolean isReady = false;
        if (externalStore != null) {
            isReady = externalStore.isAvailable();
            if (!isReady) {
                commit();
            }
        }
        return isReady;
    }

    /**
     * The external editor is created only if external storage was writable at construction and the
     * store opened.
     */
    private void ensureEditors() {
        if (internalEditor == null && internalPrefs != null) {
            internalEditor = internalPrefs.edit();
        }

        if (canWrite && externalEditor == null && externalStore != null) {
            externalEditor = externalStore.edit();
        }

        checkExternalReady();
    }

    // "t" is reserved for the last commit time
    public void putString(String key, String value) {
        // Empty keys and "t" are ignored; the value is only staged on both editors until commit().
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            ensureEditors();
            if (internalEditor != null) {
                internalEditor.putString(key, value);
            }
            if (externalEditor != null) {
                externalEditor.putString(key, value);
            }
        }
    }

    /**
     * isOK starts as the internal commit result and becomes false if the external commit fails.
     */
    public boolean commit() {
        boolean isOK = true;

        long t = System.currentTimeMillis();

        if (internalEditor != null) {
            // One-way mode stamps "t" with the current time so the next constructor sees this copy
            // as the newest.
            if (!syncBothWays && internalPrefs != null) {
                internalEditor.putLong("t", t);
            }

            isOK = internalEditor.commit();
        }

        // Reopened so later reads see the committed data.
        if (internalPrefs != null && context != null) {
            internalPrefs = ShadowSharedPreferences.getSharedPreferences(context, prefsName, Context.MODE_PRIVATE);
        }

        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(state)) {
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // The store was not opened at construction, for example because the media was
                // mounted later. It is opened now and seeded: one-way mode copies internal data
                // out, while both-ways mode copies the external data over the internal copy. Edits
                // staged before this point existed only on the internal editor.
                if (externalStore == null) {
                    PreferenceStore prefs = openExternalPrefs(dirName);

                    if (prefs != null) {
                        externalStore = prefs.getPreferences(prefsName, Context.MODE_PRIVATE);

                        if (!syncBothWays) {
                            copyToExternal(internalPrefs, externalStore);
                        } else {
                            copyToInternal(externalStore, internalPrefs);
                        }

                        externalEditor = externalStore.edit();
                    }
                } else {
                    if (externalEditor != null) {
                        if (!externalEditor.commit()) {
                            isOK = false;
                        }
                    }
                }
            }

            // Reopens externalStore when the media is writable, or read-only with a store already
            // open.
            if (state.equals(Environment.MEDIA_MOUNTED) || (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && externalStore != null)) {
                try {
                    if (externalFilePrefs != null) {
                        externalStore = externalFilePrefs.getPreferences(prefsName, Context.MODE_PRIVATE);
                    }
                } catch (Exception e) { }
            }
        }

        return isOK;
    }

    public String getString(String key) {
        // An empty string counts as missing, so an empty internal value falls through to the
        // external copy, and a key missing from both returns "".
        String value = "";
        checkExternalReady();
        if (internalPrefs != null) {
            value = internalPrefs.getString(key, "");
            if (!StringUtils.isEmpty(value))
                return value;
        }
        if (externalStore != null) {
            return externalStore.getString(key, "");
        }
        return "";
    }

    public void remove(String key) {
        // Same key rules as putString; the removal applies only at commit().
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            ensureEditors();
            if (internalEditor != null) {
                internalEditor.remove(key);
            }
            if (externalEditor != null) {
                externalEditor.remove(key);
            }
        }
    }
}
