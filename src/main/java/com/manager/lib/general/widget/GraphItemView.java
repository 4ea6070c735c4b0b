/*
 * Draws an abstract chart card: an optional rounded title box sits above a content area that
 * subclasses fill in. onMeasure gets sizes from measureTitle and the subclass's measureContent and
 * stores them in titleBoxSize, titleExtent and contentSize. computeTitleBounds, getContentRect and
 * drawTitle later read those stored arrays. draw paints the background, then the title, then
 * passes the area below the title, inset by contentMargin, to drawContent. Every constructor calls
 * init, which calls the subclass's applyDefaults before any subclass constructor body or field
 * initializer runs.
 */
package com.manager.lib.general.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lib.toolkit.Graphics.GraphicsToolkit;

public abstract class GraphItemView extends View {
    private int cornerRadius;
    private String title;
    private float titleTextSize;
    private int titleColor = 0xff999999;
    private int titleBackgroundColor = 0xffffffff;
    /**
     * Padding and margin arrays are ordered left, top, right, bottom, in pixels, and init fills
     * them.
     */
    private int[] titlePadding;
    private int[] titleMargin;
    /**
     * Text width and height of the title from the last measure pass; onMeasure only updates them
     * when measureTitle reports a non-zero width.
     */
    private int[] titleExtent = {0, 0};
    private float titleSize;
    /**
     * Width and height of the title box including padding. A zero in either slot means no title is
     * drawn and computeTitleBounds returns an empty region.
     */
    private int[] titleBoxSize = {0, 0};
    protected TextPaint textPaint;
    /**
     * Last content size accepted by onMeasure; getContentSize hands out this same array, so
     * callers see each new measure pass.
     */
    private int[] contentSize = {0, 0};
    /**
     * Content insets in the order left, top, right, bottom. They are used both for measuring and
     * for the bounds passed to drawContent. getContentMargin returns this array itself, which is
     * why BetaGraphView clones it before adding to it.
     */
    public int[] contentMargin;
    protected Object dataSource;
    private boolean titleInCenter = false;
    /**
     * Reused on each draw so drawTitle allocates no Rect or RectF per frame.
     */
    protected Rect clipBounds = new Rect();
    protected RectF titleRect = new RectF();

    public GraphItemView(Context context) {
        super(context);
        init(context);
    }

    public GraphItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GraphItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * postInvalidate may be called off the UI thread; the redraw is scheduled only while the view
     * is VISIBLE.
     */
    public void invalidateIfVisible() {
        if (getVisibility() == VISIBLE) {
            postInvalidate();
        }
    }

