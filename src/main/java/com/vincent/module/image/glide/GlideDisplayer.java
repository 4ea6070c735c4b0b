/*
 * Displayer backed by Glide. displayUrl loads a url straight into a view with Glide defaults.
 * display unpacks a DisplayConfig into loadWithOptions, which adds a size override, a placeholder,
 * an error image and rounded corners only for positive values. downloadBitmap decodes the url as a
 * Bitmap into a custom target and reports the result through the listener. Because init is empty,
 * nothing has to run before the other methods.
 */
package com.vincent.module.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vincent.module.image.ImageLoader;
import com.vincent.module.image.displayer.DisplayConfig;
import com.vincent.module.image.displayer.Displayer;

/**
 * glide display implements for images.
 */

public class GlideDisplayer implements Displayer {

    /**
     * Nothing to prepare, so the call from ImageLoader.initWith has no effect here.
     */
    @Override
    public void init(Context context){

    }

    /**
     * display image to a image-view by url.
     *
     * @param url  url
     * @param view view
     */
    @Override
    public void displayUrl(String url, ImageView view) {
        // Uses the view's own context, so Glide ties the request to that context's lifecycle.
        Glide.with(view.getContext())
                .load(url)
                .into(view);
    }

    /**
     * display image with config.
     *
     * @param config config
     */
    @Override
    public void display(DisplayConfig config) {
        loadWithOptions(config.getUrl(), config.getView(), config.getWidth(), config.getHeight(),
                config.getPlaceholder(), config.getError(), config.getTransform());
    }

    @Override
    public void downloadBitmap(Context context, String url, ImageLoader.OnBitmapListener listener) {
        // Uses the caller's context instead of a view's, because there is no view target here.
        RequestBuilder<Bitmap> bf = Glide.with(context)
                .asBitmap();
        bf.load(url);
        // The listener gets the loaded bitmap, or null when the load fails. The clearing override
        // ignores its drawable, so the listener hears nothing in that case.
        bf.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                listener.onBitmapLoaded(bitmap);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.onBitmapLoaded(null);
            }

            @Override
            public void onLoadCleared(Drawable drawable) {

            }
        });

    }

    @Override
    public void clearMemory(Context context) {
        // Glide requires this call on the main thread. It empties Glide's memory caches only.
        Glide.get(context).clearMemory();
    }

    /**
     * 带参数加载图片
     */
    public void loadWithOptions(
            String url,
            ImageView imgView,
            int width,
            int height,
            int placeholder,
            int error,
            int transform
    ) {
        RequestBuilder<Drawable> builder = Glide.with(imgView.getContext())
                .load(url);

        // Both dimensions must be positive for the override to apply. For example, 200 by 100
        // forces that size, while 200 by 0 is ignored.
        if (width > 0 && height > 0) {
            builder = builder.override(width, height);
        }

        if (placeholder > 0) {
            builder = builder.placeholder(placeholder);
        }
        // The error drawable replaces the placeholder when the load fails.
        if (error > 0) {
            builder = builder.error(error);
        }
        // A new RoundedCorners is built per call. A transform of 8 on a screen of density 2.0
        // gives 16-pixel corners.
        if (transform > 0) {
            builder.transform(new RoundedCorners(imgView.getContext(), transform)).into(imgView);
        } else {
            builder.into(imgView);
        }
    }

}
