/*
 * Decodes image files and resources into bitmaps scaled down to a requested size. decodeBitmap
 * checks its arguments and calls decodeScaledDrawable, which reads the image bounds first and then
 * decodes with a sample size from calculateSampleSize. decodeScaledBitmap then shrinks the result
 * further, so that it fits inside both target dimensions.
 */
package cn.ixrelia.creprice.basic.toolkit.Graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class BitmapUtil {

/**
     *  根据传进来的存储路径，将图片解码为 BitmapDrawable
     * @param path  硬盘的储存路径
     * @param maxWidth  需要适配的尺寸
     * @param maxHeight
     */
    public static BitmapDrawable decodeScaledDrawable(String path, int maxWidth, int maxHeight) {

        /* 采样比设置选项 */
        BitmapFactory.Options opts = new BitmapFactory.Options();

        if (maxWidth > 0 && maxHeight > 0) {

            /* 只解码，不获取内容，加载采样信息，作为后续的尺度缩放采用 */
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile returns no pixels and only fills outWidth
            // and outHeight. The wrapping drawable is discarded.
            new BitmapDrawable(BitmapFactory.decodeFile(path, opts));

            /* 经采样计算，调整采样输出尺寸 */
            opts.inSampleSize = calculateSampleSize(
                    opts.outWidth, opts.outHeight, maxWidth, maxHeight);
            // Clamps the sample size so that it is never below 1. A value of 1 means
            // full-resolution decoding.
            if (0 >= opts.inSampleSize)
                opts.inSampleSize = 1;

            opts.inJustDecodeBounds = false;
        } else {
            opts.inSampleSize = 1;
        }

        return new BitmapDrawable(
                BitmapFactory.decodeFile(path, opts));
    }

     /* 加载资源图片 */
    public static BitmapDrawable loadResourceDrawable(Context context, int id) {
        return new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), id));
    }

/**
     *  加载并压缩一个位图；
     */
    public static Bitmap decodeScaledBitmap(String path, int scaledWidth, int scaledHeight) {

        Bitmap bitmap = decodeBitmap(path, scaledWidth, scaledHeight);
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float wScale = scaledWidth * 1f / width;
        float hScale = scaledHeight * 1f / height;

        // Scales only when both sides exceed the target, and uses the smaller ratio so the result
        // fits both limits. For an 800x600 image into 400x400, the ratios are 0.5 and 0.667, so
        // scale 0.5 gives 400x300.
        if (scaledWidth < width && scaledHeight < height) {
            float scale = wScale < hScale ? wScale : hScale;
            int scaledW = (int) (width * scale);
            int scaledH = (int) (height * scale);
            try {
                Bitmap scaledBmp = Bitmap.createScaledBitmap(
                        bitmap, scaledW, scaledH, true);
                bitmap.recycle();
                bitmap = scaledBmp;
            } catch (Error e) {
                e.printStackTrace();
            }
            System.gc();
        }

        return bitmap;
    }

    /**
     *  解码位图；
     * @param path  硬盘存储的位图
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        if (path == null || path.length() == 0) {
            return null;
        }

        if (!(maxWidth >= 1) || !(maxHeight >= 1)) {
            return null;
        }

        return decodeScaledDrawable(path, maxWidth, maxHeight).getBitmap();
    }

    public static int calculateSampleSize(int width, int height, int maxWidth, int maxHeight) {
        // A non-positive image area or target area returns 1, which avoids division by zero.
        if (width * height <= 0) return 1;

        if (maxWidth * maxHeight <= 0) return 1;

        float wSample = width * 1f / maxWidth;
        float hSample = height * 1f / maxHeight;

        int min = wSample >= hSample ? (int) wSample : (int) hSample;

        // Steps one below the truncated ratio when that ratio would not cover the full side. For
        // 1000x600 into 300x300, the ratio truncates to 3, and since 900 is less than 1000 the
        // method returns 2.
        if (maxWidth * min < width || maxHeight * min < height) {
            min--;
        }

        return min >= 1 ? min : 1;
    }
}
