/*
 * Horizontal strip of photo thumbnails with optional order badges. setPhotos copies the given
 * photos into the view's own list, finds the first photo that has a time and the image.exist type,
 * and passes that index with the HaInfo to the adapter. The adapter then badges later qualifying
 * photos with the number before the first dash of their time, unless the HaInfo marks the record
 * as new. The adapter is installed only in onFinishInflate, so setPhotos and clearPhotos need a
 * view inflated from a layout. getCount also keeps an optional external label in step with the
 * photo count.
 */
package com.lanlavio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixrelia.creprice.basic.context.ContextHolder;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.entity.ImageInfo2;
import cn.ixrelia.creprice.basic.util.Util;

import com.lanlavio.R;
import com.vincent.module.image.ImageLoader;

import java.util.ArrayList;

public class PhotosListShowView extends HorizontalListView {
    /**
     * Owned by this view and read directly by the inner adapter; it is cleared and refilled, never
     * replaced.
     */
    private ArrayList<ImageInfo2> photos = new ArrayList();

    private TextView tv_imagecount;

    public void setTv_imagecount(TextView tv_imagecount) {
        this.tv_imagecount = tv_imagecount;
    }
    private Context context;

    public PhotosListShowView(Context context) {
        super(context);
        this.context = context;
    }

    public PhotosListShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // In layout preview the strip is hidden.
        if (isInEditMode()) {
            this.setVisibility(View.GONE);
        }
    }

    private void setupAdapter() {
        PhotosAdapter adapter = new PhotosAdapter();
        this.setAdapter(adapter);
    }

    public void setPhotos(ArrayList<ImageInfo2> photos, HaInfo ha) {
        this.photos.clear();
        this.photos.addAll(photos);
        ((PhotosAdapter) getAdapter()).notifyDataSetChanged();

        // index of the first existing photo that has a time
        int st = 0;
        // If nothing qualifies, st stays 0, the same value as when photo 0 qualifies. Example: if
        // photo 0 has no time and photo 1 has a time and the image.exist type, st is 1.
        for (int i = 0; i < this.photos.size(); i++) {
            if (Util.isNotEmpty(this.photos.get(i).getTime())){
                if (this.photos.get(i).getImage_type().equals("image.exist")){
                    st = i;
                    break;
                }
            }
        }
        ((PhotosAdapter) this.getAdapter()).setNewState(ha,st);
    }

    public void clearPhotos() {
        this.photos.clear();
        ((PhotosAdapter) getAdapter()).clearAll();
        ((PhotosAdapter) getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupAdapter();
    }

    class PhotosAdapter extends BaseAdapter {
        boolean showNewOnly = false;

        private void clearAll() {
            photos.clear();
            notifyDataSetChanged();
        }

        void loadThumbnail(final ImageView imageView, final String file) {
            // The tag records which file the view currently wants. A recycled view gets a new tag,
            // so a late bitmap for the old file fails the == reference check below and is dropped.
            imageView.setTag(file);
            ImageLoader.getInstance().downloadBitmap(ContextHolder.context, file,
                    new ImageLoader.OnBitmapListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (imageView.getTag() == file) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
        }

        int newStartIndex;
        public void setNewState(HaInfo ha,int st) {
            this.newStartIndex = st;
            // Only the exact string "true" sets showNewOnly, which suppresses badges; a null
            // HaInfo or any other value leaves badges on.
            if (ha != null&&ha.getIsnew()!=null&&"true".equals(ha.getIsnew())){
                showNewOnly = true;
            }else{
                showNewOnly = false;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Each call also rewrites the optional label with the count, so 5 photos give 照片(5).
            if (photos != null && photos.size() > 0) {
                if (tv_imagecount != null) {
                    tv_imagecount.setText("照片("+photos.size()+")");
                }
                return photos.size();
            }else {
                if (tv_imagecount != null) {
                    tv_imagecount.setText("照片：");
                }
                return 0;
            }

        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ContextHolder.context).inflate(R.layout.photo_list_thumbnail_item, null);
                PhotoHolder photoHolder = new PhotoHolder();
                photoHolder.indexView = (TextView) convertView.findViewById(R.id.photo_item_order);
                photoHolder.thumbView = (ImageView) convertView.findViewById(R.id.photo_item_thumbnail);
                convertView.setTag(photoHolder);
            }
            PhotoHolder holder = (PhotoHolder) convertView.getTag();
            // Reset on every bind because a recycled row may still show an earlier badge.
            holder.indexView.setVisibility(INVISIBLE);
            if (!showNewOnly) {
                String time =photos.get(position).getTime();
                if (Util.isNotEmpty(time)){
                    if (photos.get(position).getImage_type().equals("image.exist")){
                        // Strictly greater, so the first qualifying photo never gets a badge.
                        // Example: with newStartIndex 1, photo 3 whose time starts with a part
                        // parsing to 4 shows 4, while photo 1 shows none.
                        if (position>newStartIndex){
                            String[] times = time.split("-");
                            int voucher = Util.parseInt(times[0]);
                            // Non-positive numbers leave the badge hidden.
                            if (voucher>0){
                                holder.indexView.setVisibility(VISIBLE);
                                holder.indexView.setText(voucher + "");
                            }
                        }

                    }
                }
            }
            holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The thumbnail is loaded for every row, whatever the badge state.
            loadThumbnail(holder.thumbView,photos.get(position).getImageFile());
            return convertView;
        }

        class PhotoHolder {
            TextView indexView;
            ImageView thumbView;
        }
    }
}
