/*
 * Grid of square, center-cropped photo tiles with a delete/cancel context menu, plus helpers that
 * name camera photo files under an external-storage cache folder. After XML inflation, setupGrid
 * sizes the tiles from a dimension resource, creates the cache directories and installs the
 * adapter. getTheIntent builds an image-capture intent and records a fresh target path in the
 * static currentFileName, which every instance shares. housingPhotos is a public path list handed
 * out by getHousingPhotosList, kept apart from the adapter's own bitmaps.
 */
package com.lib.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlezo.util.Util;
import com.lib.R;
import cn.ixrelia.creprice.tmpradar.StringUtils;

import java.util.ArrayList;

public class PhotosGridGroupView extends MyGridView {
    /**
     * These 108 px defaults are replaced in setupGrid. Because they are static, the last grid set
     * up decides the tile size for all instances.
     */
    private static int itemWidth = 108;
    private static int itemHeight = 108;

    /**
     * Both paths are built once, when the class loads, from the external storage root.
     */
    public static final String photosDir = Environment.getExternalStorageDirectory().getPath() + "/cn.ixrelia.fytpersonal/Cache/Photos/";
    public static final String tempPhotoPath = Environment.getExternalStorageDirectory().getPath() + "/cn.ixrelia.fytpersonal/Cache/Photos/temp";
    /**
     * Overwritten by every getFileName call, so it holds only the most recent path.
     */
    public static String currentFileName = "";
    public interface PhotosCallback {
    }
    public ArrayList<String> housingPhotos = new ArrayList<>();
    private PhotosCallback callback;
    public PhotosGridGroupView(Context context) {
        super(context);
        // Hides the grid in the layout editor preview.
        if (isInEditMode()) {
             setVisibility(GONE);
        }
    }

    public PhotosGridGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
             setVisibility(GONE);
        }
    }

    public PhotosGridGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
             setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for views inflated from XML, so a grid created in code gets no
        // adapter, menu or directories unless it is set up some other way.
        setupGrid();
    }

    private void setupGrid() {
        // The dp_108 dimension is converted to whole pixels for the current screen density.
        itemWidth = getResources().getDimensionPixelSize(R.dimen.dp_108);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.dp_108);
        Util.ensureDirectory(photosDir);
        Util.ensureDirectory(tempPhotoPath);

        //添加ContextMenu事件
        setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Item ids 11 (delete) and 12 (cancel) are what a context-item handler must match.
                menu.add(0, 11, 0, getContext().getResources().getString(R.string.string_value_delete));
                menu.add(0, 12, 1, getContext().getResources().getString(R.string.string_value_cancel));
            }
        });

        setAdapter(new PhotoGridAdapter ());
    }
    public Intent getTheIntent() {
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Only the side effect is used here: currentFileName receives the new path.
        getFileName();
        return mIntent;
    }
    public String getFileName() {
        // The name is an MD5 of the current time at one-second resolution, so two calls within the
        // same second return the same path.
        String fileName = photosDir + StringUtils.MD5(Util.formatNow("yyyy-MM-dd HH:mm:ss")) + ".jpeg";
        currentFileName = fileName;
        return fileName;
    }
    public ArrayList<String> getHousingPhotosList() {
        return housingPhotos;
    }
    public void setCallback(PhotosCallback callback) {
        this.callback = callback;
    }
    class PhotoGridAdapter extends BaseAdapter {

        /**
         * getCount reports this list's size, so the grid shows exactly one tile per bitmap here.
         */
        ArrayList<Bitmap>bitmaps= new ArrayList<>();
        @Override
        public int getCount() {
            if (null != bitmaps) {
                return bitmaps.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return bitmaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built for each position, sized itemWidth by itemHeight and
            // center-cropped so the bitmap fills the square.
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            imageView.setImageBitmap(bitmaps.get(position));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }
    }
}
