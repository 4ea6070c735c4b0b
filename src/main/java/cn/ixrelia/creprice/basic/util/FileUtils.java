/*
 * Locates, creates and cleans app storage directories. getCacheDirectory prefers the external
 * directory from getExternalDirectory and falls back to getInternalDirectory; each of these
 * creates its directory when absent. The remaining helpers delete files in a single directory
 * level, strip a path and extension from a file name, and report whether external storage is
 * mounted.
 */
package cn.ixrelia.creprice.basic.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;

public class FileUtils {

    public static String SYSTEM_SEPARATOR = File.separator;
    /**
     * Computed once at class load from the external storage root, with a separator appended.
     */
    public static String ROOT_PATH = Environment.getExternalStorageDirectory() + File.separator;

    /**
     * 删除指定目录下的文件,如果指定目录中有子目录，不会做删除处理
     *
     * @param path
     * @param filter
     */
    public static void deleteFiles(String path, FilenameFilter filter) {
        if (TextUtils.isEmpty(path))
            return;
        File root = new File(path);
        if (!root.exists())
            return;
        // A plain file is deleted, and the directory check below then ends the method.
        if (root.isFile()) {
            root.delete();
        }

        if (!root.isDirectory()) {
            return;
        }
        File[] files = null;
        // The filter limits which entries are considered; subdirectories are never entered or
        // removed.
        if (filter != null) {
            files = root.listFiles(filter);
        } else {
            files = root.listFiles();
        }

        // listFiles returns null on an I/O error, so this guard keeps the loop from failing.
        if (files == null)
            return;
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }


    public static String getCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = FileUtils.getExternalDirectory(context, cacheDir);

        if (appCacheDir == null) {
            appCacheDir = FileUtils.getInternalDirectory(context, cacheDir);
        }

        if (appCacheDir == null) {
            Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else {
            // A failed mkdirs is only logged; the path is still returned even if the directory
            // does not exist.
            if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
            }
        }
        return appCacheDir.getAbsolutePath();
    }

    public static String getDcimPath() {
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getPath();

    }

    /**
     * 返回外部存储路径(%sdcard%/Android/data/%package_name%/cache/%cacheDir%)
     *
     * @param context
     * @param cacheDir
     * @return
     */
    public static File getExternalDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        // 需要sd卡读写权限
        // 优先选择放置在内置sd卡上
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // An empty name uses the app's external cache root; a non-empty name uses a
            // subdirectory of the external files area.
            if (TextUtils.isEmpty(cacheDir)) {
                appCacheDir = context.getExternalCacheDir();
            } else {
                appCacheDir = context.getExternalFilesDir(cacheDir);
            }

            // Builds Android/data/<package>/cache/<name> under the storage root when the system
            // returns null; with an empty name this is the package cache folder itself.
            if (appCacheDir == null) {// 有些手机需要通过自定义目录
                appCacheDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + cacheDir);
            }

            if (appCacheDir == null) {
                Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else {
                if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                    Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
                }
            }
        } else {
            // When storage is not mounted, null is returned, and getCacheDirectory takes that as
            // the signal to use internal storage.
            Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }
        return appCacheDir;
    }

    /**
     * 返回内部存储路径(/data/data/com.xxx/files/%cacheDir%)
     *
     * @param context
     * @param cacheDir
     * @return
     */
    public static File getInternalDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        if (TextUtils.isEmpty(cacheDir)) {
            appCacheDir = context.getCacheDir();// /data/data/[package]/cache
        } else {
            // A named directory goes under the internal files area, not the cache area.
            appCacheDir = new File(context.getFilesDir(), cacheDir);
        }

        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            Log.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
        }
        return appCacheDir;
    }

    /**
     * 获取不带后缀的文件名
     * </p>
     * 例如：/sdsd/sds.text return sds
     *
     * @param filePath
     * @return
     */
    public static String getFileNameWithoutExtension(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return filePath;

        // For "/a/b.c/d" the last dot comes before the last separator, so the whole final segment
        // "d" is returned; for "/sdsd/sds.text" the result is "sds".
        int extenPosi = filePath.lastIndexOf(".");
        int filePosi = filePath.lastIndexOf(File.separator);
        // Without a separator only the extension is cut; for example, "a.txt" gives "a".
        if (filePosi == -1)
            return (extenPosi == -1 ? filePath : filePath.substring(0, extenPosi));
        if (extenPosi == -1)
            return filePath.substring(filePosi + 1);

        return (filePosi < extenPosi ? filePath.substring(filePosi + 1, extenPosi) : filePath.substring(filePosi + 1));
    }


    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


}
