/*
 * Implements the displayer interface with Glide. Each load variant starts a Glide request bound to
 * the target view's context and delivers the result into that view, adding RoundedCorners only for
 * a positive radius and otherwise falling back to the plain overload. The params-based load
 * unpacks ImageDisplayParams into the seven-argument overload, where zero or negative sizes,
 * drawable ids and radius each skip their option. download blocks until Glide has fetched the file
 * and returns its path, or null on failure. clearMemory and clearCache empty Glide's memory and
 * disk caches.
 */
package com.vincent.module.image.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.vincent.module.image.config.IImageDisplayer;
import com.vincent.module.image.config.ImageDisplayParams;
import com.vincent.module.image.glide.RoundedCorners;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ImageDisplayerImpl_Glide implements IImageDisplayer {

    /**
     * No setup is done here; init is a no-op for this displayer.
     */
    @Override
    public void init() {
    }

    @Override
    public void load(String imgUrl, ImageView img) {
        Glide.with(img.getContext()).load(imgUrl).into(img);
    }

    @Override
    public void load(String imgUrl, ImageView img, int roundValue) {
        // A radius of zero or less falls back to the unrounded overload.
        if (roundValue > 0) {
            Glide.with(img.getContext()).load(imgUrl).transform(new RoundedCorners(img.getContext(), roundValue)).into(img);
        } else {
            load(imgUrl, img);
        }
    }

    @Override
    public void load(int id, ImageView img, int roundValue) {
        if (roundValue > 0) {
            // Boxed to Integer so Glide's resource-id overload is used rather than some other load
            // variant.
            Glide.with(img.getContext()).load(Integer.valueOf(id)).transform(new RoundedCorners(img.getContext(), roundValue)).into(img);
        } else {
            load(id, img);
        }
    }

    @Override
    public void load(int id, ImageView img) {
        Glide.with(img.getContext()).load(Integer.valueOf(id)).into(img);
    }

    @Override
    public String download(Context context, String imgUrl) {
        // get() below blocks until the download finishes, so this should be called from a
        // background thread.
        FutureTarget<File> feature = Glide.with(context)
                .downloadOnly()
                .load(imgUrl)
                .submit(100, 100);

        String filePath = null;
        try {
            filePath = feature.get().getAbsolutePath();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so code further up
            // the stack still sees the interruption.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Stays null if the wait was interrupted or the fetch failed.
        return filePath;
    }

    @Override
    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public void clearCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    @Override
    public void load(ImageDisplayParams imageDisplayParams) {
        load(imageDisplayParams.getUrl(), imageDisplayParams.getImg(), imageDisplayParams.getWidth(), imageDisplayParams.getHeight(),
                imageDisplayParams.getErrorDrawableId(), imageDisplayParams.getPlaceHolderDrawableId(), imageDisplayParams.getRoundValue());
    }

    public void load(String imgUrl, ImageView img, int width, int height, int errorDrawableId, int placeHolderDrwableId, int roundValue) {
        RequestBuilder<Drawable> builder = Glide.with(img.getContext())
                .load(imgUrl);
        // Both must be positive: width 200 with height 0 skips override and keeps Glide's default
        // sizing.
        if (width > 0 && height > 0) {
            builder = builder.override(width, height);
        }

        // Zero means no error drawable, so Glide's default error handling applies.
        if (errorDrawableId > 0) {
            builder = builder.error(errorDrawableId);
        }

        if (placeHolderDrwableId > 0) {
            builder = builder.placeholder(placeHolderDrwableId);
        }

        // The rounding transform is chained straight into into(), so it applies after any
        // override, error or placeholder set above.
        if (roundValue > 0) {
            builder.transform(new RoundedCorners(img.getContext(), roundValue))
                    .into(img);
        } else {
            builder.into(img);
        }
    }
}
