package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指左右滑动的 ViewPager：页面只随标签切换（setCurrentItem）。
 */
public class MyForbidScrollViewPager extends ViewPager {

    public MyForbidScrollViewPager(Context context) {
        super(context);
    }

    public MyForbidScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
