/*
 * Lays out pager pages as a cover flow, with the centre page at full scale and its neighbours
 * shrunk and slid inward so their edges peek out. initAttrs reads the scale and overlap sizes,
 * installs ScaleTransformer and turns off padding clipping so the neighbours show in the padding.
 * ViewPager calls the transformer for every page on each scroll, and it reads the scale and cover
 * fields shared with the outer class. getChildDrawingOrder orders drawing by each child's
 * on-screen distance from the pager's centre, so the centred page is painted over its neighbours.
 */
package cn.ixrelia.creprice.trend.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.ixrelia.creprice.R;

import java.util.ArrayList;
import java.util.Collections;

public class ScaleViewPager extends ViewPager {

    private float maxScale = 1.0f;
    private float minScale = 0.914f;
    private float coverWidth = 40f;

    private ArrayList<Integer> distances = new ArrayList<>();
    private SparseArray<Integer> indexByDistance = new SparseArray<>();

    public ScaleViewPager(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * 获取一个控件相对于屏幕的中心x位置
     */
    private int getViewCenterX(View v) {
        // Both the pager and its children use screen coordinates, so their centres can be compared
        // whatever the scroll offset.
        int[] arr = new int[2];
        v.getLocationOnScreen(arr);//获取控件的左边相对于屏幕的位置
        int width = v.getWidth();//获取控件的实际宽度
        return arr[0] + width / 2;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleViewPager);
            // 属性下标：0 覆盖宽度，1 最大缩放，2 最小缩放
            maxScale = typedArray.getFloat(1, 1f);
            minScale = typedArray.getFloat(2, 0.914f);
            // getDimension converts the value to pixels; without attrs, coverWidth keeps its 40
            // raw pixels with no density scaling.
            coverWidth = typedArray.getDimension(0, 40f);

            typedArray.recycle();
        }
        // Setting a transformer also makes ViewPager enable custom child drawing order, which is
        // what lets getChildDrawingOrder below take effect.
        setPageTransformer(true, new ScaleTransformer());
        setClipToPadding(false);//默认为true，去除左右滑动时的内边距
        setOverScrollMode(OVER_SCROLL_NEVER);//去除滑动到尽头时阴影
    }

    /**
     * 按各子View中心与ViewPager中心的距离排列绘制顺序，距离中心最近的View最后绘制
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        //每次绘制的第一次调用(i=0)或子View数量变化时重新计算
        if (i == 0 || indexByDistance.size() != childCount) {
            // Rebuilds the table: distances holds every child's distance, and indexByDistance maps
            // each distance back to its child index. A tie bumps the later child by one pixel so
            // it gets its own key. Example: a pager centre of 540 and children centred at 540,
            // 1000 and 80 give 0, 460 and 461 (bumped).
            distances.clear();
            indexByDistance.clear();
            int center = getViewCenterX(this);
            //遍历childCount,获得每个控件中心x相对于ViewPager中心的差值
            for (int index = 0; index < childCount; index++) {
                int distance = Math.abs(center - getViewCenterX(getChildAt(index)));
                if (indexByDistance.get(distance) != null) {//处理特殊情况，两个View中心距离ViewPager中心距离相等的处理方案
                    distance++;
                }
                distances.add(distance);
                indexByDistance.append(distance, index);
            }
            Collections.sort(distances);//保证中心View一定会被放到最后绘制
        }

        // The list is sorted ascending, so draw slot i takes entry childCount-1-i. Continuing the
        // example, slots 0, 1 and 2 get 461, 460 and 0, which are children 2, 1 and 0, so the
        // centred child 0 is drawn last and ends up on top.
        Integer orderedDistance = distances.get(childCount - 1 - i);
        return indexByDistance.get(orderedDistance);
    }

    public void setCoverWidth(float coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    class ScaleTransformer implements ViewPager.PageTransformer {

        private float mOffset = 0;
        private float mPageWidth = 0;
        private float mPaddingRatio = 0.0f;

        @Override
        public void transformPage(View page, float position) {
            // This ratio is recomputed only while it is zero. With clipToPadding off, the current
            // page sits left-padding pixels in from the pager edge, so positions are shifted by
            // padding over content width. Example: width 1080 with 120 padding on each side gives
            // 120/840 ≈ 0.143.
            if (mPaddingRatio == 0) {
                float left = getPaddingLeft();
                float right = getPaddingRight();
                mPaddingRatio = left / (getMeasuredWidth() - left - right);
            }
            float finalPosition = position - mPaddingRatio;
            // mOffset is fixed on the first page with a nonzero width, so later setMaxScale or
            // setMinScale calls change page scaling but not this offset. With a page width of 840,
            // max 1 and min 0.914, it is 0.086*840/2 ≈ 36 pixels.
            if (mPageWidth == 0) {
                mPageWidth = page.getWidth();
                //mOffset用于修改相邻View的TranslationX，使相邻View边缘露出形成封面效果
                mOffset = (2 - (maxScale) - minScale) * mPageWidth / 2;
            }
            // Pages fully left of centre are held at minimum scale and pushed right by
            // mOffset+coverWidth, and pages beyond 1 get the mirror value. Both match the in-range
            // formulas at exactly ±1.
            if (finalPosition <= -1) {
                page.setTranslationX(mOffset + coverWidth);
                page.setScaleX(minScale);
                page.setScaleY(minScale);
            } else if (finalPosition <= 1) {
                // Scale rises linearly from minScale at |p|=1 to maxScale at p=0; at p=-0.5 with
                // the defaults it is 0.914+0.086*0.5=0.957.
                float scaleFactor = (maxScale - minScale) * Math.abs(1 - Math.abs(finalPosition));
                float unOffset = -mOffset * finalPosition;//这个值保证了两边切换时，当前View依然位于中心
                if (finalPosition <= -0.5) {
                    //非负值
                    float subCover = coverWidth * Math.abs(Math.abs(finalPosition) - 0.5f) / 0.5f;
                    page.setTranslationX(unOffset + subCover);
                } else if (finalPosition <= 0) {
                    //非负值
                    page.setTranslationX(unOffset);
                } else if (finalPosition >= 0.5) {
                    //非正值
                    float subCover = coverWidth * Math.abs(Math.abs(finalPosition) - 0.5f) / 0.5f;
                    page.setTranslationX(unOffset - subCover);
                } else {
                    //负值
                    page.setTranslationX(unOffset);
                }
                page.setScaleX(minScale + scaleFactor);
                page.setScaleY(minScale + scaleFactor);
            } else {
                page.setScaleX(minScale);
                page.setScaleY(minScale);
                page.setTranslationX(-mOffset - coverWidth);
            }
        }
    }

}
