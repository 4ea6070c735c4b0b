package cn.ixrelia.creprice.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 两边的页缩小显示的 ViewPager：即 cn.ixrelia.creprice.trend.view.ScaleViewPager。
 */
public class ScaleViewPager extends cn.ixrelia.creprice.trend.view.ScaleViewPager {

    public ScaleViewPager(Context context) {
        super(context);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
