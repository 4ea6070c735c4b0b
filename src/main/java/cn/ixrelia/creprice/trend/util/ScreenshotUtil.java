package cn.ixrelia.creprice.trend.util;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

/**
 * 截图：页面顶部与图表拼成一张图
 */
public class ScreenshotUtil {

    public static Bitmap capture(LinearLayout top, LinearLayout content) {
        return BitmapUtils.concatVertically(BitmapUtils.captureView(top), BitmapUtils.captureView(content));
    }
}
