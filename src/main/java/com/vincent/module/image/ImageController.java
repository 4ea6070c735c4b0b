/*
 * Routes image work through one shared, lazily created controller that hands every call to a
 * pluggable displayer. Callers fetch it with getInstance, install a displayer with setDisplayer,
 * then call init. Each load, clearMemory and download call checks for a displayer first and logs
 * an error instead of throwing when none is set.
 */
package com.vincent.module.image;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.vincent.module.image.config.IImageDisplayer;
import com.vincent.module.image.config.ImageDisplayParams;

/**
 * Class description：Enter an image in the App should be managed by this controller
 */
public class ImageController {

    private static final String TAG = "vincent_image";
    private static final String EXCEPTION_STRING_NULL_DISPLAYER = "ImageDisplayer can't be null, call method setDisplayer() to set a displayer";

    /**
     * Shared by every caller of the single instance, and null until setDisplayer is called.
     */
    private IImageDisplayer mDisplayer = null;

    /**
     * The instance is built only when getInstance first touches this holder class, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ImageController OUR_INSTANCE = new ImageController();
    }

    private ImageController() {
    }

    /**
     * Unlike the other methods this has no null check, so setDisplayer must be called before init.
     */
    public ImageController init() {
        mDisplayer.init();
        return this;
    }

    public static ImageController getInstance() {
        return InstanceHolder.OUR_INSTANCE;
    }

    public ImageController setDisplayer(IImageDisplayer displayer) {
        mDisplayer = displayer;
        return this;
    }

    /**
     * Passes the application context rather than the caller's, so an Activity context is not
     * handed on to the displayer.
     */
    public void clearMemory(Context context) {
        if (checkDisplayer()) {
            mDisplayer.clearMemory(context.getApplicationContext());
        }
    }

    public void load(String imgUrl, ImageView img) {
        if (checkDisplayer()) {
            mDisplayer.load(imgUrl, img);
        }
    }

    public void load(String imgUrl, ImageView img, int roundValue) {
        if (checkDisplayer()) {
            mDisplayer.load(imgUrl, img, roundValue);
        }
    }

    public void load(int id, ImageView img, int roundValue) {
        if (checkDisplayer()) {
            mDisplayer.load(id, img, roundValue);
        }
    }

    public void load(ImageDisplayParams imageDisplayParams) {
        if (checkDisplayer()) {
            mDisplayer.load(imageDisplayParams);
        }
    }

    /**
     * Logs and returns false rather than throwing, so with no displayer every load call silently
     * does nothing.
     */
    private boolean checkDisplayer() {
        boolean result = true;
        if (mDisplayer == null) {
            Log.e(TAG, EXCEPTION_STRING_NULL_DISPLAYER);
            result = false;
        }
        return result;
    }

    public String download(Context context, String imgUrl) {
        if (checkDisplayer()) {
            return mDisplayer.download(context.getApplicationContext(), imgUrl);
        }
        // Null either because no displayer is set or because the displayer's own download returned
        // null.
        return null;
    }
}
