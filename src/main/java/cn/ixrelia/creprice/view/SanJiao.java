/*
 * Draws a small downward-pointing filled triangle in translucent light blue each time the view
 * draws. The path is fixed in pixels, 40 wide and 17 tall from the top-left corner, whatever size
 * the view has.
 */
package cn.ixrelia.creprice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

// 绘制向下的小箭头
public class SanJiao extends View {
    public SanJiao(Context context) {
        super(context);
    }

    public SanJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint mPaint = new Paint();
        // ARGB colour; the 0xCC alpha makes it about 80% opaque.
        mPaint.setColor(0xCCAFD1E5);
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(40, 0);
        path.lineTo(20, 17);
        path.close();
        canvas.drawPath(path,mPaint);
    }
}
