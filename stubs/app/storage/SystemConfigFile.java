// Stand-in for the external config-file reader of the Alipay security SDK copy under app/ (not in the
// tree, served by no registry): reads a file under external storage, where ConfigStore also writes it.
package app.storage;

import android.os.Environment;

import app.util.crypto.AesCipher;
import sdk.security.common.lib.util.storage.StorageUtil;

import java.io.File;

public final class SystemConfigFile {

    /** The text of the file at this path under external storage, or null without one. */
    public static String read(String path) {
        if (!StorageUtil.isSdCardAvailable()) {
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.isFile()) {
            return null;
        }
        return AesCipher.readFile(file.getParent(), file.getName());
    }
}
