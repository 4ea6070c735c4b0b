/*
 * Shows captured photos as thumbnails, keeping two lists in step: housingPhotos holds file paths
 * and the inner adapter holds decoded bitmaps at the same indices. capturePhoto sends the camera
 * to write to the static currentPhotoPath. The host then calls addPhoto or addPhotoFirst, which
 * record that path and have the adapter decode, EXIF-rotate and show the image. Changes are
 * reported to the host through PhotoActionListener as numeric codes. The adapter is set only in
 * onFinishInflate, so the add, remove and clear calls need a view inflated from XML.
 */
package com.lanlavio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixrelia.creprice.basic.context.ContextHolder;
import cn.ixrelia.creprice.basic.toolkit.Graphics.ImageLoader;
import cn.ixrelia.creprice.basic.util.FileUtils;
import cn.ixrelia.creprice.basic.util.Util;

import com.lanlavio.R;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PhotosListView extends RecyclerView {
    /**
     * Evaluated once, when the class is initialized, from whatever ContextHolder.context holds
     * then, and shared by every instance.
     */
    public static final String photosDir = FileUtils.getCacheDirectory(ContextHolder.context, "Photos");
    private Context context;
    private PhotoActionListener callback;
    /**
     * Index-aligned with the adapter's bitmaps; getHousingPhotosList returns this live list, not a
     * copy.
     */
    public ArrayList<String> housingPhotos = new ArrayList<>();
    /**
     * Static, so all instances share one capture path. It must still hold the last capture's path
     * when addPhoto or addPhotoFirst runs, because both read it instead of taking a path.
     */
    public static String currentPhotoPath = "";
    private CompressHelper compressor;

    public PhotosListView(Context context) {
        super(context);
        this.context = context;
        if (isInEditMode()) {
            this.setVisibility(GONE);
        }
        if (compressor == null) {
            CompressHelper.Builder builder = new CompressHelper.Builder(this.context);
            builder.setMaxWidth(800f);
            compressor = builder.build();
        }

    }

    private void setupAdapter() {
        Util.createDirectory(photosDir);
        setAdapter(new PhotosListView.PhotoAdapter());
    }

    /**
     * Sends 1015 before any change and 1016 after a successful removal. removeBitmap runs first
     * and throws for an index outside the bitmap list; the size check below guards only
     * housingPhotos.
     */
    public void removePhoto(int index) {
        callback.onAction(1015, null);

        ((PhotoAdapter) this.getAdapter()).removeBitmap(index);
        if (housingPhotos != null && housingPhotos.size() > index) {
            housingPhotos.remove(index);
            if (callback != null) {
                callback.onAction(1016, null);
            }
        }
    }

    public void clearPhotos() {
        this.housingPhotos.clear();
        ((PhotosListView.PhotoAdapter) this.getAdapter()).clearBitmaps();
    }

    /**
     * A null bitmap means the camera wrote to currentPhotoPath: the path goes to index 0 unless
     * already listed, and the adapter decodes the file. With a non-null bitmap, the adapter adds
     * the path itself.
     */
    public void addPhotoFirst(Bitmap bmp) {
        if (bmp == null) {
            if (!this.housingPhotos.contains(currentPhotoPath)) {
                this.housingPhotos.add(0, currentPhotoPath);
            }
        }
        ((PhotosListView.PhotoAdapter) this.getAdapter()).insertPhotoFirst(bmp, currentPhotoPath);
    }

    public void capturePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is the formatted time to the second plus ".jpeg". Two captures in the same
        // second share a path.
        PhotosListView.currentPhotoPath = photosDir + File.separator + Util.formatCurrentTime("yyyy MM dd HH mm ss") + ".jpeg";
        // The camera app writes the full image to this file instead of returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PhotosListView.currentPhotoPath)));
        ((Activity) getContext()).startActivityForResult(intent, 1888);
    }

    /**
     * Trace for a null bitmap: the path is appended, then the adapter appends the decoded bitmap,
     * both lists end equal in size, and no second path is added.
     */
    public void addPhoto(Bitmap bmp) {
        if (bmp == null) {
            if (!this.housingPhotos.contains(currentPhotoPath)) {
                this.housingPhotos.add(currentPhotoPath);
            }
        }
        ((PhotosListView.PhotoAdapter) this.getAdapter()).appendPhoto(bmp, currentPhotoPath);
    }

    public ArrayList<String> getHousingPhotosList() {
        return this.housingPhotos;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupAdapter();
    }

    public void setCallback(PhotoActionListener callback) {
        this.callback = callback;
    }

    public class PhotoAdapter extends RecyclerView.Adapter<PhotosListView.PhotoAdapter.PhotoViewHolder> {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        /**
         * Every change uses notifyDataSetChanged, so all rows rebind and the positions captured by
         * long-click listeners stay current.
         */
        private void removeBitmap(int index) {
            this.bitmaps.remove(index);
            this.notifyDataSetChanged();
        }

        private void clearBitmaps() {
            this.bitmaps.clear();
            this.notifyDataSetChanged();
        }

        /**
         * A null bmp is decoded from imagePath at about 120dp square and rotated by the file's
         * EXIF angle. A bitmap already listed is ignored, but a null one, as after a failed
         * decode, is still inserted and shows an empty row.
         */
        private void insertPhotoFirst(Bitmap bmp, String imagePath) {
            if (bmp == null) {
                bmp = ImageLoader.decodeSampledBitmap(imagePath, Util.dpToPx(120f), Util.dpToPx(120f));
                Matrix matrix = new Matrix();
                File f = new File(imagePath);
                String absPath = f.getAbsolutePath();
                int angle = this.readExifRotation(absPath);
                if (bmp != null) {
                    bmp = rotateBitmap(angle, bmp);
                }
                if (bmp != null) {
                    bmp = bmp.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                }
            }
            if (bmp == null || !this.bitmaps.contains(bmp)) {
                this.bitmaps.add(0, bmp);
                // Adds the path only when the bitmap list has outgrown the path list, which is the
                // non-null bmp case.
                if (PhotosListView.this.housingPhotos.size() < this.bitmaps.size()) {
                    PhotosListView.this.housingPhotos.add(0, PhotosListView.this.currentPhotoPath);
                }
                this.notifyDataSetChanged();
            }
        }

        private void appendPhoto(Bitmap bmp, String imagePath) {
            if (bmp == null) {
                bmp = ImageLoader.decodeSampledBitmap(imagePath, Util.dpToPx(120f), Util.dpToPx(120f));
                Matrix matrix = new Matrix();
                File f = new File(imagePath);
                String absPath = f.getAbsolutePath();
                int angle = this.readExifRotation(absPath);
                if (bmp != null) {
                    bmp = rotateBitmap(angle, bmp);
                }
                if (bmp != null) {
                    bmp = bmp.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                }
            }
            if (bmp == null || !this.bitmaps.contains(bmp)) {
                this.bitmaps.add(bmp);
                if (PhotosListView.this.housingPhotos.size() < this.bitmaps.size()) {
                    PhotosListView.this.housingPhotos.add(PhotosListView.this.currentPhotoPath);
                }
                this.notifyDataSetChanged();
            }
        }

        @Override
        public PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with ContextHolder.context, not the parent's context; RecyclerView attaches
            // the row itself, hence attachToRoot false.
            View v =
                    LayoutInflater.from(ContextHolder.context).inflate(R.layout.photo_item, parent, false);
            PhotoAdapter.PhotoViewHolder vh = new PhotoAdapter.PhotoViewHolder(v);
            vh.imageView = (ImageView) v.findViewById(R.id.photo);
            return vh;
        }

        @Override
        public void onBindViewHolder(PhotoAdapter.PhotoViewHolder holder, final int position) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setImageBitmap(this.bitmaps.get(position));
            // Returning false leaves the long press unconsumed.
            holder.imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback != null) {
                        callback.onAction(1023, position);
                    }
                    return false;
                }
            });
        }

        /**
         * EXIF orientations 6, 3 and 8 give 90, 180 and 270; any other value, including the
         * default 1 for a missing tag, and an IOException give 0.
         */
        public int readExifRotation(String filename) {
            int angle = 0;
            try {
                ExifInterface exif = new ExifInterface(filename);
                int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                switch (result) {
                    case 8:
                        angle = 270;
                        break;
                    case 3:
                        angle = 180;
                        break;
                    case 6:
                        angle = 90;
                        break;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return angle;
        }

        /**
         * For 90 or 270 degrees the width and height swap, e.g. a 160x120 thumbnail becomes
         * 120x160.
         */
        public Bitmap rotateBitmap(int angel, Bitmap original) {
            Matrix mat = new Matrix();
            mat.postRotate(angel);
            System.out.println("angle2=" + angel);
            final Bitmap rotatedBitmap =
                    Bitmap.createBitmap(
                            original, 0, 0, original.getWidth(), original.getHeight(), mat, true);

            return rotatedBitmap;
        }

        @Override
        public int getItemCount() {
            if (bitmaps != null && bitmaps.size() > 0) {
                callback.onAction(1024, bitmaps.size());
                return bitmaps.size();
            } else {
                callback.onAction(1024, 0);
                return 0;
            }
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public PhotoViewHolder(View v) {
                super(v);
            }
        }
    }

    public PhotosListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (isInEditMode()) {
            this.setVisibility(GONE);
        }
        if (compressor == null) {
            CompressHelper.Builder builder = new CompressHelper.Builder(this.context);
            builder.setMaxWidth(800f);
            compressor = builder.build();
        }
    }

    public interface PhotoActionListener {
        /**
         * Codes sent: 1015 and 1016 around a removal, 1023 with the long-pressed position, 1024
         * with the item count.
         */
        void onAction(int what, Object obj);
    }
}
