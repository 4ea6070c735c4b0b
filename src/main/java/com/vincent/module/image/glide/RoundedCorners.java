/*
 * Glide bitmap transformation that draws the source into a bitmap of the same size, clipped to a
 * rounded rectangle of fixed radius. The radius is given in dp and converted once to pixels in the
 * constructor using the system display density, so the context argument is never read. transform
 * ignores outWidth and outHeight, so the result keeps the source's dimensions.
 */
package com.vincent.module.image.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCorners extends BitmapTransformation {
    private float radius = 0.0F;

    public RoundedCorners(Context context, int dp) {
        // Example: 10 dp at density 3.0 gives a radius of 30f pixels.
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    /**
     * 圆角图片
     */
    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        // A null source gives a null result.
        if (source == null) return null;
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // Tries to reuse a pooled bitmap with the source's size and config, and allocates a new
        // one when the pool returns null.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), config);
        if (result == null) result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), config);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints source pixels at their own coordinates, so only the rounded rectangle
        // drawn below gets filled.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Equal x and y radii give circular corner arcs on every corner.
        canvas.drawRoundRect(rect, radius, radius, paint);
        return result;
    }
}
