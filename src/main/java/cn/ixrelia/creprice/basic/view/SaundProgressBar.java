/*
 * ProgressBar that draws an indicator drawable above the bar, placed at the filled edge, with the
 * progress text (a rounded percentage or TextFormatter output) printed on it. onMeasure adds the
 * indicator height to the view. onDraw then pushes the progress drawable's layers down by that
 * height, resizes the saund_progress_layer and gradient layers to the current fraction, and lets
 * ProgressBar draw. After that it translates the canvas to paint the indicator and its text. Text
 * styling comes from styleable attributes read once in the constructor and can be changed later
 * through the setters.
 */
package cn.ixrelia.creprice.basic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.Util;

public class SaundProgressBar extends ProgressBar {


    private TextPaint textPaint;
    /**
     * Horizontal nudge subtracted from the indicator position. The constructor replaces this 5
     * with the styled dimension at index 0, which defaults to 0.
     */
    private int offset = 5;
    private Drawable progressIndicator;
    /**
     * When set, it supplies the indicator text in place of the rounded percentage.
     */
    private TextFormatter textFormatter;
    private Context context;

    public SaundProgressBar(Context context) {
        this(context, null);
        this.context = context;
    }

    public SaundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public SaundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Defaults are set first, and the styled attributes below then override each one.
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10); //default is 10sp
        textPaint.setFakeBoldText(true);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SaundProgressBar, defStyleAttr, 0);
        if (array != null) {
            // Indices of R.styleable.SaundProgressBar as used here: 0 offset, 1 indicator
            // drawable, 2 alignment, 3 colour, 4 text size, 5 style.
            textPaint.setTextSize(array.getDimension(4, 10));
            textPaint.setColor(array.getColor(3, Color.WHITE));
            // Default 1 gives centre alignment; a value outside 0-2 leaves the centred default in
            // place.
            int alignIndex = array.getInt(2, 1);
            if (alignIndex == TEXT_ALIGN_LEFT) {
                textPaint.setTextAlign(Paint.Align.LEFT);
            } else if (alignIndex == TEXT_ALIGN_CENTER) {
                textPaint.setTextAlign(Paint.Align.CENTER);
            } else if (alignIndex == TEXT_ALIGN_RIGHT) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
            }
            // Default 1 is BOLD; ITALIC fakes slant with a -0.25 skew instead of a bold stroke.
            int styleIndex = array.getInt(5, 1);
            if (styleIndex == NORMAL) {
                textPaint.setTextSkewX(0);
                textPaint.setFakeBoldText(false);
            } else if (styleIndex == BOLD) {
                textPaint.setTextSkewX(0);
                textPaint.setFakeBoldText(true);
            } else if (styleIndex == ITALIC) {
                textPaint.setTextSkewX(-0.25f);
                textPaint.setFakeBoldText(false);
            }
            progressIndicator = array.getDrawable(1);
            if (progressIndicator != null) {
                // Sets the bounds to the intrinsic size, which getIndicatorWidth and
                // getIndicatorHeight later read as the indicator size.
                progressIndicator.setBounds(0, 0, progressIndicator.getIntrinsicWidth(), progressIndicator.getIntrinsicHeight());
            }
            offset = (int) array.getDimension(0, 0);
            array.recycle();
        }
    }


    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Replaces the paint as a whole, so later setText* calls change the new paint.
     */
    public void setPaint(TextPaint paint) {
        this.textPaint = paint;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // invalidate triggers onDraw, so the indicator and its text follow the new value.
        super.setProgress(progress);
        invalidate();
    }

    /**
     * The drawable's current bounds serve as the indicator size, since only the constructor sets
     * them from the intrinsic size.
     */
    public void setProgressIndicator(Drawable progressIndicator) {
        this.progressIndicator = progressIndicator;
    }

    public void setTextAlign(Paint.Align alignment) {
        textPaint.setTextAlign(alignment);
    }

    public void setTextBold(boolean bold) {
        textPaint.setFakeBoldText(bold);
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
    }

    public void setTextFormatter(TextFormatter textFormatter) {
        this.textFormatter = textFormatter;
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
    }

    /**
     * Values for the style attribute at index 5; the TEXT_ALIGN constants are the values for index
     * 2.
     */
    private static final int NORMAL = 0;
    private static final int BOLD = 1;
    private static final int ITALIC = 2;
    private static final int TEXT_ALIGN_LEFT = 0;
    private static final int TEXT_ALIGN_CENTER = 1;
    private static final int TEXT_ALIGN_RIGHT = 2;

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        Drawable progressDrawable = getProgressDrawable();

        // Moves each layer's top edge down to the indicator height, clearing the band that
        // onMeasure added above the bar.
        if (progressIndicator != null) {
            if (progressDrawable != null && progressDrawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
                for (int i=0; i < layerDrawable.getNumberOfLayers(); i++) {
                    layerDrawable.getDrawable(i).getBounds().top = getIndicatorHeight();
                    layerDrawable.getDrawable(i).getBounds().bottom = layerDrawable.getDrawable(i).getBounds().height() + getIndicatorHeight();
                    
                }
            } else if (progressDrawable != null) {
                progressDrawable.getBounds().top = getIndicatorHeight();
                progressDrawable.getBounds().bottom = progressDrawable.getBounds().height() + getIndicatorHeight();
            }
        }

        // Runs before super.onDraw, so the bar is painted at the current fraction.
        updateProgressBounds();

        super.onDraw(canvas);

        if (progressIndicator != null) {

            // save and restore keep the translation from carrying into the rest of the view's
            // drawing.
            canvas.save();

            float right;
            // The indicator follows the right edge of saund_progress_layer, which
            // updateProgressBounds has just set; without that layer, it uses the whole drawable's
            // right edge.
            if (progressDrawable != null && progressDrawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
                Drawable progressLayer = layerDrawable.findDrawableByLayerId(R.id.saund_progress_layer);
                Rect bounds = progressLayer != null ? progressLayer.getBounds() : layerDrawable.getBounds();
                right = bounds.right;
            } else if (progressDrawable != null) {
                Rect bounds = progressDrawable.getBounds();
                right = bounds.right;
            } else {
                right = 0;
            }

            // Centres the indicator on that edge. Example: right 120, indicator width 40, offset 0
            // and left padding 8 give x = 120 - 20 - 0 + 8 = 108.
            canvas.translate(right - getIndicatorWidth() / 2 - offset + getPaddingLeft(), 0);

            progressIndicator.draw(canvas);

            // Example: progress 30 of max 200 gives 0.15, shown as "15%"; a max of 0 shows "0%".
            String progressText = textFormatter != null ? textFormatter.format(getProgress()) : Math.round(percentOf(getProgress()) * 100) + "%";

            // Coordinates are relative to the translated origin: the indicator's horizontal centre
            // and just past its vertical middle; the paint's alignment decides how the text sits
            // around that x.
            canvas.drawText(progressText,
                    getIndicatorWidth() / 2, getIndicatorHeight() / 2 + Util.dip2px(context, 2.0F) - 2,
                    textPaint);

            canvas.restore();
        }
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (progressIndicator != null) {
            // Only the height grows; the width stays as ProgressBar measured it.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + getIndicatorHeight());
        }
    }

    public interface TextFormatter {
        String format(int progress);
    }

    private int getIndicatorHeight() {
        if (progressIndicator == null) {
            return 0;
        }

        // Reads a copy of the bounds, so the height is whatever bounds the indicator currently
        // holds.
        Rect bounds = progressIndicator.copyBounds();
        return bounds.height();
    }

    private int getIndicatorWidth() {
        if (progressIndicator == null) {
            return 0;
        }

        Rect bounds = progressIndicator.copyBounds();
        return bounds.width();
    }

    /**
     * A max of 0 or less yields 0, avoiding a division by zero.
     */
    private float percentOf(int progress) {
        if (getMax() > 0) {
            return (float) progress / (float) getMax();
        } else {
            return 0;
        }
    }

    private void updateProgressBounds() {
        Drawable progressDrawable = getProgressDrawable();
        // Only LayerDrawable progress drawables are resized; any other kind is left for
        // ProgressBar to handle.
        if (progressDrawable == null || !(progressDrawable instanceof LayerDrawable)) return;

        LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
        float percent = percentOf(getProgress());

        Drawable progress = layerDrawable.findDrawableByLayerId(R.id.saund_progress_layer);
        int width = layerDrawable.getBounds().right - layerDrawable.getBounds().left;
        if (progress != null) {
            Rect bounds = progress.getBounds();
            // Example: a drawable 300 px wide at 0.15 gives right = left + (int)(45 + 0.5) = left
            // + 45; adding 0.5 rounds to the nearest pixel.
            bounds.right = bounds.left + (int) (width * percent + 0.5f);
            progress.setBounds(bounds);
        }

        Drawable gradient = layerDrawable.findDrawableByLayerId(R.id.gradient);
        if (gradient != null) {
            if (progress != null) {
                Rect bounds = progress.copyBounds();
                int left = bounds.left;
                int right = bounds.right;
                // Insets the gradient one pixel on each side of the filled layer, so 0..45 becomes
                // 1..44. left moves only while it stays within the original right, and right moves
                // only when it is above 0.
                left = (left + 1 <= right) ? left + 1 : left;
                right = (right > 0) ? right - 1 : right;
                bounds.left = left;
                bounds.right = right;
                gradient.setBounds(bounds);
            } else {
                // Without a progress layer, the gradient itself is sized to the fraction in the
                // same way.
                Rect bounds = gradient.getBounds();
                bounds.right = bounds.left + (int) (width * percent + 0.5f);
                gradient.setBounds(bounds);
            }

        }
    }
}
