/*
 * Shows thumbnails of camera photos in a grid. Each photo's file path is kept in this view and its
 * bitmap in the inner adapter, at the same position. onFinishInflate sizes the cells and prepares
 * the external cache folder, the context menu and the adapter; in edit mode, or if the view is
 * never inflated, the adapter is never set. setClick creates an empty target file and starts the
 * camera; once the host Activity has the result, it calls updatePhotoGridWithBitmap, which records
 * that path and adds a thumbnail. deleteThumbnailAt and clearHousingPhotoList drop entries from
 * both lists and delete the files on a worker thread.
 */
package cn.ixrelia.creprice.newhousing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import cn.ixrelia.creprice.R;
import com.lanlavio.activity.DiscoveryDetailActivity;
import cn.ixrelia.creprice.tmp.ImageLoader;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import cn.ixrelia.creprice.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PhotosGridGroupView extends GridView{
    private ArrayList<String> mHousingPhotoList;

    /**
     * Static, so every instance shares one size; initSubviews overwrites both with the pixel size
     * of R.dimen.dp_108, so 108 applies only before inflation.
     */
    private static int mThumbnailWidth = 108;
    private static int mThumbnailHeight = 108;

    private DiscoveryDetailActivity mHousingParentView;
    /**
     * Ends with '/' so file names append directly; stays null in edit mode.
     */
    private String mPhotosCacheDir ;
    /**
     * Path the camera was last told to write to; set by setClick, read by
     * updatePhotoGridWithBitmap and getmPhotoCacheFileName, and empty before the first setClick.
     */
    private String mPhotoCacheFileName = "";

    public String getmPhotoCacheFileName() {
        return mPhotoCacheFileName;
    }

    public PhotosGridGroupView(Context context) {
        super(context);

        mHousingPhotoList = new ArrayList<String>();

        if(isInEditMode())
        {

        }
    }

    public PhotosGridGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHousingPhotoList = new ArrayList<String>();
        if(isInEditMode())
        {

        }
    }

    public PhotosGridGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHousingPhotoList = new ArrayList<String>();
        if(isInEditMode())
        {

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initSubviews();
    }

    private void initSubviews()
    {
        mThumbnailWidth = getResources().getDimensionPixelSize(R.dimen.dp_108);
        mThumbnailHeight = getResources().getDimensionPixelSize(R.dimen.dp_108);


        if(!isInEditMode()) {
            mPhotosCacheDir = Environment.getExternalStorageDirectory().getPath()
                    + "/cn.ixrelia.creprice/Cache/Photos/";
            // Created up front so later capture files have a parent folder; setClick checks again
            // before writing.
            Util.ensureCacheDir(mPhotosCacheDir);

            setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // Both items share group 0 with order 0 and 1; a context-item handler tells
                    // them apart by the ids 0x0B and 0x0C.
                    menu.add(0, 0x0B, 0, PhotosGridGroupView.this.getContext().getResources().getString(R.string.string_value_delete));//参数：组号--同组的menuItem可以同时处理
                    menu.add(0, 0x0C, 1, PhotosGridGroupView.this.getContext().getResources().getString(R.string.string_value_cancel));
                }
            });
            setAdapter(new ThumbnailGridGroupAdapter());
        }
    }

    /**
     * Creates an empty target file whose name is the MD5 of the current time in "yyyy-MM-dd
     * HH:mm:ss" form. Two calls in the same second get the same
     * name. The result comes back under request code 0x760.
     */
    public void setClick()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File derectory = new File(mPhotosCacheDir);
        mPhotoCacheFileName = mPhotosCacheDir + StringUtils.MD5(Util.getCurrentTime("yyyy-MM-dd HH:mm:ss")) + ".jpg";
        File file = new File(mPhotoCacheFileName);

        try {
            // createNewFile throws IOException if the folder is missing, so the folder is made
            // first; any failure is only printed and the camera is still launched.
            if (!derectory.exists()) {
                derectory.mkdirs();
            }

            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.setFlags(Intent.
                        FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }

            ((Activity) getContext()).startActivityForResult(intent, 0x760);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public ArrayList<String> getHousingPhotosList()
    {
        // Returns the live list, so changes made by callers alter what the grid tracks.
        return mHousingPhotoList;
    }

    /**
     * With isRealDelete, paths and thumbnails are cleared at once and the files are removed on a
     * worker thread. Otherwise only the paths are cleared, and the files
     * and thumbnails stay.
     */
    public void clearHousingPhotoList(boolean isRealDelete)
    {
        if(isRealDelete) {
            // Copied before clear so the worker thread deletes from its own snapshot while the UI
            // thread keeps using the emptied list.
            final ArrayList<String> fileNames = new ArrayList<String>(mHousingPhotoList);
            mHousingPhotoList.clear();
            ((ThumbnailGridGroupAdapter) getAdapter()).removeAllThumbnails();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String fileName : fileNames) {
                        Util.deleteFile(new File(fileName));
                    }
                }
            }).start();
        }
        else
        {
            mHousingPhotoList.clear();
        }
    }

    public void setHousingParentView(DiscoveryDetailActivity parentView) {
        // Must be set before deleteThumbnailAt, which calls it without a null check.
        mHousingParentView = parentView;
    }

    /**
     * The current cache path is registered once. A null photo makes the adapter
     * decode the thumbnail from that path.
     */
    public void updatePhotoGridWithBitmap(Bitmap photo)
    {
        // Calling this twice after one setClick adds the path once; whether a second thumbnail is
        // added depends on the adapter's own contains check.
        if(!mHousingPhotoList.contains(mPhotoCacheFileName))
        {
            mHousingPhotoList.add(mPhotoCacheFileName);
        }

        ((ThumbnailGridGroupAdapter)getAdapter()).updateThumbnailsGroup(photo, mPhotoCacheFileName);
    }

    /**
     * Removes the same index from the thumbnail list and the path list, sending action 1015 to the
     * parent before and 1016 after the file is deleted.
     */
    public void deleteThumbnailAt(final int position)
    {
        //更新UI
        mHousingParentView.onAction(1015, null);
        ((ThumbnailGridGroupAdapter) getAdapter()).removeThumbnailAt(position);
        // List.remove(int) returns the removed path, which the worker thread then deletes.
        final String fileName = mHousingPhotoList.remove(position);
        //再删除文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                Util.deleteFile(new File(fileName));

                //更新UI
                mHousingParentView.onAction(1016, null);
            }
        }).start();
    }

    /**
     * Inner class, so it reads the outer view's context and the shared thumbnail size.
     */
    class ThumbnailGridGroupAdapter extends BaseAdapter
    {
        /**
         * Entry i is the thumbnail of mHousingPhotoList entry i.
         */
        ArrayList<Bitmap> mThumbnailList;

        public ThumbnailGridGroupAdapter() {
            mThumbnailList = new ArrayList<Bitmap>();
        }

        private void removeAllThumbnails()
        {
            mThumbnailList.clear();
            notifyDataSetChanged();
        }

        private void removeThumbnailAt(int position)
        {
            mThumbnailList.remove(position);
            notifyDataSetChanged();
        }

        private void updateThumbnailsGroup(Bitmap photo, String fileName)
        {
            Bitmap thumbnail = photo;

            if(thumbnail == null)
            {
                // Decoded with sampling near the cell size; the result may be null, which the
                // checks below allow for.
                thumbnail = ImageLoader.decodeSampledBitmapFromResource(
                        fileName
                        , mThumbnailWidth
                        , mThumbnailHeight);

                Matrix m = new Matrix();

                File file = new File(fileName);
                // Camera JPEGs may store pixels unrotated and record the turn in EXIF; for
                // example, ORIENTATION_ROTATE_90 gives 90 and the thumbnail is turned so it stands
                // upright.
                int degree = readPictureDegree(file.getAbsolutePath());
                if(thumbnail != null)
                    thumbnail = rotaingImageView(degree, thumbnail);

                if(thumbnail != null)
                    thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), m, true);
            }

            // Bitmap does not override equals, so only the very same object passed again is
            // skipped.
            if(!mThumbnailList.contains(thumbnail))
            {
                mThumbnailList.add(thumbnail);
                notifyDataSetChanged();
            }
        }

        /**
         * 旋转图片
         * @param angle
         * @param bitmap
         * @return Bitmap
         */
        public Bitmap rotaingImageView(int angle , Bitmap bitmap) {
            //旋转图片 动作
            Matrix matrix = new Matrix();
            // createBitmap fits the rotated bounds, so width and height swap for 90 or 270: a
            // 200x100 bitmap turned by 90 becomes 100x200.
            matrix.postRotate(angle);
            System.out.println("angle2=" + angle);
            // 创建新的图片
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return resizedBitmap;
        }

        /**
         * 读取图片属性：旋转的角度
         * @param path 图片绝对路径
         * @return degree旋转的角度
         */
        public int readPictureDegree(String path) {
            // Stays 0 when the tag is missing, the file can't be read, or the orientation is a
            // flip or transverse value.
            int degree = 0;
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return degree;
        }


        @Override
        public int getCount() {
            return mThumbnailList != null?mThumbnailList.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mThumbnailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift after a removal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new ImageView is made on each call; convertView is not reused, and CENTER_CROP
            // fills the square cell.
            ImageView thumbnail = new ImageView(PhotosGridGroupView.this.getContext());
            thumbnail.setLayoutParams(new AbsListView.LayoutParams(mThumbnailWidth, mThumbnailHeight));
            thumbnail.setImageBitmap(mThumbnailList.get(position));
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            return thumbnail;
        }
    }
}
