/*
 * Draws an image view with rounded corners by rendering its normal content into an offscreen
 * bitmap and erasing the four corner regions that lie outside quarter ellipses. initAttrs sets the
 * corner radii and a corner paint in DST_OUT mode. draw then calls the four corner helpers on the
 * offscreen canvas before copying the bitmap onto the real canvas. Each helper builds a path
 * covering its corner square minus the arc, and all four share the same two radii.
 */
package cn.ixrelia.creprice.trend.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ixrelia.creprice.R;

public class RoundAngleImageView extends ImageView {

    private Paint bitmapPaint;
    private Paint cornerPaint;
    /**
     * Corner radii in pixels; the default 5 is scaled by density only when no attribute set is
     * given.
     */
    private int radiusX = 5;
    private int radiusY = 5;

    public RoundAngleImageView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * 绘制左下角
     *
     * @param canvas
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - radiusY);//左下角，开始
        path.lineTo(0, getHeight());//直到左下角
        path.lineTo(radiusX, getHeight());//移动到圆弧起点
        // The arc runs from the bottom point (radiusX, height) round to the left point (0,
        // height-radiusY), so closing the path leaves only the corner piece outside the curve.
        // With a 15-pixel radius, that piece lies inside the 15 by 15 corner square.
        path.arcTo(new RectF(0, getHeight() - radiusY * 2, radiusX * 2 + 0, getHeight()), 90, 90);//画圆
        path.close();//到末尾回到起点
        canvas.drawPath(path, cornerPaint);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, radiusY);//左上角，开始
        path.lineTo(0, 0);//直到左上角
        path.lineTo(radiusX, 0);//移动到左上角起点
        // The negative sweep runs counter-clockwise from (radiusX, 0) to (0, radiusY), so the arc
        // ends where the path began.
        path.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);//画圆
        path.close();//到末尾回到起点
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - radiusX, getHeight());//右下角，开始
        path.lineTo(getWidth(), getHeight());//直到右下角
        path.lineTo(getWidth(), getHeight() - radiusY);//移动到右下角起点
        path.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()), 0, 90);//画圆
        path.close();//到末尾回到起点
        canvas.drawPath(path, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), radiusY);//右上角，开始
        path.lineTo(getWidth(), 0);//直到右上角
        path.lineTo(getWidth() - radiusX, 0);//移动到特定位置
        path.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), radiusY * 2 + 0), -90, 90);//画圆
        path.close();//到末尾回到起点
        canvas.drawPath(path, cornerPaint);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // Index 1 feeds radiusX and index 0 feeds radiusY. An absent attribute returns the
            // current value of 5, unscaled by density, unlike the no-attrs branch.
            radiusX = typedArray.getDimensionPixelSize(1, radiusX);
            radiusY = typedArray.getDimensionPixelSize(0, radiusY);
            typedArray.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // Example: at density 3.0 the default radii become 15 pixels, and the compound
            // multiply into an int truncates any fraction.
            radiusX *= density;
            radiusY *= density;
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT removes existing pixels in proportion to the paint's alpha, so the opaque white
        // paint makes the corners fully transparent; the colour itself never shows.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));//DST_OUT：擦除被绘制区域的已有内容
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    /**
     * 先把内容绘制到离屏位图上，再擦除四个角
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out draws
        // normally with square corners.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        // A new ARGB_8888 bitmap is allocated for each draw. The erased corners need their own
        // alpha layer, since erasing on the parent canvas would also wipe whatever is already
        // drawn there.
        Bitmap frameBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas frameCanvas = new Canvas(frameBitmap);//新建一个画布，从ImageView那里获取bitmap对象，在bitmap中创建画布

        super.draw(frameCanvas);//ImageView将自己的内容画到新的画布上

        drawTopLeftCorner(frameCanvas);
        drawTopRightCorner(frameCanvas);
        drawBottomLeftCorner(frameCanvas);
        drawBottomRightCorner(frameCanvas);//根据分好的部分，将圆角绘制到新的画布上，ImageView原来内容不变
        canvas.drawBitmap(frameBitmap, 0, 0, bitmapPaint);//再将新的画布的内容移动到旧的画布上
        frameBitmap.recycle();//回收Bitmap，释放内存
    }

}
