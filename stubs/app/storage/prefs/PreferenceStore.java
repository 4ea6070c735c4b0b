// Stand-in for the file-backed preferences of the Alipay security SDK copy under app/storage/prefs (not
// in the tree, served by no registry): each named store is a JSON file in the given directory, read
// once and written whole on commit, so that ExternalPrefsSync can keep a copy outside the app.
package app.storage.prefs;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PreferenceStore {
    private final File dir;
    private final Map<String, FileStore> stores = new HashMap<>();

    public PreferenceStore(String dirPath) {
        this.dir = new File(dirPath);
    }

    /** The store of this name; the mode is that of Context.getSharedPreferences and isn't used. */
    public synchronized PrefsStore getPreferences(String name, int mode) {
        FileStore store = stores.get(name);
        if (store == null) {
            store = new FileStore(new File(dir, name + ".json"));
            stores.put(name, store);
        }
        return store;
    }

    private static final class FileStore implements PrefsStore {
        private final File file;
        private final Map<String, Object> values = new HashMap<>();

        FileStore(File file) {
            this.file = file;
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                JSONObject json = new JSONObject(new String(data, 0, read, "UTF-8"));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    values.put(key, json.get(key));
                }
            } catch (Exception e) {
                // no file yet, or not readable: an empty store
            }
        }

        @Override
        public synchronized Map<String, ?> getAll() {
            return new HashMap<>(values);
        }

        @Override
        public synchronized String getString(String key, String defValue) {
            Object value = values.get(key);
            return value instanceof String ? (String) value : defValue;
        }

        @Override
        public synchronized long getLong(String key, long defValue) {
            Object value = values.get(key);
            return value instanceof Number ? ((Number) value).longValue() : defValue;
        }

        @Override
        public Editor edit() {
            return new FileEditor();
        }

        @Override
        public boolean isAvailable() {
            File dir = file.getParentFile();
            return dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
        }

        private final class FileEditor implements Editor {
            private final Map<String, Object> changes = new HashMap<>();
            private boolean clear;

            @Override
            public Editor putString(String key, String value) {
                changes.put(key, value);
                return this;
            }

            @Override
            public Editor putInt(String key, int value) {
                changes.put(key, value);
                return this;
            }

            @Override
            public Editor putLong(String key, long value) {
                changes.put(key, value);
                return this;
            }

            @Override
            public Editor putFloat(String key, float value) {
                changes.put(key, value);
                return this;
            }

            @Override
            public Editor putBoolean(String key, boolean value) {
                changes.put(key, value);
                return this;
            }

            /** A removed key is written as null and dropped on commit. */
            @Override
            public Editor remove(String key) {
                changes.put(key, null);
                return this;
            }

            @Override
            public Editor clear() {
                clear = true;
                return this;
            }

            /** False when the file can't be written; the store in memory is changed either way. */
            @Override
            public boolean commit() {
                synchronized (FileStore.this) {
                    if (clear) {
                        values.clear();
                    }
                    for (Map.Entry<String, Object> change : changes.entrySet()) {
                        if (change.getValue() == null) {
                            values.remove(change.getKey());
                        } else {
                            values.put(change.getKey(), change.getValue());
                        }
                    }
                    if (!isAvailable()) {
                        return false;
                    }
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(new JSONObject(values).toString().getBytes("UTF-8"));
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            }
        }
    }
}
