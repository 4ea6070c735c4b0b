// Stand-in for the storage helper of the Alipay security SDK (not in the tree, served by no registry).
package sdk.security.common.lib.util.storage;

import android.os.Environment;

public final class StorageUtil {

    /** True when external storage is mounted read-write. */
    public static boolean isSdCardAvailable() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Throwable e) {
            return false;
        }
    }
}
