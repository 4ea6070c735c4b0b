// Stand-in for nanchen's CompressHelper (JitPack only, served by no registry): scales a picture down
// to fit the maximum size, keeping its proportions, and re-encodes it as JPEG with
// Bitmap.compress. The file goes to the app's cache directory under the source's name.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressHelper {

    private final File destinationDirectory;
    private final float maxWidth;
    private final float maxHeight;
    private final int quality;

    private CompressHelper(Builder builder) {
        destinationDirectory = builder.destinationDirectory;
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        quality = builder.quality;
    }

    /** The scaled picture; null when the file is no picture. */
    public Bitmap compressToBitmap(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        float scale = Math.min(1f, Math.min(maxWidth / bounds.outWidth, maxHeight / bounds.outHeight));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= bounds.outWidth * scale
                && bounds.outHeight / (options.inSampleSize * 2) >= bounds.outHeight * scale) {
            options.inSampleSize *= 2;
        }
        Bitmap sampled = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (sampled == null) {
            return null;
        }
        int w = Math.max(1, Math.round(bounds.outWidth * scale));
        int h = Math.max(1, Math.round(bounds.outHeight * scale));
        if (sampled.getWidth() == w && sampled.getHeight() == h) {
            return sampled;
        }
        return Bitmap.createScaledBitmap(sampled, w, h, true);
    }

    /** The scaled picture written to the cache directory; the source itself when it can't be read. */
    public File compressToFile(File file) {
        Bitmap bitmap = compressToBitmap(file);
        if (bitmap == null) {
            return file;
        }
        destinationDirectory.mkdirs();
        File out = new File(destinationDirectory, file.getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (IOException e) {
            return file;
        }
        return out;
    }

    public static class Builder {
        private final File destinationDirectory;
        private float maxWidth = 720f;
        private float maxHeight = 960f;
        private int quality = 80;

        public Builder(Context context) {
            destinationDirectory = new File(context.getCacheDir(), "compressed");
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
