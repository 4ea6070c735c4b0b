package com.vincent.module.image;

import android.content.Context;

import com.vincent.module.image.impl.ImageDisplayerImpl_Glide;

/**
 * Downloads an image into the image cache and gives its file path (null when it fails); it
 * blocks, so it runs off the main thread.
 */
public class ImageDownloader {
    private static final ImageDownloader INSTANCE = new ImageDownloader();
    private final ImageDisplayerImpl_Glide displayer = new ImageDisplayerImpl_Glide();

    public static ImageDownloader getInstance() {
        return INSTANCE;
    }

    public String downloadToCache(Context context, String url) {
        return displayer.download(context, url);
    }
}
