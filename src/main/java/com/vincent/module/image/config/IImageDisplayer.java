package com.vincent.module.image.config;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image loading engine that ImageController hands its work to.
 */
public interface IImageDisplayer {
    void init();

    void load(String imgUrl, ImageView img);

    void load(String imgUrl, ImageView img, int roundValue);

    void load(int id, ImageView img, int roundValue);

    void load(int id, ImageView img);

    void load(ImageDisplayParams imageDisplayParams);

    /**
     * Blocks until the image is in the disk cache; returns its file path, or null.
     */
    String download(Context context, String imgUrl);

    void clearMemory(Context context);

    void clearCache(Context context);
}
