/*
 * Measures and clears the app's internal and external cache directories through a lazily created
 * singleton. getTotalCacheSize walks both trees, sums the file lengths and formats the byte count
 * in 1024 steps. clearAllCache deletes both trees recursively, children before their parent, so
 * each directory is already empty when its own removal is tried.
 */
package cn.ixrelia.creprice.basic.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {
    /**
     * Set on the first getInstance call and returned by every later call.
     */
    private static CacheManager instance;


    /*
     * 删除Cache文件
     * @param filePath 文件路径
     * @param deleteSelf 是否删除此文件路径
     */
    private void deleteRecursive(String filePath, boolean deleteSelf) {
        if (TextUtils.isEmpty(filePath)) return;
        try {
            File file = new File(filePath);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // Children go first so that the empty-directory check below can succeed for this
                // directory.
                for (File childFile : files) {
                    deleteRecursive(childFile.getAbsolutePath(), true);
                }
            }
            if (deleteSelf) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // A directory is deleted only when nothing remains in it, so any child that
                    // failed to delete keeps its parent in place.
                    if (files.length == 0) {
                        file.delete();
                    }
                } else {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件夹大小
     */
    private long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            // Recurses into subdirectories so files at every depth are counted; an exception stops
            // the walk and the partial sum so far is returned.
            for (File aFileList : fileList) {
                //目录
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {//文件
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 单例模式创建对象
     */
    public static CacheManager getInstance() {
        if (instance == null)
            instance = new CacheManager();
        return instance;
    }


    /**
     * 格式化单位
     */
    private static String formatSize(double size) {
        // Each unit step divides by 1024: 3,500,000 bytes gives about 3417.97 KB, then about 3.34
        // MB, which rounds half up to "3MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {

            // Zero bytes yields "0M", while any size from 1 to 1023 bytes is reported as "1KB".
            if (kiloByte == 0) {
                return "0M";
            }
            return "1KB";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString(kiloByte));
            return result.setScale(0, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString(megaByte));
            return result.setScale(0, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";

        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result = new BigDecimal(Double.toString(gigaByte));
            return result.setScale(0, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";

        }
        BigDecimal result = new BigDecimal(teraBytes);
        return result.setScale(0, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";


    }

    public boolean clearAllCache(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, hence the guard
        // before deleting it.
        File cache = context.getCacheDir();
        File externalCache = context.getExternalCacheDir();
        deleteRecursive(cache.getPath(), true);
        if (externalCache != null) {
            deleteRecursive(externalCache.getPath(), true);
        }
        // True is returned whether or not the deletions succeeded.
        return true;
    }

    public String getTotalCacheSize(Context context) {
        try {
            String cache = context.getCacheDir().getPath();
            // A null external cache directory throws here, and the catch then returns an empty
            // string instead of a size.
            String externalCache = context.getExternalCacheDir().getPath();
            long allSize = getFolderSize(new File(cache));
            allSize = allSize + getFolderSize(new File(externalCache));
            return formatSize(allSize);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }
}