    /**
     * Sets the dp- and sp-based defaults and then calls applyDefaults. An override of
     * applyDefaults runs before its own class's field initializers, so it must only set fields
     * that have no initializer, or its values would be overwritten.
     */
    private void init(Context context) {
        GraphicsToolkit.autoEnableViewAcceleration(this);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        int leftMargin = GraphicsToolkit.dipToPix(context, 12f);
        int topMargin = GraphicsToolkit.dipToPix(context, 8f);
        int rightMargin = GraphicsToolkit.dipToPix(context, 25f);
        int bottomMarhin = GraphicsToolkit.dipToPix(context, 10f);
        contentMargin = new int[] { GraphicsToolkit.dipToPix(context, 33f), bottomMarhin, rightMargin, bottomMarhin};
        titleSize = 15;
        // titleSize keeps the value in sp, and titleTextSize holds the converted pixel size that
        // textPaint uses.
        titleTextSize = GraphicsToolkit.getSpSize(context, titleSize);
        cornerRadius = GraphicsToolkit.dipToPix(context, 6f);

        leftMargin = GraphicsToolkit.dipToPix(context, 12f);
        topMargin = GraphicsToolkit.dipToPix(context, 4f);
        titlePadding = new int[] {leftMargin, topMargin, leftMargin, topMargin};
        leftMargin = GraphicsToolkit.dipToPix(context, 12f);
        topMargin = GraphicsToolkit.dipToPix(context, 8f);
        titleMargin = new int[] {leftMargin, topMargin, leftMargin, 0};
        applyDefaults(context);

    }
    /**
     * Strech makes drawBackground stretch the background drawable over the whole view; Repeat, the
     * default, tiles it with drawImageLoop.
     */
    private EBgScelType backgroundType = EBgScelType.Repeat;
    public enum EBgScelType {Repeat, Strech};
    public void setBackgroundType (EBgScelType type) {
        backgroundType = type;
        if (getVisibility() == VISIBLE) {
            postInvalidate();
        }
    }
    protected abstract void applyDefaults (Context context);
    public void setTitleInCenter (boolean is) {
        titleInCenter = is;
        requestLayout();
    }
    /**
     * Returns {left, top, right, bottom} measured from 0,0. With absoluteValue true, the region
     * runs from 0 to the box size plus the right and bottom margins. Otherwise it is the box
     * shifted by the left and top margins. Example: box {200, 40} and margin {24, 16, 24, 0}. True
     * gives {0, 0, 224, 40}; false gives {24, 16, 224, 56}. A zero box dimension gives all zeros.
     */
    public int[] computeTitleBounds (boolean absoluteValue) {
        int[] titleReign = new int[] {0, 0, 0, 0};
        if (titleBoxSize[0] == 0 || titleBoxSize[1] == 0) {
            titleReign[2] = 0;
            titleReign[3] = 0;
            return titleReign;
        } else {
            if (absoluteValue) {
                titleReign[2] = titleReign[0] + titleBoxSize[0] + titleMargin[2];
                titleReign[3] = titleReign[1] + titleBoxSize[1] + titleMargin[3];
            } else {
                titleReign[0] += titleMargin[0];
                titleReign[1] += titleMargin[1];
                titleReign[2] = titleReign[0] + titleBoxSize[0];
                titleReign[3] = titleReign[1] + titleBoxSize[1];
            }
            return titleReign;
        }
    }
    public int[] getContentSize () {
        return contentSize;
    }
    public void setTitle (String title) {
        this.title = title;
        requestLayout();
    }
    /**
     * Stores the sp value and converts it, truncated to an int, into the paint size. The new size
     * is measured on the next layout.
     */
    public void setTitleSize (int newTitleSize) {
        titleSize = newTitleSize;
        titleTextSize = (int) GraphicsToolkit.getSpSize(this.getContext(), titleSize);
        textPaint.setTextSize(titleTextSize);
        requestLayout();
    }
    /**
     * Takes effect at the next draw, because nothing here requests a redraw.
     */
    public void setTitleColor (int color) {
        titleColor = color;
    }
    public int[] getContentMargin () {
        return contentMargin;
    }
    /**
     * Left is the left padding plus the left content margin. Top is the bottom of the absolute
     * title region plus the top content margin. Both are then extended by the last measured
     * contentSize. Example: padding 0, margins {66, 20, ...}, title bottom 40 and content {300,
     * 200} give {66, 60, 366, 260}.
     */
    public int[] getContentRect () {
        int[] titleReign = computeTitleBounds(true);
        int[] rect = new int[] {getPaddingLeft() + contentMargin[0]/*左边界*/,
                titleReign[3] + contentMargin[1],
                0,
                0
        };
        rect[2] = rect[0] + contentSize[0];
        rect[3] = rect[1] + contentSize[1];
        return rect;
    }
    public int[] getTitlePadding () {
        return titlePadding;
    }
    public int[] getTitleMargin () {
        return titleMargin;
    }
    public String getTitle() {
        return title;
    }

