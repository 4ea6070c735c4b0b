/*
 * Single shared entry point that forwards image display, bitmap download and memory clearing to a
 * pluggable Displayer. The static initialize installs a GlideDisplayer and initialises it with the
 * application context, and setDisplayer can swap the implementation later. Each forwarding method
 * first asks hasDisplayer, so calls made before a displayer is set only log an error and do
 * nothing. Call setDisplayer before initWith, because initWith uses the displayer without checking
 * for null.
 */
package com.vincent.module.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.vincent.module.image.displayer.DisplayConfig;
import com.vincent.module.image.displayer.Displayer;
import com.vincent.module.image.glide.GlideDisplayer;

/**
 * 图片加载管理类
 */

public class ImageLoader {
    /**
     * State shared by every caller through the single instance. It stays null until setDisplayer
     * runs.
     */
    private Displayer displayer = null;

    public static void initialize(Context context) {
        getInstance().setDisplayer(new GlideDisplayer())
                .initWith(context);
    }

    public ImageLoader setDisplayer(Displayer displayer) {
        this.displayer = displayer;
        return this;
    }

    public ImageLoader initWith(Context context) {
        // Hands over the application context rather than the caller's own context, which may be an
        // Activity.
        displayer.init(context.getApplicationContext());
        return this;
    }

    private ImageLoader() {
    }

    /**
     * get Instance
     */
    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, and JVM class initialisation makes that creation
         * happen once even across threads.
         */
        private static final ImageLoader INSTANCE = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private boolean hasDisplayer() {
        if (displayer == null) {
            Log.e("vincent_image", "ImageDisplayer can't be null, call method setDisplayer() to set a displayer");
            return false;
        }
        return true;
    }

    /**
     * display image to a image-view by url.
     */
    public void displayUrl(String url, ImageView view) {
        // Without a displayer this only logs, and the view keeps whatever it showed before.
        if (hasDisplayer()) {
            displayer.displayUrl(url, view);
        }
    }

    /**
     * display image with config.
     */
    public void display(DisplayConfig config) {
        if (hasDisplayer()) {
            displayer.display(config);
        }
    }

    /**
     * download bitmap with callback when complete.
     */
    public void downloadBitmap(Context context, String url, OnBitmapListener listener) {
        if (hasDisplayer()) {
            displayer.downloadBitmap(context, url, listener);
        }
    }

    /**
     * clear glide memory, do in the main thread.
     */
    public void clearMemory(Context context) {
        if (hasDisplayer()) {
            // Also passes the application context, whatever context the caller supplied.
            displayer.clearMemory(context.getApplicationContext());
        }
    }

    public interface OnBitmapListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
