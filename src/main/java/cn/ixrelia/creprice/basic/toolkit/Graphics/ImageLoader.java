/*
 * Loads images one at a time on a single background thread and reports each result through a
 * Callback2. enqueue records key→path pairs in pendingTasks and starts the worker thread if none
 * is running. run takes one pending entry, decodes it (sampled when setTargetSize gave positive
 * sizes), and can also write a copy into the directory given by setCacheDir. It removes the entry
 * and then invokes the callback. The lock object guards pendingTasks and worker, and the thread
 * exits and clears worker once the map is empty. The static helpers compute rounded sample sizes
 * for decoding a file on its own.
 */
package cn.ixrelia.creprice.basic.toolkit.Graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.didiglobal.booster.instrument.ShadowThread;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Random;

public class ImageLoader implements Runnable {

    /**
     * Maps each caller-chosen key to an image path. Within this class it is read and written under
     * lock, except in contains, and an entry is removed only after its load finishes.
     */
    public HashMap<String, String> pendingTasks = new HashMap<String, String>();

    private Callback2 callback = null;

    private Object lock = new Object();

    /**
     * Null whenever no loading thread is running. enqueue and the exit check in run both read and
     * write it under lock, so a thread is never lost or doubled.
     */
    private Thread worker = null;

    /**
     * A value of -1 (or any non-positive value) in either size means no target size, so images
     * decode at full resolution.
     */
    private int reqWidth = -1;

    private int reqHeight = -1;

    private boolean cacheToDisk = false;

    /**
     * When true, an existing cache file causes a new, randomly prefixed file to be written. When
     * false, the existing file is reported without writing.
     */
    private boolean renameOnConflict = true;

    private String saveDir = "";