    /**
     * onDataChanged runs before requestLayout, so a subclass can update state that measureContent
     * reads on the next pass.
     */
    public void setDataSource(Object source) {
        dataSource = source;
        onDataChanged();
        requestLayout();
    }
    public Object getDataSource() {
        return dataSource;
    }
    protected abstract void onDataChanged ();
    public void setTitleBackgroundColor (int color) {
        this.titleBackgroundColor = color;
    }
    /**
     * Width is the larger of two sums: title box plus its horizontal margins, or content plus its
     * horizontal margins. Height stacks title box, title margins, content and content margins.
     * Both totals are then resolved against the measure spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int recommendWidth = MeasureSpec.getSize(widthMeasureSpec);
        int recommendHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int[] titleSize = measureTitle(recommendWidth, recommendHeight, widthMode, heightMode, widthMeasureSpec, heightMeasureSpec);
        titleBoxSize[0] = titleSize[0] + titlePadding[0] + titlePadding[2];
        if (titleSize == null || titleSize[0] == 0) {
            titleBoxSize[0] = 0;
            titleBoxSize[1] = 0;
        } else {
            titleExtent[0] = titleSize[0];
            titleExtent[1] = titleSize[1];
            titleBoxSize[1] = titleExtent[1] + titlePadding[1] + titlePadding[3];
        }
        int measuredWidth = titleBoxSize[0] + titleMargin[0] + titleMargin[2];
        int measuredHeight = titleBoxSize[1] + titleMargin[1] + titleMargin[3];
        measuredWidth = measuredWidth > 0 ? measuredWidth : 0;
        measuredHeight = measuredHeight > 0 ? measuredHeight : 0;

        int[] contentSize = measureContent (recommendWidth, recommendHeight, widthMode, heightMode, widthMeasureSpec, heightMeasureSpec);
        // A zero in either content dimension drops the content from the measured size altogether.
        if (contentSize[0] == 0 || contentSize[1] == 0) {
            this.contentSize[0] = 0;
            this.contentSize[1] = 0;
        } else {
            this.contentSize[0] = contentSize[0];
            this.contentSize[1] = contentSize[1];
            // Example: a title area 248 wide against content 300 + 66 + 50 = 416 makes the width
            // 416.
            measuredWidth = (measuredWidth < (contentSize[0] + contentMargin[0] + contentMargin[2])) ? (contentSize[0] + contentMargin[0] + contentMargin[2]) : measuredWidth;
            measuredHeight += contentSize[1] + contentMargin[1] + contentMargin[3];
        }

        measuredWidth = resolveSize(measuredWidth, recommendWidth, widthMode);
        measuredHeight = resolveSize(measuredHeight, recommendHeight, heightMode);
        // Widens the title box to the final width minus the left and right title margins, so the
        // rounded title background spans the view even when the text is narrower. With no title,
        // slot 1 stays 0, so drawTitle still draws nothing.
        titleBoxSize[0] = (measuredWidth - titleMargin[0] - titleMargin[2]);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
    /**
     * AT_MOST caps the wrap size at the spec size, EXACTLY takes the spec size, and any other mode
     * keeps the wrap size. Example: wrap 500 with AT_MOST 400 gives 400.
     */
    protected int resolveSize(int wrapContentSize, int recommendSize, int mode) {
        if (mode == MeasureSpec.AT_MOST) {
            if (wrapContentSize > recommendSize)
                return recommendSize;
            else
                return wrapContentSize;
        } else if (mode == MeasureSpec.EXACTLY) {
            return recommendSize;
        } else {
            return wrapContentSize;
        }
    }
    protected abstract int[] measureContent (int recommendWidth, int recommendHeight, int widthMode, int heightMode, int widthMeasureSpec, int heightMeasureSpec);
    protected abstract void drawContent (Canvas canvas, int left, int top, int right, int bottom);
    /**
     * Covers the full view bounds starting at 0,0, whatever the padding. Nothing is drawn when
     * there is no background drawable.
     */
    protected void drawBackground (Canvas canvas) {
        {
            final int width = getWidth();
            final int height = getHeight();
            final int left = 0;
            final int top = 0;
            final int right = 0 + width;
            final int bottom = 0 + height;
            Drawable bg = getBackground();
            if (bg != null) {
                if (backgroundType == EBgScelType.Strech) {
                    bg.setBounds(left, top, right, bottom);
                    bg.draw(canvas);
                } else {
                    GraphicsToolkit.drawImageLoop(canvas, bg, left, top, right, bottom);
                }
            }
        }
    }
    /**
     * Draws the rounded title background and then the text, clipped to the title box. Returns {0,
     * vertical space used}, and draw uses that value to place the top of the content. The shared
     * paint is reset first because draw and subclasses leave size, style and colour on it.
     */
    protected int[] drawTitle (Canvas canvas) {
        textPaint.reset();
        textPaint.setAntiAlias(true);
        if (titleBoxSize[0] == 0 || titleBoxSize[1] == 0) {
            return new int[] {0, 0};
        } else {
            int originX = titleMargin[0];
            int originY = titleMargin[1];
            textPaint.setColor(titleBackgroundColor);
            titleRect.set(originX, originY - 25,
                    originX + titleBoxSize[0], originY + titleBoxSize[1]);
            canvas.drawRoundRect(titleRect, cornerRadius, cornerRadius, textPaint);
            textPaint.setTextSize(titleTextSize);
            textPaint.setColor(titleColor);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setStrokeWidth(0);
            // Baseline that centres the text vertically between the top and bottom of the box.
            int baseLine = GraphicsToolkit.getTextYCenterDrawPosition(textPaint, originY, originY + titleBoxSize[1]);

            // save/restore limits the title clip so the content drawn later is not confined to the
            // title box.
            canvas.save();
            clipBounds.set(originX, originY, originX + titleBoxSize[0], originY + titleBoxSize[1]);
            canvas.clipRect(clipBounds);
            {//标题布局
                if (titleInCenter) {
                    // Shift binds looser than minus, so this is half the spare width. Example: box
                    // 400, text 120 and originX 24 give (280 >> 1) + 24 = 164. The start is held
                    // at or right of the left padding, and text that passes max is drawn with
                    // drawTextInArea between the padded edges.
                    int origin = (titleBoxSize[0] - titleExtent[0] >> 1) + originX;
                    int min = originX + titlePadding[0];
                    int max = originX + titleBoxSize[0] - titlePadding[2];
                    if (origin < min) {
                        origin = min;
                    }
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    if (titleExtent[0] + origin > max) {
                        GraphicsToolkit.drawTextInArea(title, min, max, baseLine + textPaint.ascent(), canvas, textPaint);
                    } else {
                        canvas.drawText(title, origin, baseLine, textPaint);
                    }
                } else {
                    // Centres the text on the full view width, 10 px below the centred baseline.
                    // It then draws a 0xffcccccc line across the view, one text height (ascent
                    // plus descent) above the baseline.
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    int x = (int) (getWidth() / 2 - textPaint.measureText(this.title) / 2);
                    canvas.drawText(this.title, x, baseLine + 10, textPaint);
                    textPaint.setColor(0xffcccccc);
                    canvas.drawLine(0, baseLine - (int)(-textPaint.ascent() + textPaint.descent()), getWidth(), baseLine - (int)(-textPaint.ascent() + textPaint.descent()), textPaint);
                }
            }
            canvas.restore();
            // Height used: box height plus top and bottom title margins, for example 40 + 16 + 0 =
            // 56.
            return new int[] {0, titleBoxSize[1] + titleMargin[1] + titleMargin[3]};
        }
    }
    /**
     * Returns {width, height} of the title at titleTextSize. If the toolkit reports a width of 0,
     * it returns {0, 0}, which onMeasure treats as no title.
     */
    protected int[] measureTitle (int recommendWidth, int recommendHeight, int widthMode, int heightMode, int widthMeasureSpec, int heightMeasureSpec) {
        //得到宽度和高度
        int[] retval = new int[] {0, 0};
        textPaint.setTextSize(titleTextSize);
        int titleScreenWidth = (int) GraphicsToolkit.getExactlyTextWidth(textPaint, title);
        if (titleScreenWidth == 0) {
            return retval;
        } else {
            retval[0] = titleScreenWidth;
            retval[1] = GraphicsToolkit.getTextHeight(textPaint);
            return retval;
        }
    }

    /**
     * Sets the shared paint to an opaque fill, then draws background, title and content in that
     * order so the content ends up on top. The content box starts below the height returned by
     * drawTitle and is inset from the view edges by contentMargin.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        Rect rect = new Rect();
        canvas.getClipBounds(rect);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(0);
        textPaint.setAlpha(255);
        final int width = getWidth();
        final int height = getHeight();

        drawBackground(canvas);


        int titleBottomOffset = 0;
        int[] titleBottomOffsetParts = drawTitle(canvas);
        titleBottomOffset = titleBottomOffsetParts[1];

        final int left = contentMargin[0];
        final int top = titleBottomOffset + contentMargin[1];
        final int right = width - contentMargin[2];
        final int bottom = height - contentMargin[3];
        drawContent(canvas, left, top, right, bottom);
    }
}
