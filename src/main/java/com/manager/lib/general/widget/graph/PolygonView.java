/*
 * Draws a single-series line chart from FytDrawPoly data on a grid. measureContent picks a Y step
 * and row count, computeLayout sets plotLeft, plotBottom and the column spacing, and drawContent
 * walks the visible tail of the points to build the line path, the dot path, the X labels and the
 * vertical grid lines. A press below the title goes to handlePress, which picks the nearest column
 * and updates the selection fields; if a point was already selected, it starts a SelectAnimation
 * that slides selectedX to the new point. drawTooltip then draws a box with the value and two
 * percentage comparisons at selectedX, with its Y taken from computeTooltipY. Every drawing step
 * shares textPaint, so each one sets the style, color and size it needs before drawing.
 */
package com.manager.lib.general.widget.graph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ixlezo.util.Constants;
import com.ixlezo.util.Util;
import cn.ixrelia.creprice.basic.util.Logger;
import com.lib.toolkit.Graphics.GraphicsToolkit;
import com.manager.lib.general.Data.graph.FytDrawPoly;
import com.manager.lib.general.Data.graph.PointValue;
import com.manager.lib.general.widget.GraphItemView;
import com.manager.lib.toolkit.Graphics.ArrowRoundRectDrawer;

/**
 * 可显示多点折线的折线图
 */
public class PolygonView extends GraphItemView {
    /**
     * measure params
     */
    private int baseLineWidth; //坐标轴线宽度
    private int lineWidth; //折线宽度
    private int pointRadius; //数据点半径
    private int rowSpacing;  //行间距
    private int rowHeight; //行高度
    private int columnSpacing; //列间距
    private int labelPaddingX; //标签的X间隔
    private int labelPaddingY; //标签的Y间隔
    private int topPadding; //图表的顶部填充
    /**
     * Index 0 is added twice to the tooltip width on each side pass and index 1 above and below
     * its content; index 1 also offsets the title baseline from the box top.
     */
    private int[] tipPadding;
    /**
     * Indexes 0 and 2 widen the measured title, 1 and 3 add to its height; index 3 is also the gap
     * from the title baseline down to the divider line.
     */
    private int[] tipMargin;
    /**
     * Indexes 1 and 3 add to the comparison row height; index 1 is also the gap between the
     * divider and that row's text.
     */
    private int[] tipInnerMargin;
    /**
     * Horizontal gap between the two comparison labels, and part of the row width used to centre
     * them.
     */
    private int tipColumnGap;
    /**
     * Width of the dark divider; a second, lighter line one pixel thinner is drawn one pixel below
     * it.
     */
    private int tipStrokeWidth;
    /**
     * Draws the arrowed box and returns its bounds, which drawTooltip uses to place the tooltip
     * text.
     */
    private ArrowRoundRectDrawer tooltipDrawer;
    /**
     * The animation that is running now. SelectAnimation does nothing unless it is still this
     * field, so replacing or nulling the field stops an older instance.
     */
    private SelectAnimation selectAnimation;

    /**
     * 默认的文本大小，插图注意使用手机的DPIs进行换算
     */
    private int textSizePx;
    /**
     * Kept next to textSizePx; setTextSize updates both.
     */
    private int textSizeDp;
    private int tipTitleSize;
    private int tipValueSize;
    /**
     * shadowRadius, shadowDx, shadowDy and shadowColor go to setShadowLayer for the tooltip texts
     * only, and the layer is cleared after each use.
     */
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    /**
     * Size of the message drawn when the data has no points.
     */
    private int messageTextSize = 0;

    private int gridLineWidth;  //坐标格子线宽度
    private int labelColor = 0xFF999999; //Y轴标签文本的color
    private int xLabelColor = 0xFF999999; //X轴的标签文本的color
    private int baseLineColor = 0xFF999999; //坐标轴线颜色
    private int lineColor = 0xFF78A22F; //折线颜色
    private int pointColor = 0xFF78A22F; //数据点颜色
    private int tipTitleColor = 0xEEFFFFFF; //tip 中title的color
    private int increaseColor = 0xFFE8610D; //增大的数值的color
    private int decreaseColor = 0xFF94FF00; //减小的数值的color
    private int compareValueTileColor = 0xEEFFFFFF; //同比值的标题文字颜色
    private int shadowColor = 0xEE000000; //阴影颜色
    /**
     * Color of the message drawn when the data has no points.
     */
    private int messageTextColor = 0xFFB8CDEA;

    /**
     * 数据
     */
    private int unit = -1; //Y轴刻度单位
    /**
     * When above 0, getVerticalIncreatementValue returns it, so each measure keeps this step
     * instead of deriving one.
     */
    private int fixedUnit = -1; //setUnit给定的刻度单位
    private int yIntervalCount = 0; //Y轴刻度数
    /**
     * X pixel of the first visible point, set by computeLayout to the left margin plus the widest
     * Y label plus labelPaddingX.
     */
    private int plotLeft = 0;
    /**
     * Y pixel of value 0, set by computeLayout above the X label row; yForValue maps values upward
     * from here.
     */
    private int plotBottom = 0;
    /* 每个点的距离 */
    private int horizontalSampleDistance = 2;
    /* X轴上的日期文字截取，start end模式，如 2014-03-01 */
    private int clipStart = 0;
    /**
     * 0 disables that side. The end clip is applied before the start clip, so clipStart indexes
     * into the already shortened text: with clipEnd 7 and clipStart 5, "abcdefghij" becomes
     * "abcdefg" and then "fg".
     */
    private int clipEnd = 0;
    /**
     * Number of trailing points shown. Values of 0 or below make getStartPointIndex return 0 and
     * make drawContent draw every point.
     */
    private int lastValidPointCount = 13; // may be -1 for 'all data'

    /* 选中的点 */
    private int selectedIndex = -1;
    /**
     * Index selected before the latest press; it equals selectedIndex after the first press, so
     * computeTooltipY sees no segment and uses the point itself.
     */
    private int previousSelectedIndex = -1;
    /**
     * Pixel X the tooltip arrow points at; SelectAnimation moves it frame by frame toward the
     * selected point.
     */
    private int selectedX = -1;
    /**
     * Set by handlePress; drawTooltip draws nothing while it is false.
     */
    private boolean showTooltip = false;
    /**
     * Start X of the running slide; handlePress copies the old selectedX here before moving it.
     */
    private int previousSelectedX = -1;

