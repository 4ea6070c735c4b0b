package com.vincent.module.image.displayer;

import android.content.Context;
import android.widget.ImageView;

import com.vincent.module.image.ImageLoader;

/**
 * <p>
 * 用于 display images.
 */

public interface Displayer {
    /**
     * ImageLoader.initWith calls this with the application context, not the caller's own context.
     */
    void init(Context context);

    /**
     * display image to a image-view by url.
     *
     * @param url  url
     * @param view view
     */
    void displayUrl(String url, ImageView view);

    /**
     * display image with config.
     *
     * @param config config
     */
    void display(DisplayConfig config);

    /**
     * download bitmap with callback when complete.
     *
     * @param context  context
     * @param url      url
     * @param listener listener
     */
    void downloadBitmap(Context context, String url, ImageLoader.OnBitmapListener listener);

    /**
     * clear glide memory, do in the main thread.
     *
     * @param context context
     */
    void clearMemory(Context context);
}
