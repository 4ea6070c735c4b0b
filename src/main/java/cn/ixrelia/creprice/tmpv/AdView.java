package cn.ixrelia.creprice.tmpv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 房源详情的图片轮播：与com.manager.view.AdView是同一个控件。
 */
public class AdView extends com.manager.view.AdView {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
