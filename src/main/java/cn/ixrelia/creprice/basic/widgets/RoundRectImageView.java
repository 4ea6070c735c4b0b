/*
 * An ImageView whose drawing is clipped to a rounded rectangle the size of the view, with
 * cornerRadius in pixels. By default the normal ImageView drawing runs inside that clip. After
 * setUseCustomDraw(true, …), draw instead paints the background and then the image itself, each
 * scaled to cover the view from the top-left corner, with any overflow cut off by the clip.
 */
package cn.ixrelia.creprice.basic.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ixrelia.creprice.basic.toolkit.Graphics.GraphicsHelper;

public class RoundRectImageView extends ImageView {
    public int cornerRadius = 12; // 圆矩形圆角的半径 px
    private boolean useCustomDraw = false;

    public RoundRectImageView(Context context) {
        super(context);
        GraphicsHelper.configureView(this);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GraphicsHelper.configureView(this);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GraphicsHelper.configureView(this);
    }

    private void drawScaled(Canvas canvas, Drawable drawable, int viewWidth, int viewHeight) {
        if (canvas == null) {
            return;
        }

        if (drawable == null) {
            return;
        }

        if (viewWidth == 0) {
            return;
        }

        if (viewHeight == 0) {
            return;
        }

        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size, such as plain colors, are stretched to fill the view.
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            drawable.setBounds(0, 0, viewWidth, viewHeight);
            drawable.draw(canvas);
            return;
        }
        float scaleWidth = viewWidth * 1.0f / bitmapWidth;
        float scaleHeight = viewHeight * 1.0f / bitmapHeight;
        float scale = scaleWidth;
        // Takes the larger ratio so the drawable covers both sides. A 100x100 drawable in a
        // 200x100 view gets scale 2 and is drawn at 200x200, with its lower half clipped.
        if (scaleHeight > scaleWidth) {
            scale = scaleHeight;
        }
        int newWidth = (int) (bitmapWidth * scale);
        int newHeight = (int) (bitmapHeight * scale);

        drawable.setBounds(0, 0, newWidth, newHeight);
        drawable.draw(canvas);
    }

    public void setUseCustomDraw(boolean useCustom, boolean refresh) {
        useCustomDraw = useCustom;
        if (refresh) {
            // With refresh false, the new mode only shows on the next redraw from elsewhere.
            this.postInvalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth(); // 宽度
        int h = getHeight(); // 高度
        Path clipPath = new Path();
        clipPath.reset();
        // The canvas is saved before clipping and restored on both paths, so the rounded clip does
        // not carry over to later drawing on this canvas.
        canvas.save();
        RectF rect = new RectF(0, 0, w, h);

        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        if (!useCustomDraw) {
            super.draw(canvas);
            canvas.restore();
            return;
        }

        drawScaled(canvas, this.getBackground(), w, h);
        drawScaled(canvas, this.getDrawable(), w, h);

        canvas.restore();
    }
}