    public ImageLoader(Callback2 callback) {

        this.callback = callback;
    }

/**
     *  简易计算采样比率
     *  在有最大尺寸标准的情况下，这个算法不考虑其他情况，默认采用内接缩放
     *
     * @param opt 装载位图的选项
     * @param maxWidth 需求的最大宽度值
     * @param maxPixels 需求的最大像素数
     * @return 位图的缩放比率
     */
    private static int computeSampleSize(BitmapFactory.Options opt,
                                         int maxWidth,
                                         int maxPixels)
    {
        double width = opt.outWidth;
        double height = opt.outHeight;

        // Derives a scale from the pixel budget and one from the width limit. For 4000x3000 with a
        // 1,000,000-pixel budget, the square root of 12 rounds up to 4.
        int initial_size = maxPixels  == -1 ? 1 :
                (int) Math.ceil( Math.sqrt(width * height / maxPixels));

        // find the best match sample size
        int bound = maxWidth == -1 ? 128 :
                (int) Math.min(Math.floor(width / maxWidth),
                        Math.floor(height / maxWidth));
        // The larger of the two candidates wins first. Otherwise the width bound applies whenever
        // a width limit was given.
        if (bound < initial_size) return initial_size;

        if (maxPixels == -1 && maxWidth == -1) {
            return 1;
        } else if (maxWidth == -1) {
            return initial_size;
        } else {
            return bound;
        }
    }

/**
     *  辅助计算图片的缩放比率
     *
     * @param opt 附属采样比的位图选项
     * @param maxWidth 最大宽度
     * @param maxPixels 最大像素数
     * @return 采样比：不大于 8 时取 2 的幂，否则取 8 的倍数
     */
    public static int roundSampleSize(BitmapFactory.Options opt,
                                      int maxWidth, int maxPixels) {

        int sampleSize = computeSampleSize(opt, maxWidth, maxPixels);

        int roundedSize = 1;
        if (sampleSize <= 8) {
            while (roundedSize < sampleSize) {
                roundedSize <<= 1;
            }
        } else {
            // Ratios up to 8 round up to a power of two, so 5 becomes 8. Larger ratios round up to
            // a multiple of 8, so 10 becomes 16.
            roundedSize = (sampleSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    public static Bitmap decodeSampledBitmap(String pathName, int maxWidth,
                                             int maxHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = roundSampleSize(options, maxWidth, maxHeight * maxWidth);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     *  为 true 时，缓存文件已存在则不再重命名另存，直接回调已有文件
     */
    public void setOverwrite(boolean overwrite) {

        this.renameOnConflict = !overwrite;
    }

    /**
     *  指定下载的图片保存目录
     * @param cacheToDisk 是否保存到硬盘
     * @param saveDir 保存的目录
     */
    public void setCacheDir(boolean cacheToDisk, String saveDir) {

        this.cacheToDisk = cacheToDisk;
        this.saveDir = saveDir;

        // Ensures saveDir ends with a slash, because cache paths are later built by plain string
        // concatenation.
        if (this.saveDir.lastIndexOf("/") != this.saveDir.length() - 1) {
            this.saveDir += "/";
        }

        try {
            File path = new File(this.saveDir.substring(0, this.saveDir.length() - 1));
            if (!path.exists() && !path.isDirectory()) {
                path.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否在待加载队列中
     * @param key 给要加载的图片定义一个键值
     * @return 已经找到，是则true，否则 false
     */
    public boolean contains(String key) {
        if (key == null) {
            return false;
        }
        if (pendingTasks == null) return false;
        if (pendingTasks.isEmpty()) return false;
        return pendingTasks.containsKey(key);
    }

    /**
     * 准备就绪：将图片的键值和图片路径加入待加载队列，准备加载
     * @param key       图片的键值，任意字符串，可用来区别不同图片
     * @param imgPath_or_url 图片的路径
     */
    public void enqueue(String key, String imgPath_or_url) {
        if (key == null || key.length() == 0)
            return;
        synchronized (lock) {
            // A key that is already pending is ignored. Once the worker removes it after its
            // callback, the same key can be queued again and will load again.
            if (pendingTasks.containsKey(key)) return;
            pendingTasks.put(key, imgPath_or_url);
            // The worker is created lazily under the same lock that run uses to clear it. A task
            // added after the worker has decided to exit therefore gets a new thread.
            if (worker == null) {
                worker = new ShadowThread(this,
                        "\u200bcn.ixrelia.creprice.basic.toolkit.Graphics.ImageLoader");
                ShadowThread.setThreadName(worker,
                        "\u200bcn.ixrelia.creprice.basic.toolkit.Graphics.ImageLoader").start();
            }
        }
    }

    /**
     * 设置采样，给定图片的最大宽度、高度，以保证加载到内存的尺寸不会太大
     * @param reqWidth  给定的需求宽度
     * @param reqHeight 给定的需求高度
     */
    public void setTargetSize(int reqWidth, int reqHeight) {

        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    public interface Callback2 {
        /**
         * 图片加载回调
         * @param id 传进来的位图键值
         * @param cachedPath 已经缓存到本地的位图目标路径
         * @param drawable 加载出来的位图 Drawable
         * @param ex 操作过程中出现的异常
         */
        void onImageLoaded(String id, String cachedPath, BitmapDrawable drawable, Exception ex);
    }

    @Override
    public void run() {

        while (true) {
            synchronized (lock) {
                if (pendingTasks.isEmpty()) {
                    worker = null;
                    break;
                }
            }

            String k = null;
            try {

                String path = null;
                BitmapDrawable layer = null;
                synchronized (lock) {
                    // Takes whichever key the HashMap iterates first, so load order does not
                    // follow enqueue order. Decoding happens while holding the lock, so enqueue
                    // blocks until the decode ends.
                    k = pendingTasks.keySet().iterator().next();
                    path = pendingTasks.get(k);
                    if (reqWidth > 0 &&
                            reqHeight > 0) { // 指定了目标尺寸，将采样加载一个缩放位图
                        layer = new BitmapDrawable(
                                BitmapUtil.decodeScaledBitmap(path, reqWidth, reqHeight));
                    } else { // 不需要采样
                        layer = new BitmapDrawable(BitmapFactory.decodeFile(path));
                    }
                }

                if (callback != null) {

                    if (cacheToDisk) {      // 缓存到硬盘

                        // The cache name is tmp_ plus the last path segment. For example,
                        // /sdcard/a/b.png with saveDir /cache/ gives /cache/tmp_b.png.
                        int slashIndex = path.lastIndexOf("/");

                        String cacheToPath;
                        if (slashIndex == -1) {
                            cacheToPath = saveDir + "tmp_" + path;
                        } else {
                            cacheToPath = saveDir + "tmp_" + path.substring(++slashIndex);
                        }

                        File out = new File(cacheToPath);
                        if (out.exists()) { // 文件存在！

                            if (callback == null || renameOnConflict) { // 满足冲突重命名条件或 回调为空
                                int ren = cacheToPath.lastIndexOf("/");
                                if (ren == -1) {
                                    cacheToPath = "ren_" + new Random().nextInt() + cacheToPath;
                                } else {
                                    // Inserts ren_ and a random int, which may be negative, before
                                    // the file name. For example, /cache/tmp_b.png becomes
                                    // /cache/ren_42tmp_b.png.
                                    cacheToPath = cacheToPath.substring(0, ++ren) + "ren_" + new Random().nextInt() + cacheToPath.substring(ren);
                                }
                                out = new File(cacheToPath);
                                out.createNewFile();
                            } else {    // 不重命名，直接回调已有文件
                                synchronized (lock) { pendingTasks.remove(k); }
                                callback.onImageLoaded(k, cacheToPath, layer, null);
                                continue;
                            }
                        } else {
                            out.createNewFile();
                        }

                        FileOutputStream stream = null;
                        try {
                            stream = new FileOutputStream(out);

                            // 判断原路径属于哪种格式的图片，这里对 png 图片保存为 png 格式
                            Bitmap bit = layer.getBitmap();
                            // The format is chosen by whether .png appears anywhere in the
                            // lowercased source path. Every other path is saved as JPEG at quality
                            // 100.
                            if (path.toLowerCase().indexOf(".png") != -1)
                                bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            else
                                bit.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                            stream.flush();
                            stream.close();

                            Thread.sleep(200);
                            // The entry is removed before the callback, so the callback can
                            // enqueue the same key again without it being skipped as a duplicate.
                            synchronized (lock) { pendingTasks.remove(k); }
                            callback.onImageLoaded(k, cacheToPath, layer, null);
                        } catch (Exception e) { // 封装流操作、防止直接抛出
                            e.printStackTrace();
                            synchronized (lock) { pendingTasks.remove(k); }
                            callback.onImageLoaded(k, cacheToPath, layer, e);
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } else {

                        synchronized (lock) { pendingTasks.remove(k); }
                        callback.onImageLoaded(k, null, layer, null);
                    }
                }
                // Pauses between tasks; the loop then checks again whether any work is left.
                Thread.sleep(100);
            } catch (Exception ex) {            // 如果发生异常，直接调用回调回应
                synchronized (lock) { pendingTasks.remove(k); }
                callback.onImageLoaded(k, null, null, ex);
                ex.printStackTrace();
            }
        }
    }
}
