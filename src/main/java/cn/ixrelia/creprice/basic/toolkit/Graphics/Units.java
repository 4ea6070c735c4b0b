package cn.ixrelia.creprice.basic.toolkit.Graphics;

import android.content.Context;
import android.util.TypedValue;

public class Units {

    /**
     * A text size in sp, in pixels on this screen.
     */
    public static int toPixels(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