    /**
     * When true, computeTooltipY interpolates between the two columns around selectedX; when
     * false, between the previous and current selection.
     */
    protected boolean animatePoints = false;
    /**
     * When true, every point is joined and dotted, zeros included. When false, non-positive values
     * get no dot and the line bridges over them.
     */
    private boolean showDots = true;

    /**
     * Each constructor calls initColorsByClient after super, so the client colors replace the
     * field initializers for lineColor and pointColor.
     */
    public PolygonView(Context context) {
        super(context);
        initColorsByClient();
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColorsByClient();
    }

    public PolygonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColorsByClient();
    }

    /**
     * 按照不同客户预处理不同用色。
     */
    private void initColorsByClient() {
        // Line and point share one color chosen from Constants.currentClient; any client other
        // than the two tested gets the third pair.
        if (Constants.currentClient == Constants.client.lvdi) {
            lineColor = 0xFF78A22F;
            pointColor = 0xFF78A22F;
        } else if (Constants.currentClient == Constants.client.jinzheng) {
            lineColor = 0xFFD59C4B;
            pointColor = 0xFFD59C4B;
        } else {
            lineColor = 0xFF1580C9;
            pointColor = 0xFF1580C9;
        }
    }

    /**
     * 是否显示数据点。
     */
    public void setShowDots(boolean showDots) {
        // Returning early when nothing changed avoids a redraw.
        if (this.showDots == showDots) return;

        this.showDots = showDots;
        invalidateIfVisible();
    }

    @Override
    protected void applyDefaults(Context context) {
        // Sets every size in pixels through GraphicsToolkit's dip and sp conversions.
        textSizeDp = 15;
        this.textSizePx = GraphicsToolkit.getFontSizeSp(textSizeDp);
        this.messageTextSize = GraphicsToolkit.getFontSizeSp(17);
        this.baseLineWidth = GraphicsToolkit.dipToPix(context, 1);
        this.gridLineWidth = this.baseLineWidth;
        this.lineWidth = GraphicsToolkit.dipToPix(context, 2);
        this.pointRadius = GraphicsToolkit.dipToPix(context, 4);
        this.topPadding = GraphicsToolkit.dipToPix(context, 80);
        this.rowHeight = GraphicsToolkit.dipToPix(context, 15);
        this.columnSpacing = GraphicsToolkit.dipToPix(context, 100);
        this.labelPaddingX = GraphicsToolkit.dipToPix(context, 15);
        this.labelPaddingY = GraphicsToolkit.dipToPix(context, 3);
        this.tipTitleSize = GraphicsToolkit.dipToPix(context, 17);
        this.shadowRadius = GraphicsToolkit.dipToPix(context, 1);
        this.shadowDx = 0;
        this.shadowDy = GraphicsToolkit.dipToPix(context, -1);
        this.tipValueSize = GraphicsToolkit.getFontSizeSp(15);
        this.tipColumnGap = GraphicsToolkit.getFontSizeSp(15);
        this.tipStrokeWidth = GraphicsToolkit.dipToPix(context, 1);
        this.tipPadding = new int[]{
                GraphicsToolkit.getFontSizeSp(15),
                GraphicsToolkit.getFontSizeSp(15)};
        final int tipMarginDefault1 = GraphicsToolkit.getFontSizeSp(6);
        final int tipMarginDefault2 = GraphicsToolkit.getFontSizeSp(10);
        this.tipMargin = new int[]{tipMarginDefault1, 0, tipMarginDefault1, tipMarginDefault2};
        final int tipInnerMarginDefault1 = GraphicsToolkit.getFontSizeSp(3);
        this.tipInnerMargin = new int[]{tipInnerMarginDefault1, tipMarginDefault2, tipInnerMarginDefault1, 0};

        int[] margin = getContentMargin();
        // Sets entries 0 and 1 of the array returned by getContentMargin to 10 dp, writing into
        // the array in place.
        margin[1] = margin[0] = GraphicsToolkit.dipToPix(context, 10);

        this.tooltipDrawer = new ArrowRoundRectDrawer(context);

        this.tooltipDrawer.setLinearColor(new int[]{0xDD5681A6, 0xDD2D5D85}, new float[]{0, 1});
        this.tooltipDrawer.frameColor = 0xFF183356;

        // Twice the dot radius, which is 8 dp with the default pointRadius.
        this.tooltipDrawer.arrowDistance = pointRadius << 1;
    }

    /**
     * set折线点的个数.
     * -1 表示绘制所有的点。
     * default is 13
     */
    public void setLastValidPointCount(int lastValidPointCount) {
        // Not range-checked: 0 or a negative value shows all points.
        this.lastValidPointCount = lastValidPointCount;

        if (getVisibility() != VISIBLE) return;
        postInvalidate();
    }

    /**
     * 设置提示框信息title的字体大小
     */
    public void setInfoTitleTextSize(int px) {
        // The argument goes through getFontSizeSp even though it is named px.
        this.tipTitleSize = GraphicsToolkit.getFontSizeSp(px);

        if (getVisibility() != VISIBLE) return;
        postInvalidate();
    }

    /**
     * 设置提示框同比值的字体大小
     */
    public void setCompareValueTextSize(int px) {
        this.tipValueSize = GraphicsToolkit.getFontSizeSp(px);

        if (getVisibility() != VISIBLE) return;
        postInvalidate();
    }

    /**
     * 设置同比值标题颜色。
     */
    public void setCompareValueTileColor(int color) {
        this.compareValueTileColor = color;

        if (getVisibility() != VISIBLE) return;
        postInvalidate();
    }

    /**
     * 设置文本字体大小。
     */
    public void setTextSize(int textDimen) {
        // requestLayout rather than a redraw, because the text height feeds the row and plot
        // layout in measureContent and computeLayout.
        this.textSizeDp = textDimen;
        this.textSizePx = GraphicsToolkit.getFontSizeSp(textDimen);
        requestLayout();
    }

    /**
     * 设置Y轴的刻度单位。
     * value:刻度单位。
     */
    public void setUnit(int value) {
        // Writing fixedUnit as well makes the step survive the next measure, which recomputes
        // unit. A value of 0 or below is replaced by the derived step at that measure.
        this.unit = this.fixedUnit = value;
        requestLayout();
    }

    /**
     * 按照下标截取X轴上的日期值。
     * 默认为0，表示不截取。
     * 如：setClipRange(5, 10)
     */
    public void setClipRange(int start, int end) {
        // An end of 0 means "no end clip", so it is accepted even when start is larger; negative
        // values are clamped to 0, which turns off that side.
        if ((end < start) && (end != 0)) {
            throw new IllegalArgumentException("can not setXTextClipIndex, param end must bigger than start");
        }

        if (start < 0) {
            this.clipStart = 0;
        } else {
            this.clipStart = start;
        }

        if (end < 0) {
            this.clipEnd = 0;
        } else {
            this.clipEnd = end;
        }

        if (getVisibility() != VISIBLE) return;
        postInvalidate();
    }

    /**
     * 设置绘制折线的时候返回时跳过的计数。
     * 默认是2。
     *
     * @param sampleDistance count of sample.
     */
    public void setHorizontalSampleDistance(int sampleDistance) {
        // Values of 0 or below are ignored and the old distance is kept, but the view still
        // redraws.
        if (sampleDistance > 0) {
            this.horizontalSampleDistance = sampleDistance;
        }

        if (getVisibility() != VISIBLE) return;
        postInvalidate();
    }

    /**
     * Message text size
     */
    public void setMessageTextSize(int textSizePx) {
        this.messageTextSize = textSizePx;

        if (getVisibility() != VISIBLE) return;
        postInvalidate();
    }

    /**
     * Message text color
     *
     * @param color color.
     */
    public void setMessageTextColor(int color) {
        this.messageTextColor = color;

        if (getVisibility() != VISIBLE) return;
        postInvalidate();
    }

    /**
     * return [gridLineWidth,baseLineWidth]
     */
    public int[] getBaseLineWidth() {
        // Returns a new array on each call, ordered grid width first.
        return new int[]{gridLineWidth, this.baseLineWidth};
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    /**
     * set Color of the Coordinate and grid line
     *
     * @param color
     */
    public void setBaseLineColor(int color) {
        this.baseLineColor = color;

        if (getVisibility() != VISIBLE) return;
        postInvalidate();
    }

    @Override
    protected void drawContent(Canvas canvas, final int l, final int t, final int width, final int height) {
        // dataSource must be a FytDrawPoly, or this cast throws.
        FytDrawPoly data = (FytDrawPoly) this.dataSource;
        if (data == null) {
            return;
        }
        Rect boundRect = new Rect();
        // Rect.set takes left, top, right, bottom, so width and height act here as the right and
        // bottom edges of the message area.
        boundRect.set(l, t, width, height);

        // With no points, only the data's message is drawn, as multi-line text in the bounds; no
        // axis, labels or tooltip are drawn.
        if (data.isEmpty()) {
            if (data.message != null && data.message.length() > 0) {
                if (data.isEmpty()) {
                    if (data.message != null && data.message.length() > 0) {
                        this.textPaint.setTextSize(this.messageTextSize);
                        this.textPaint.setColor(this.messageTextColor);
                        GraphicsToolkit.DrawTextMultyLine(data.message, canvas,
                                this.textPaint, boundRect, true, true);
                    }
                }
            }
        } else {
            this.textPaint.setColor(labelColor);
            this.textPaint.setTextSize(this.textSizePx);

            // Y labels run from 0 up to yIntervalCount * unit, each at the y that yForValue gives
            // for its value.
            for (int i = 0; i <= yIntervalCount; i++) {
                // i * unit is an int product; the label's Y comes from the same mapping the points
                // use.
                canvas.drawText(Long.toString(i * this.unit), l, yForValue(i * this.unit), textPaint);
            }
            final int pointListSize = data.count();
            int currentStepX = this.plotLeft;
            int currentStepY = this.plotBottom;
            Path openedPath = new Path();
            openedPath.reset();
            Path solidCirclePath = new Path();
            solidCirclePath.reset();
            RectF rect = new RectF();
            // skipCount is the first visible index, so only the last lastValidPointCount points
            // are walked.
            int skipCount = getStartPointIndex();
            int actualCount = lastValidPointCount;
            if (actualCount < 1) {
                actualCount = pointListSize;
            }
            // pointSkipLast is the point from the previous pass. pointOfBreak holds the point
            // before the first non-positive value of a gap, so a later positive point joins back
            // to the line with lineTo instead of starting a new piece.
            PointValue pointSkipLast = null;
            PointValue pointOfBreak = null;

            boolean isDrawing = false;
            for (int i = skipCount, count = 0, sample = 0; i < pointListSize; i++) {
                PointValue pointCurrent = data.getPointAt(i);
                // Grid lines and X labels go only on columns where sample is 0; with the default
                // distance of 2 that is the first visible column and every second one after it.
                if (sample == 0) {
                    this.textPaint.setStyle(Style.FILL);
                    this.textPaint.setColor(baseLineColor);
                    this.textPaint.setStrokeWidth(this.gridLineWidth);

                    float x = currentStepX;
                    canvas.drawLine(x, t, x, this.plotBottom, this.textPaint);

                    textPaint.setTextAlign(Align.CENTER);
                    textPaint.setTextSize(this.textSizePx);
                    textPaint.setColor(xLabelColor);
                    String xText = pointCurrent.x;
                    if (xText != null) {
                        int length = xText.length();
                        if (length > 0) {
                            // End clip first, then start clip, and each is applied only when it is
                            // shorter than the current text.
                            if (clipEnd != 0) {
                                if (clipEnd < length) {
                                    xText = xText.substring(0, clipEnd);
                                    length = xText.length();
                                }
                            }

                            if (clipStart != 0) {
                                if (clipStart < length) {
                                    xText = xText.substring(clipStart);
                                    length = xText.length();
                                }
                            }

                            if (length > 0) {
                                canvas.drawText(xText, x, GraphicsToolkit.getTextYCenterDrawPosition(textPaint, this.plotBottom + this.labelPaddingY, height), textPaint);
                            }
                        }
                    }
                }

                float value = pointCurrent.y1;
                // value is used only for sign tests; stepY is its pixel position.
                int stepY = yForValue(pointCurrent.y1);

                // The first visible point starts the path. With showDots false and a value of 0 or
                // below, no path starts until a positive value appears.
                if (i == skipCount) {
                    if (value > 0 || showDots) {
                        openedPath.moveTo(currentStepX, stepY);
                        isDrawing = true;
                        rect.set(currentStepX - pointRadius, stepY - pointRadius,
                                currentStepX + pointRadius, stepY + pointRadius);
                        solidCirclePath.addOval(rect, Path.Direction.CW);
                    }
                } else {
                    if (showDots) {
                        openedPath.lineTo(currentStepX, stepY);
                        rect.set(currentStepX - pointRadius, stepY - pointRadius,
                                currentStepX + pointRadius, stepY + pointRadius);
                        solidCirclePath.addOval(rect, Path.Direction.CW);
                    } else {
                        // With values 5, 0, 7: point 0 starts the path; point 1 sets pointOfBreak
                        // to point 0; point 2 sees that pointSkipLast is 0, finds pointOfBreak and
                        // draws lineTo, giving one straight segment from x0 to x2 with no dot at
                        // x1.
                        if (value > 0) {
                            if (!isDrawing) {
                                openedPath.moveTo(currentStepX, stepY);
                                isDrawing = true;
                            }

                            if (pointSkipLast != null && pointSkipLast.y1 > 0) {
                                openedPath.lineTo(currentStepX, stepY);
                            } else {
                                if (pointOfBreak != null) {
                                    openedPath.lineTo(currentStepX, stepY);
                                    pointOfBreak = null;
                                } else {
                                    openedPath.moveTo(currentStepX, stepY);
                                }
                            }

                            rect.set(currentStepX - pointRadius, stepY - pointRadius,
                                    currentStepX + pointRadius, stepY + pointRadius);
                            solidCirclePath.addOval(rect, Path.Direction.CW);
                        } else {
                            if (pointOfBreak == null) {
                                pointOfBreak = pointSkipLast;
                            }
                        }
                    }
                }

                // X advances for every point, drawn or not, so column positions match
                // xForPointIndex and nearestPointIndex.
                currentStepX += columnSpacing;
                sample++;
                if (sample == horizontalSampleDistance) {
                    sample = 0;
                }
                count++;
                // Stops after actualCount points even if the data has more after them.
                if (count >= actualCount) {
                    break;
                }

                pointSkipLast = pointCurrent;
            }
            // The line is stroked before the dots are filled, so the dots sit on top of the line.
            this.textPaint.setStyle(Style.STROKE);
            this.textPaint.setStrokeWidth(lineWidth);
            this.textPaint.setColor(lineColor);
            canvas.drawPath(openedPath, textPaint);

            this.textPaint.setStyle(Style.FILL);
            this.textPaint.setColor(pointColor);
            canvas.drawPath(solidCirclePath, textPaint);

            // draw tooltip
            drawTooltip(canvas);
        }
    }

    /**
     * Example: with 20 points and lastValidPointCount 13, this returns 7; with 10 points, or a
     * count of 0 or below, it returns 0.
     */
    private int getStartPointIndex() {
        if (lastValidPointCount <= 0) return 0;
        FytDrawPoly data = (FytDrawPoly) this.dataSource;
        if (data == null) return 0;
        final int pointListSize = data.count();
        if (pointListSize < 1) return 0;
        int skipCount = pointListSize - lastValidPointCount;
        if (skipCount <= 0) return 0;
        return skipCount;
    }

    /**
     * 获取指定点的y值所对应的绘制所在像素。
     *
     * @param value 点值。
     * @return 对应的像素位置。
     */
    private int yForValue(float value) {
        // Maps 0 to plotBottom and getMaxYValue to the title bottom plus topPadding. Example:
        // plotBottom 500, title bottom 40 and topPadding 80 give deltaY 380; with a maximum of
        // 100, a value of 50 lands at 500 - 0.5 * 380 = 310.
        int[] rect = computeTitleBounds(true);
        final int deltaY = plotBottom - rect[3] - topPadding;
        return (int) (plotBottom - value / getMaxYValue() * deltaY);
    }

    /**
     * 获取指定下标的点的y值所对应的绘制所在像素。
     *
     * @param pIndex 点的下标。
     * @return 对应的像素位置。
     */
    private int yForPointIndex(final int pIndex) {
        // Returns -1 for absent data or an index outside the points; otherwise it gives the same Y
        // that drawContent used for that point.
        FytDrawPoly data = (FytDrawPoly) this.dataSource;
        if (data == null || data.isEmpty()) {
            return -1;
        }

        if (pIndex < 0 || pIndex >= data.count()) {
            return -1;
        }

        PointValue p = data.getPointAt(pIndex);
        if (p == null) return -1;
        return yForValue(p.y1);
    }

    /**
     * 获取最大的y值。
     *
     * @return 最大的y值。
     */
    private long getMaxYValue() {
        // The top Y label value; the int product is widened to long only after it is multiplied.
        return this.yIntervalCount * this.unit;
    }

    /**
     * 根据点的下标获取到绘制时相应的X像素位置。
     *
     * @param pIndex 点的下标
     * @return 绘制的时候所在的X方向的像素位置。
     */
    private int xForPointIndex(final int pIndex) {
        // Matches drawContent's column positions. Example: startIndex 7, spacing 60 and plotLeft
        // 50 give index 9 at 170 and index 5 at -70, left of the plot.
        if (pIndex < 0) return this.plotLeft;

        FytDrawPoly data = (FytDrawPoly) this.dataSource;
        if (data == null || data.isEmpty()) {
            return this.plotLeft;
        }

        if (lastValidPointCount <= 0) {
            return this.plotLeft + this.columnSpacing * pIndex;
        }

        int startIndex = getStartPointIndex();

        if (pIndex >= startIndex) {
            return this.plotLeft + (pIndex - startIndex) * this.columnSpacing;
        } else {
            return this.plotLeft - (startIndex - pIndex) * this.columnSpacing;
        }
    }

    /**
     * 内容的测量。
     * 要求测量出来的大小（宽度，高度）能够包含完整的指定数据的绘制。
     */
    @Override
    protected int[] measureContent(int wSpec, int hSpec,
                                   int leftPixel, int topPixel, int rightPixel, int bottomPixel) {
        // Each measure clears the selected and previous indexes but leaves selectedX and
        // showTooltip as they are.
        selectedIndex = -1;
        previousSelectedIndex = -1;

        int ol = getContentMargin()[0];
        int outterRight = getContentMargin()[2];

        // wSpec is used as a pixel width; content margins 0 and 2 are taken off the returned
        // width.
        int w = wSpec;
        int h;

        w -= ol;
        w -= outterRight;

        // 在横屏模式下自动调整为固定的较大的宽高比例
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Landscape: height is 60% of wSpec minus the title height, capped at the screen height.
        // Portrait: 75% of wSpec plus the top and bottom margins, e.g. 1000 with margins of 10 and
        // 10 gives 770.
        if (metrics.widthPixels > metrics.heightPixels) {
            final int[] rect = computeTitleBounds(true);
            h = (int) (wSpec * 0.6f) - (rect[3] - rect[1]);
            if (h > metrics.heightPixels)
                h = metrics.heightPixels;
        } else {
            h = (int) (wSpec * 0.75f) + getContentMargin()[1]
                    + getContentMargin()[3];
        }

        final FytDrawPoly dataPolygon = (FytDrawPoly) dataSource;
        // Empty data returns the size without touching unit, yIntervalCount or the layout.
        if (dataPolygon == null || dataPolygon.isEmpty()) {
            int[] res = new int[2];
            res[0] = w;
            res[1] = h;
            return res;
        }

        // The step is worked out anew on each measure, so new data gets its own step, unless
        // setUnit gave one.
        unit = getVerticalIncreatementValue();

        // The row count is one more than max / unit, so the top label always exceeds the data's
        // maximum for a positive step: max 350 with step 100 gives 4 rows and a top label of 400.
        int max = (int) dataPolygon.getMaxY();
        yIntervalCount = max / unit;
        ++yIntervalCount;
        if (yIntervalCount >= 4) {
            if (max - yIntervalCount * unit > 0) ++yIntervalCount;
        }

        this.textPaint.setTextSize(this.textSizePx);
        int fontH = GraphicsToolkit.getTextHeight(textPaint);
        // Minimum height that fits every row at rowHeight; if the measured height is smaller, the
        // height grows to this value.
        final int top = topPadding + fontH + rowHeight * yIntervalCount + labelPaddingY;
        if (top < h) {
            this.rowSpacing = (h - topPadding) / yIntervalCount;
        } else {
            this.rowSpacing = this.rowHeight;
            h = top;
        }
        // Laid out with the full wSpec, not the width with margins removed.
        computeLayout(wSpec, h);

        int[] res = new int[2];
        res[0] = w;
        res[1] = h;
        return res;
    }

    @Override
    public void draw(Canvas canvas) {
        // Resets the shared paint before each frame, so nothing from the last frame's tooltip or
        // labels carries over.
        this.textPaint.reset();
        this.textPaint.setAntiAlias(true);
        int width = getWidth();
        int height = getHeight();
        this.textPaint.setStyle(Style.FILL);
        int color = 0x00000000;
        int alpha = 0x0A;
        for (int i = 0; i < 6; i++) {
            this.textPaint.setColor(color);
            alpha += 0x21;
            if (alpha > 0xFF) alpha = 0xFF;
            color = alpha << 24;
        }

        // Recomputing here keeps plotLeft, plotBottom and columnSpacing in line with the current
        // size before the content is drawn.
        computeLayout(width, height);
        // draw content
        super.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FytDrawPoly data = (FytDrawPoly) this.dataSource;
        if (data == null || data.isEmpty()) return super.onTouchEvent(event);

        final int action = event.getAction();
        // Only ACTION_DOWN selects, and presses above the title bottom are ignored; super still
        // gets every event.
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (y < computeTitleBounds(true)[3])
                return super.onTouchEvent(event);
            Logger.log(this, "on pointer action: " + action + " --> " + x + " , " + y);
            handlePress(x);
        }

        return super.onTouchEvent(event);
    }

    /**
     * 得到坐标绘制区域的上、下、左、右四个点的坐标。
     * 格式为{@code int[] ret = new int[]{left,top,right,bottom};}
     *
     * @return 返回一个包含上、下、左、右四个点的数组。
     */
    private int[] getCoordRange() {
        // Returns {left, top, right, bottom}, where right is the X of the last point: e.g. 20
        // points, skip 7 and spacing 60 give plotLeft + 12 * 60.
        FytDrawPoly data = (FytDrawPoly) this.dataSource;
        final int[] rect = new int[4];
        rect[0] = plotLeft;
        rect[1] = computeTitleBounds(true)[3];
        rect[3] = plotBottom;

        if (data == null || data.isEmpty()) {
            rect[2] = plotLeft;
        } else {
            int skipCount = getStartPointIndex();
            rect[2] = plotLeft + (data.count() - skipCount - 1) * columnSpacing;
        }
        return rect;
    }

    /**
     * 点击或者手势点下的处理。
     *
     * @param x
     */
    private void handlePress(int x) {
        // Cancelling first means a new press slides from wherever selectedX stopped, not from the
        // old target.
        cancelAnimation();

        FytDrawPoly data = (FytDrawPoly) this.dataSource;
        /* 判断是否在坐标区域内 */
        final int[] range = getCoordRange();
        if (x < range[0]) return;
        if (x > range[2]) return;
        // y is passed as plotBottom - 1, so nearestPointIndex's vertical check always passes and
        // only x decides.
        int pIndex = nearestPointIndex(x, plotBottom - 1);

        if (pIndex == -1) {
            Logger.log(this, "on press point index: " + pIndex + " , " + (0));
            return;
        }
        Logger.log(this, "on press point index: " + pIndex + " , " + data.count());

        boolean startAnim = false;
        // The first selection jumps straight to the point. Later ones keep the old X as the slide
        // start and briefly show the press X until the animation takes over.
        if (selectedIndex != -1) {
            previousSelectedX = selectedX;
            selectedX = x;
            startAnim = true;
        } else {
            selectedX = xForPointIndex(pIndex);
        }
        previousSelectedIndex = selectedIndex;
        selectedIndex = pIndex;
        showTooltip = true;
        // On the first press, previous and current are the same, so computeTooltipY sees a
        // zero-width segment and uses the point's own Y.
        if (previousSelectedIndex == -1) {
            previousSelectedIndex = selectedIndex;
        }
        postInvalidate();

        if (startAnim) {
            /* 动画 */
            selectAnimation = new SelectAnimation();
            // Half a second with accelerate-decelerate easing; startAnimation on the view drives
            // applyTransformation on each frame.
            selectAnimation.setDuration(500); // 0.5 s
            selectAnimation.setInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator);
            this.startAnimation(selectAnimation);
        }
    }

    /**
     * 查找x值最相近的2个点的下标。
     *
     * @param x 点击的位置x
     * @return 返回两个点(已选中点左侧点在上，选中点在下）的下标，如果不存在返回{@code null}.
     */
    private int[] indexRangeAt(final int x) {
        // Returns the column at or left of x together with the next one, or a single index when x
        // maps to the last point. Example: plotLeft 50, spacing 60 and start 7 give 7 + 150 / 60 =
        // 9 for x 200, so it returns {9, 10}.
        FytDrawPoly data = (FytDrawPoly) this.dataSource;
        if (data == null || data.isEmpty()) {
            return null;
        }

        final int[] rect = getCoordRange();

        int x1 = x;
        if (x1 < rect[0]) {
            x1 = rect[0];
        }

        if (x1 > rect[2]) {
            x1 = rect[2];
        }

        try {
            final int c = data.count();
            int startIndex = getStartPointIndex();
            int endIndex = lastValidPointCount + startIndex;
            int selectdIndex = startIndex + (x - plotLeft) / columnSpacing;
            if (selectdIndex >= c) selectdIndex = c - 1;
            int anotherIndex = selectdIndex + 1;
            if (anotherIndex >= c) anotherIndex = c - 1;
            if (selectdIndex == anotherIndex) {
                return new int[]{selectdIndex};
            } else {
                return new int[]{selectdIndex, anotherIndex};
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Nulling the field as well makes any later callback from the cancelled instance fail its
     * identity check and do nothing.
     */
    private void cancelAnimation() {
        if (selectAnimation != null) {
            selectAnimation.cancel();
            selectAnimation = null;
        }
    }

    @SuppressLint("NewApi")
    class SelectAnimation extends Animation {
        public SelectAnimation() {
            super(PolygonView.this.getContext(), null);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // A replaced or cancelled instance stops moving selectedX.
            if (PolygonView.this.selectAnimation != this) {
                return;
            }

            // The target is read again on each frame. Example: start 100, target 280 and
            // interpolated time 0.5 give 190.
            int currentX = xForPointIndex(selectedIndex);
            int x = currentX - previousSelectedX;
            selectedX = previousSelectedX + (int) (x * interpolatedTime);

            PolygonView.this.postInvalidate();

            super.applyTransformation(interpolatedTime, t);
        }

        @Override
        public boolean getTransformation(long currentTime, Transformation outTransformation) {
            // Returning false ends a stale animation instead of letting it run on.
            if (PolygonView.this.selectAnimation != this) {
                return false;
            }

            return super.getTransformation(currentTime, outTransformation);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Stops any slide and snaps selectedX onto the selected point's current column.
        cancelAnimation();

        if (selectedIndex != -1) {
            selectedX = xForPointIndex(selectedIndex);
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 绘制tooltip。
     */
    private void drawTooltip(Canvas canvas) {
        if (!showTooltip) return;

        final FytDrawPoly data = (FytDrawPoly) this.dataSource;

        // If the selection is past the data's end, it moves to the last point, its X is snapped,
        // and the slide stops.
        if (data == null || data.isEmpty() || selectedIndex >= data.count()) {
            selectedIndex = data.count() - 1;
            selectedX = xForPointIndex(selectedIndex);
            cancelAnimation();
        }

        if (selectedIndex == -1) return;

        PointValue p = data.getPointAt(selectedIndex);
        if (p == null) return;

        // Area the tooltip box is placed within: full width, from the top down to plotBottom.
        Rect imgBounds = new Rect();
        int width = getWidth();
        imgBounds.left = 0;
        imgBounds.top = 0;
        imgBounds.right = width;
        imgBounds.bottom = plotBottom;

        // The point twelve indexes back feeds the first comparison and the one just before feeds
        // the second; a missing earlier point leaves 0, which percentChange turns into 0 and
        // formatCompareLabel shows as "--".
        int idx = selectedIndex - 12;
        float previousYTop = 0;
        if (idx >= 0) {
            previousYTop = data.getPointAt(idx).y1;
        }

        idx = selectedIndex - 1;
        float previousY = 0;
        if (idx >= 0) {
            previousY = data.getPointAt(idx).y1;
        }

        final float currentY = p.y1;
        boolean borrow = data.unit != null && data.unit.indexOf("元/月/平") == -1;
        final float borrowValue = p.y1;
        // The title is the formatted value plus the data's unit, or "--" when the value is not
        // positive; the two longer area unit spellings are then shortened to ㎡.
        String formattedTitle = (currentY > 0 ? (borrow ? Util.formatAmountDouble(borrowValue) :
                Util.formatAmountDouble(borrowValue)) : "--") + (data.unit != null ? data.unit : "");
        formattedTitle = formattedTitle.replaceAll("平方米", "㎡").replaceAll("平米", "㎡");

        // Example: an earlier value of 200 and a current value of 250 give 25.
        float previousYValue = percentChange(previousYTop, p.y1);
        float previousValue = percentChange(previousY, p.y1);

        String currentValue = formatCompareLabel("同比：", previousYValue);
        String previousValueString = formatCompareLabel("环比：", previousValue);

        Rect titleRect = new Rect();
        Rect rectItemSi = new Rect();
        Rect rectItemTi = new Rect();
        Rect rectRowThr = new Rect();
        // Only titleRect is filled by getTextBounds; the others get just right and bottom set, so
        // zeroing them keeps width() and height() equal to those values.
        resetRect(titleRect);
        resetRect(rectItemSi);
        resetRect(rectItemTi);
        resetRect(rectRowThr);

        {// measure 4 lines
            textPaint.setTextSize(this.tipTitleSize);
            textPaint.getTextBounds(formattedTitle, 0, formattedTitle.length(), titleRect);
            titleRect.right += tipMargin[0] + tipMargin[2];

            titleRect.bottom += tipMargin[1] + tipMargin[3];

            textPaint.setTextSize(this.tipValueSize);

            rectItemSi.right = (int) GraphicsToolkit.getExactlyTextWidth(textPaint, currentValue);
            rectItemTi.right = (int) GraphicsToolkit.getExactlyTextWidth(textPaint, previousValueString);
            // Row width is both comparison strings plus the gap between them.
            rectRowThr.right = rectItemTi.right + rectItemSi.right
                    + tipColumnGap;

            rectItemTi.bottom = GraphicsToolkit.getTextHeight(textPaint);
            rectItemSi.bottom = rectItemTi.bottom;

            rectRowThr.bottom = rectItemTi.height() + tipInnerMargin[1] + tipInnerMargin[3];

            // The wider of the title and the row, plus twice the horizontal padding; ww adds that
            // padding again. Example: title 200, row 180 and padding 30 give rectW 260 and ww 320.
            final int rectW = titleRect.width() > rectRowThr.width() ?
                    titleRect.width() + (tipPadding[0] << 1) :
                    rectRowThr.width() + (tipPadding[0] << 1);


            int hh = titleRect.height() + (tipStrokeWidth << 1) + rectRowThr.height() + (tipPadding[1] << 1);
            int ww = rectW + (tipPadding[0] << 1);
            // rect is the tip rect.
            int y = computeTooltipY();
            // bounds[0] is taken as the box itself, and all text positions below are relative to
            // it.
            Rect[] bounds = tooltipDrawer.draw(canvas, ww, hh, imgBounds, selectedX, y);
            Rect rect = bounds[0];

            textPaint.setStyle(Style.FILL);
            textPaint.setTextSize(this.tipTitleSize);
            textPaint.setTextAlign(Align.CENTER);

            // draw current selected value.
            this.textPaint.setColor(tipTitleColor);

            // 此时文本 baseline 的y位置。
            int baseLineY = GraphicsToolkit.getTextHeight(textPaint);
            int baseLineX = rect.left + (rect.width() >> 1);
            baseLineY = rect.top + tipPadding[1] + baseLineY + tipMargin[1];

            // 绘制投影形式的价格

            textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            // The title gets the shadow, which is cleared right after so the divider lines are
            // drawn without it.
            canvas.drawText(formattedTitle, baseLineX, GraphicsToolkit.getTextYPosition(textPaint, baseLineY), textPaint);

            textPaint.setShadowLayer(0, 0, 0, 0);

            textPaint.setAlpha(0xff);

            // draw StrokeLine
            textPaint.setStrokeWidth(tipStrokeWidth);
            textPaint.setColor((0xEE183152));

            baseLineY = baseLineY + tipMargin[3];
            canvas.drawLine((float) (rect.left + tipPadding[0]), (float) baseLineY, (float) (rect.right - tipPadding[0]), (float) baseLineY, textPaint);

            // With the default stroke of 1 dp this width may be 0, which Android's Paint draws as
            // a hairline.
            this.textPaint.setStrokeWidth(tipStrokeWidth - 1);
            this.textPaint.setColor(0x55FFFFFF);

            baseLineY += (tipStrokeWidth - 1);

            canvas.drawLine(rect.left + tipPadding[0], baseLineY, rect.right - tipPadding[0], baseLineY, this.textPaint);

            // draw row : 环比，同比
            textPaint.setTextAlign(Align.LEFT);
            textPaint.setTextSize(this.tipValueSize);

            textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

            baseLineY = baseLineY + tipInnerMargin[1] + GraphicsToolkit.getTextHeight(textPaint);
            baseLineY = GraphicsToolkit.getTextYPosition(textPaint, baseLineY);
            // Subtraction binds tighter than >>, so this is (box width - row width) / 2, which
            // centres the row: a box of 320 and a row of 180 start 70 from the box's left.
            baseLineX = rect.left + (rect.width() - rectRowThr.width() >> 1);
            /* 环比 */
            drawCompareLabel(canvas, previousValueString, previousValue, baseLineX, baseLineY);

            /* 同比 */
            baseLineX += rectItemTi.width() + tipColumnGap;
            drawCompareLabel(canvas, currentValue, previousYValue, baseLineX, baseLineY);

            textPaint.setShadowLayer(0, 0, 0, 0);
            textPaint.setAlpha(255);
        }
    }

    /**
     * 绘制同比等值。
     *
     * @param canvas   画布。
     * @param compare  同比字串。
     * @param value    同比字指。
     * @param baseLineX X基线。
     * @param baseLineY Y基线。
     */
    private void drawCompareLabel(Canvas canvas, String compare, float value, int baseLineX, int baseLineY) {
        // Splits at the full-width colon: the prefix is drawn in the title color and the rest in
        // the color of the value's sign. Without a colon, indexOf gives -1, the prefix is empty
        // and the whole string takes the sign color.
        final int labelLen = compare.indexOf("：") + 1;


        textPaint.setColor(compareValueTileColor);
        canvas.drawText(compare.substring(0, labelLen), baseLineX, baseLineY, this.textPaint);

        baseLineX += (int) GraphicsToolkit.getExactlyTextWidth(this.textPaint, compare.substring(0, labelLen));
        //减少的颜色显示
        if (value < 0) {
            this.textPaint.setColor(decreaseColor);
        }
        //增大的颜色显示
        else if (value > 0) {
            this.textPaint.setColor(increaseColor);
        }
        // 无变化
        else {
            this.textPaint.setColor(compareValueTileColor);
        }

        canvas.drawText(compare.substring(labelLen), baseLineX, baseLineY, this.textPaint);

    }

    /**
     * Local selectedX and previousSelectedX hide the fields here, so this.selectedX is the
     * animated field. Example: previous column at X 100, Y 300, target at X 160, Y 240, and
     * this.selectedX 130 give a ratio of 0.5 and a y of 270.
     */
    private int computeTooltipY() {
        int[] range = indexRangeAt(selectedX);

        int y = 0;
        if (range == null || range.length == 1) {
            // A single column at the selection means the slide has arrived, so any animation is
            // cancelled.
            if (selectedIndex == range[0]) {
                cancelAnimation();
            }
            y = yForPointIndex(selectedIndex);
        } else {
            int previousSelectedY;
            int previousSelectedX;
            int selectedY;
            int selectedX;

            if (animatePoints) {
                previousSelectedX = xForPointIndex(range[0]);
                previousSelectedY = yForPointIndex(range[0]);

                selectedX = xForPointIndex(range[1]);
                selectedY = yForPointIndex(range[1]);
            } else {
                previousSelectedX = xForPointIndex(previousSelectedIndex);
                previousSelectedY = yForPointIndex(previousSelectedIndex);

                selectedX = xForPointIndex(selectedIndex);
                selectedY = yForPointIndex(selectedIndex);
            }

            int y1 = selectedY - previousSelectedY;
            int x1 = selectedX - previousSelectedX;
            // Both ends in the same column (for example after the first press) leave no slope, so
            // the point's own Y is used and the slide stops.
            if (x1 == 0) {
                cancelAnimation();
                y = selectedY;
            } else {
                int xDecRatio = this.selectedX - previousSelectedX;
                float xRatio = xDecRatio * 1.0f / x1;
                y = (int) (previousSelectedY + y1 * xRatio);

            }
        }

        return y;
    }

    private void resetRect(Rect rect) {
        rect.left = 0;
        rect.top = 0;
        rect.right = 0;
        rect.bottom = 0;
    }

    /**
     * Builds "label  value%" with two spaces after the label; an exact 0 prints "--" in place of a
     * number.
     */
    private String formatCompareLabel(String compareLabel, float value) {
        StringBuffer buffer = new StringBuffer();
        if (compareLabel != null && compareLabel.length() != 0) {
            buffer.append(compareLabel);
            buffer.append("  ");
        }

        if (value == 0) {
            buffer.append("--");
        } else {
            buffer.append(Util.formatAmountDouble(value) + "%");
        }

        return buffer.toString();
    }

    /**
     * A zero starting value returns 0, so a missing earlier point and an unchanged value both show
     * as "--".
     */
    private float percentChange(float start, float value) {
        // calculating
        if (start == 0) return 0;

        float diff = value - start;
        return diff * 100 / start;
    }

    /**
     * 得到距离坐标(以坐标系原点为原点)最近的点（点在曲线上）。
     *
     * @param x x坐标值
     * @param y y坐标值
     * @return 返回点的下标。如不存在返回-1。
     */
    private int nearestPointIndex(int x, int y) {
        // find nearest point
        if (x < plotLeft) return -1;
        // Points above plotBottom pass this check; only presses below the axis are rejected.
        if (y > plotBottom) return -1;

        FytDrawPoly data = (FytDrawPoly) this.dataSource;
        if (data == null || data.isEmpty()) {
            return -1;
        }

        int xDiff;
        try {
            int c = data.count();
            int startIndex = getStartPointIndex();
            int endIndex = lastValidPointCount + startIndex;
            // Same column arithmetic as indexRangeAt. Example: plotLeft 50, spacing 60 and start 7
            // place index 9 at 170 and index 10 at 230; x 190 picks 9, while x 200 ties at 30 and
            // picks 10, because ties go to the right-hand column.
            int selectdIndex = startIndex + (x - plotLeft) / columnSpacing;
            if (selectdIndex >= c) selectdIndex = c - 1;
            int anotherIndex = selectdIndex + 1;
            if (anotherIndex >= c) anotherIndex = c - 1;
            final int selectedIndexX = plotLeft + columnSpacing * (selectdIndex - startIndex);
            final int anotherIndexX = plotLeft + columnSpacing * (anotherIndex - startIndex);
            xDiff = Math.abs(x - selectedIndexX);
            int anotherXDiff = Math.abs(anotherIndexX - x);

            if (xDiff < anotherXDiff) {
                return selectdIndex;
            } else {
                return anotherIndex;
            }

        } catch (Exception e) {
            // Any exception here is printed and returns -1, which handlePress treats as no hit.
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 计算基本信息和布局。
     */
    private void computeLayout(int w, int h) {
        final FytDrawPoly dataPolygon = (FytDrawPoly) dataSource;
        if (dataPolygon == null || dataPolygon.isEmpty()) {
            return;
        }

        // plotBottom uses the view's current height, not h, so during measure it reflects the
        // previous layout.
        final int height = getHeight();
        final int[] margin = getContentMargin();
        String max = Long.toString(this.yIntervalCount * this.unit);
        this.textPaint.setTextSize(this.textSizePx);
        int fontH = GraphicsToolkit.getTextHeight(textPaint);
        // The top label is the longest Y label, so its width reserves room for all of them left of
        // the plot.
        int maxW = (int) GraphicsToolkit.getExactlyTextWidth(textPaint, max);

        this.plotLeft = margin[0] + maxW + labelPaddingX;
        this.plotBottom = height - margin[3] - fontH - labelPaddingY;

        // Only the visible points compete for the available width.
        int count = dataPolygon.getPoints().size();
        if (lastValidPointCount > 0 && lastValidPointCount < count) {
            count = lastValidPointCount;
        }

        PointValue p = dataPolygon.getPointAt(0);
        int textWidth = (int) GraphicsToolkit.getExactlyTextWidth(textPaint, p.x);
        int last = w - plotLeft - margin[2];

        int minColumnSpace = GraphicsToolkit.dipToPix(getContext(), 60);
        // Labels appear only every n columns, so a column needs just 1/n of the label width.
        // Example: 180 px minimum, a 400 px label and n of 2 raise the minimum to 200.
        if ((horizontalSampleDistance * minColumnSpace) < textWidth) {
            minColumnSpace = textWidth / horizontalSampleDistance;
        }

        // If the columns don't fit, they shrink to share the space: 13 columns at 180 in 900 px
        // become 900 / 13 = 69.
        if ((minColumnSpace * count) > last) {
            this.columnSpacing = last / count;
        } else {
            this.columnSpacing = minColumnSpace;
        }

        // Keeps the spacing at least 1, so the divisions by columnSpacing in nearestPointIndex and
        // indexRangeAt never divide by zero.
        if (this.columnSpacing < 1) {
            this.columnSpacing = 1;
        }
    }

    /**
     * 获得Y轴上的去的增长值
     *
     * @return 返回的默认值或者自动识别的增长值
     */
    private int getVerticalIncreatementValue() {
        // overrided value
        if (this.fixedUnit > 0) {
            return this.fixedUnit;
        }

        int defaultValue;

        /* 取决于看板上当前的值。 */
        if (this.dataSource == null) {
            // With no data, the current step is kept as is.
            return this.unit;
        }

        FytDrawPoly dataPolygon = (FytDrawPoly) dataSource;

        int max = (int) dataPolygon.getMaxY();
        // Some unit strings map straight to fixed steps, checked before the data's magnitude is
        // looked at.
        if (dataPolygon.unit != null) {
            if ("万元".equals(dataPolygon.unit)) {
                return 50;
            }

            if ("元".equals(dataPolygon.unit)) {
                return 4000;
            }

            if ("平".equals(dataPolygon.unit)|| "平米".equals(dataPolygon.unit)
                    || "平方米".equals(dataPolygon.unit)) {
                return 20;
            }

            if (dataPolygon.unit.indexOf("元/月/平") != -1) {
                return 20;
            }

            if (dataPolygon.unit.indexOf("元/平") != -1) {
                return 4000;
            }
        }

        // Otherwise the step follows the maximum's size: 99 gives 10, 350 gives 100 and 25000
        // gives 10000.
        if (max < 100) {
            defaultValue = 10;
        } else if (max < 1000) {
            defaultValue = 100;
        } else if (max < 10000) {
            defaultValue = 1000;
        } else {
            defaultValue = 10000;
        }

        return defaultValue;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A hidden window stops any slide; selectedX stays where it stopped.
        if (visibility != View.VISIBLE) {
            cancelAnimation();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        cancelAnimation();
        super.finalize();
    }

    @Override
    protected void onDataChanged() {
        // Clears every selection field but leaves showTooltip set; drawTooltip then returns early
        // because selectedIndex is -1, until the next press.
        cancelAnimation();
        selectedIndex = -1;
        previousSelectedIndex = -1;
        selectedX = -1;
        previousSelectedX = -1;
    }
}
