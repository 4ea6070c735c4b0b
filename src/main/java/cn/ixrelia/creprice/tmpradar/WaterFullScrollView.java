package cn.ixrelia.creprice.tmpradar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.HaEntity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 两列的瀑布流照片墙：每张楼盘照片下载后放进较矮的一列；滚到底时由子类的 loadMoreImages 加载下一页，
 * 滚出屏幕的照片先放掉，滚回来时再加载。
 */
public class WaterFullScrollView extends ScrollView {
    protected LinearLayout firstColumn;
    protected LinearLayout secondColumn;
    protected Set<LoadImageTask> taskCollection = new HashSet<LoadImageTask>();
    /** 已加载的页数 */
    protected int page = 0;
    protected int mHousingFlag = 0;
    protected CityInfo mCityInfo;

    public WaterFullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 两列放在布局里唯一的子 View（纵向的 LinearLayout）的最后；没有时自己建一个 */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LinearLayout content;
        if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
            content = (LinearLayout) getChildAt(0);
        } else {
            content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            addView(content);
        }
        LinearLayout columns = new LinearLayout(getContext());
        firstColumn = newColumn();
        secondColumn = newColumn();
        columns.addView(firstColumn);
        columns.addView(secondColumn);
        content.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private LinearLayout newColumn() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return column;
    }

    public void setCityInfo(CityInfo cityInfo) {
        mCityInfo = cityInfo;
    }

    /** 加载下一页照片；基类没有数据 */
    public void loadMoreImages() {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        if (content != null && t + getHeight() >= content.getHeight() && taskCollection.isEmpty()) {
            loadMoreImages();
        }
        checkVisibility();
    }

    /** 放掉滚出屏幕的照片，重新加载回到屏幕里的照片 */
    public void checkVisibility() {
        Rect visible = new Rect();
        getDrawingRect(visible);
        for (LinearLayout column : new LinearLayout[]{firstColumn, secondColumn}) {
            if (column == null) {
                continue;
            }
            for (int i = 0; i < column.getChildCount(); i++) {
                ImageView imageView = (ImageView) column.getChildAt(i);
                HaEntity entity = (HaEntity) imageView.getTag();
                boolean shown = imageView.getBottom() > visible.top && imageView.getTop() < visible.bottom;
                if (!shown) {
                    imageView.setImageDrawable(null);
                } else if (imageView.getDrawable() == null && entity != null) {
                    LoadImageTask task = new LoadImageTask(imageView);
                    taskCollection.add(task);
                    task.execute(entity.getmImageurl());
                }
            }
        }
    }

    public void removeAllPhotos() {
        for (LoadImageTask task : taskCollection) {
            task.cancel(false);
        }
        taskCollection.clear();
        if (firstColumn != null) {
            firstColumn.removeAllViews();
            secondColumn.removeAllViews();
        }
        page = 0;
    }

    /**
     * 下载一张楼盘照片；完成后放进较矮的一列（或放回原来的 ImageView）。
     */
    public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        private HaEntity mHousingInfo;
        private ImageView mImageView;

        public LoadImageTask() {
        }

        LoadImageTask(ImageView imageView) {
            mImageView = imageView;
        }

        public void setHousingInfo(HaEntity housingInfo) {
            mHousingInfo = housingInfo;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            if (urls.length == 0 || urls[0] == null || urls[0].length() == 0) {
                return null;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                    connection.disconnect();
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            taskCollection.remove(this);
            if (bitmap == null) {
                return;
            }
            if (mImageView != null) {
                mImageView.setImageBitmap(bitmap);
                return;
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmap);
            imageView.setTag(mHousingInfo);
            LinearLayout column = firstColumn.getHeight() <= secondColumn.getHeight() ? firstColumn : secondColumn;
            column.addView(imageView);
        }
    }
}
