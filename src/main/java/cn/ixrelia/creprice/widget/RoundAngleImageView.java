package cn.ixrelia.creprice.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片：即 cn.ixrelia.creprice.trend.widget.RoundAngleImageView。
 */
public class RoundAngleImageView extends cn.ixrelia.creprice.trend.widget.RoundAngleImageView {

    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
