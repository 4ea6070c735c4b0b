package com.vincent.module.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.OooOOO.OooO0OO;
import com.bumptech.glide.request.transition.Transition;
import com.vincent.module.image.ImageLoader;
import com.vincent.module.image.displayer.DisplayConfig;
import com.vincent.module.image.displayer.Displayer;

/**
 * glide display implements for images.
 */

public class GlideDisplayer implements Displayer {

    /**
     * Does nothing and keeps no reference to the context.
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
        // Loads with the view's own context. A null view throws NullPointerException.
        Glide.OooOo00(view.getContext())
                .OooOOo(url)
                .into(view);
    }

    /**
     * display image with config.
     *
     * @param config config
     */
    @Override
    public void display(DisplayConfig config) {
        // Forwards every config field unchanged. Zero values are filtered out in loadWithOptions.
        loadWithOptions(config.getUrl(), config.getView(), config.getWidth(), config.getHeight(),
                config.getPlaceholder(), config.getError(), config.getTransform());
    }

    @Override
    public void downloadBitmap(Context context, String url, ImageLoader.OnBitmapListener listener) {
        // Uses the caller's context as given, not the application context.
        RequestBuilder<Bitmap> bf = Glide.OooOo00(context)
                .OooOO0O();
        bf.o0ooOoO(url);
        // The listener is only called from the first override, with the loaded bitmap. The second
        // override ignores its drawable, so the listener hears nothing in that case.
        bf.into(new OooO0OO<Bitmap>() {
            @Override
            public void OooO0Oo(Bitmap bitmap, Transition<? super Bitmap> transition) {
                listener.onBitmapLoaded(bitmap);
            }

            @Override
            public void OooO0oO(Drawable drawable) {

            }
        });

    }

    @Override
    public void clearMemory(Context context) {
        Glide.OooO0OO(context).OooO0O0();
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
        RequestBuilder<Drawable> builder = Glide.OooOo00(imgView.getContext())
                .OooOOo(url);

        // Size is applied only when both sides are positive. A single zero dimension means the
        // size is not set at all.
        if (width > 0 && height > 0) {
            builder = builder.OoooO0O(width, height);
        }

        // Resource ids of 0 or below mean none, so placeholder and error are applied only when
        // positive.
        if (placeholder > 0) {
            builder = builder.OooO0oo(placeholder);
        }
        if (error > 0) {
            builder = builder.OoooO(error);
        }
        // A positive transform is the corner radius in dp passed to RoundedCorners. Otherwise the
        // image is loaded unrounded.
        if (transform > 0) {
            builder.Ooooo0o(new RoundedCorners(imgView.getContext(), transform)).into(imgView);
        } else {
            builder.into(imgView);
        }
    }

}
