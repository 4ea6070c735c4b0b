/*
 * Draws a radar chart as the content of a GraphItemView. Abstract methods supply the polygon's
 * vertex count, labels, keys and scale, and the values come from a FytBeta data source.
 * measureContent works out graphRadius from the offered width, shrinks it in landscape so the
 * chart fits the screen height, and sets needsRecalc. drawContent centres the chart, and drawGraph
 * builds the vertices, places the labels, paints the grid rings and finally draws the value
 * polygon with its outline and points. After the base constructor, applyThemeColors picks the
 * line, point and fill colours from Constants.currentClient.
 */
package com.manager.lib.general.widget.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.ixlezo.util.Constants;
import com.lib.toolkit.Graphics.GraphicsToolkit;
import com.manager.lib.general.Data.graph.FytBeta;
import com.manager.lib.general.widget.GraphItemView;

public abstract class BetaGraphView extends GraphItemView {
    /**
     * setRadius stores a dp-converted value here, but drawing uses graphRadius, which
     * measureContent derives from the offered width.
     */
    private int radius;
    private int graphRadius;
    private float descriptionTextSize;
    private int descriptionTextColor;
    private int labelPadding;
    /**
     * ARGB colours. These initializers run after the base constructor, and then applyThemeColors
     * overwrites them.
     */
    private int lineColor = 0xef78a22f;
    private int pointColor = 0xef78a22f;
    private int fillColor = 0x8078a22f;
    private int lineWidth;
    private int pointRadius;
    /**
     * Number of grid levels. gridStep is the fraction of the radius between rings (1/5 = 0.2) and
     * is computed once from this starting count.
     */
    private int gridCount = 5;
    private float gridStep = 1f / gridCount;
    /**
     * Set to true by measureContent; drawGraph rebuilds the cached vertices while it is true.
     */
    private boolean needsRecalc = true;
    public BetaGraphView(Context context) {
        super(context);
        applyThemeColors();
    }

    public BetaGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeColors();
    }

    public BetaGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyThemeColors();
    }
    /**
     * Picks one colour family for line, point and fill. Fill uses alpha 0x80, so the grid shows
     * through, and line and point use 0xef. Any client other than the two checked gets the third
     * family.
     */
    private void applyThemeColors() {
        if (Constants.currentClient == Constants.client.lvdi) {
            lineColor = 0xef78a22f;
            pointColor = 0xef78a22f;
            fillColor = 0x8078a22f;
        } else if (Constants.currentClient == Constants.client.jinzheng) {
            lineColor = 0xefd59c4b;
            pointColor = 0xefd59c4b;
            fillColor = 0x80d59c4b;
        } else {
            lineColor = 0xef269cdb;
            pointColor = 0xef269cdb;
            fillColor = 0x80269cdb;
        }
    }
    @Override
    protected void applyDefaults(Context context) {
        radius = GraphicsToolkit.dipToPix(context, 120f);
        descriptionTextSize = GraphicsToolkit.getSpSize(context, 14);
        descriptionTextColor = 0xffffffff;
        labelPadding = GraphicsToolkit.dipToPix(context, 10);
        lineWidth = GraphicsToolkit.dipToPix(context, 1f);
        pointRadius = GraphicsToolkit.dipToPix(context, 1f);
    }

    /**
     * The argument is in dp and converted to pixels.
     */
    public void setRadius (int r) {
        radius = GraphicsToolkit.dipToPix(super.getContext(), r);
        requestLayout();
    }
    public int getRadius () {
        return radius;
    }
    /**
     * The argument is in sp; the view is laid out again because the label height feeds into
     * measureContent.
     */
    public void setDiscrptionTextSize (int size) {
        descriptionTextSize = GraphicsToolkit.getSpSize(super.getContext(), size);
        requestLayout();
    }
    public float getDiscrptionTextSize () {
        return descriptionTextSize;
    }
    /**
     * Only the colour changes, so a redraw without a new layout is enough.
     */
    public void setDescriptionTextColor (int color) {
        descriptionTextColor = color;
        postInvalidate();
    }
    public int getDescrptionTextColor () {
        return descriptionTextColor;
    }

    /**
     * Reports the offered width and a height made of the diameter plus two label heights and two
     * label paddings. Without data the height is 0, and onMeasure then leaves out the content
     * area. Example: graphRadius 200, labelPadding 20 and textHeight 30 give 400 + 40 + 60 = 500.
     */
    @Override
    protected int[] measureContent(int recommendWidth, int recommendHeight, int widthMode, int heightMode, int widthMeasureSpec, int heightMeasureSpec) {
        needsRecalc = true;
        int[] reign = new int[] {recommendWidth, 0};
        FytBeta beta = (FytBeta)getDataSource();
        if (beta == null) {
            return reign;
        }
        textPaint.setTextSize(descriptionTextSize);
        int textHeight = GraphicsToolkit.getTextHeight(textPaint);
        graphRadius = computeGraphRadius(recommendWidth);

        Context context = super.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // In landscape, when the diameter would reach the screen height, the radius is recomputed.
        // Example: height 1080, title height 40, margin difference 0 and label space 100 give
        // (1080 - 140) >> 1 = 470, less another 10dp.
        if (dm.widthPixels > dm.heightPixels) { //横屏
            if (graphRadius << 1 >= dm.heightPixels) {
                //y轴高度由图标半径以及标签尺寸决定，y轴高度==屏幕高度。在此情况下，强制调整图表尺寸，防止越界
                int[] titleRect = super.computeTitleBounds(true);
                int[] contentMargin = super.getContentMargin().clone();
                try {
                    contentMargin[0] += GraphicsToolkit.dipToPix(context, 10f);
                    contentMargin[2] += GraphicsToolkit.dipToPix(context, 10f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int titleHeight = titleRect[3] - titleRect[1];
                // Bottom margin minus top margin, not their sum.
                int contentMarginHeight = contentMargin[3] - contentMargin[1];
                int labelHeight = (textHeight << 1) + (labelPadding << 1);
                graphRadius = (dm.heightPixels - titleHeight - contentMarginHeight - labelHeight) >> 1;
                graphRadius -= GraphicsToolkit.dipToPix(context, 10);
            }
        }
        int measuredHeight = 0;
        measuredHeight += (graphRadius << 1) + (labelPadding << 1) + (textHeight << 1);
        reign[1] = measuredHeight;
        return reign;
    }
    /**
     * Halves the width left after several deductions: the content margins, each widened by 10dp,
     * twice the text measure and twice labelPadding. Example with margins 86 and 70, a text term
     * of 10 and labelPadding 20: (1080 - 86 - 70 - 20 - 40) >> 1 = 432.
     */
    private int computeGraphRadius (int recommendWidth) {
        int textHeight = (int) GraphicsToolkit.getExactlyTextWidth(textPaint, "");
        // Cloned so the extra side insets do not change the base view's shared contentMargin
        // array.
        int[] contentMargin = super.getContentMargin().clone();
        try {
            Context context = super.getContext();
            contentMargin[0] += GraphicsToolkit.dipToPix(context, 10f);
            contentMargin[2] += GraphicsToolkit.dipToPix(context, 10f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (recommendWidth - contentMargin[0] - contentMargin[2] - (textHeight << 1) - (labelPadding << 1)) >> 1;
    }
    @Override
    protected void drawContent(Canvas canvas, int left, int top, int right, int bottom) {
        textPaint.setTextSize(descriptionTextSize);

        int originX = left + (right - left >> 1);
        int originY = top + (bottom - top >> 1);
        drawGraph(canvas, originX, originY, graphRadius);
    }
    /**
     * Cached polygon corners as {x, y} pairs, one per vertex, in the index order used by
     * getItemKey and getItemLabel.
     */
    private int[][] vertices;
    private void drawGraph (Canvas canvas, int originX, int originY, int radius) {
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // With no vertices, nothing is drawn, including the grid.
        int vertexCount = getVertexCount();
        if (vertexCount <= 0) {
            return;
        }
        if (needsRecalc) {
            vertices = GraphicsToolkit.getRegularPolygonVertext(originX, originY, radius, vertexCount, false);
        }
        // Bounding extremes of the vertices, used to push each label outward from the polygon.
        int edigeVertexLeft = 0;
        int edigeVertexRight = 0;
        int edigeVertexTop = 0;
        int edigeVertexBottom = 0;
        for (int[] vertex : vertices) {
            {
                if (edigeVertexLeft == 0) {
                    edigeVertexLeft = vertex[0];
                }
                if (edigeVertexLeft > vertex[0]) {
                    edigeVertexLeft = vertex[0];
                }
                if (edigeVertexRight == 0) {
                    edigeVertexRight = vertex[0];
                }
                if (edigeVertexRight < vertex[0]) {
                    edigeVertexRight = vertex[0];
                }
                if (edigeVertexTop == 0) {
                    edigeVertexTop = vertex[1];
                }
                if (edigeVertexTop > vertex[1]) {
                    edigeVertexTop = vertex[1];
                }
                if (edigeVertexBottom == 0) {
                    edigeVertexBottom = vertex[1];
                }
                if (edigeVertexBottom < vertex[1]) {
                    edigeVertexBottom = vertex[1];
                }
            }
        }
        //左右最中间的顶点
        int centralVertex_LeftAndRight = edigeVertexLeft + Math.round(((float)(edigeVertexRight - edigeVertexLeft)) / 2);
        int labelLeft, labelTop;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int labelHeight = (int) (fm.bottom - fm.top - fm.descent);
        textPaint.setColor(descriptionTextColor);
        textPaint.setTextSize(this.descriptionTextSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(0);

        for (int vertexIndex = 0; vertexIndex < vertexCount; vertexIndex ++) {
            String label = getItemLabel(vertexIndex);
            int labelWidth = GraphicsToolkit.getTextWidth((Paint) textPaint, label);
            //标签定位
            {
                // Vertically, the top vertex gets its baseline labelPadding above it, and the
                // bottom vertex gets it padding plus label height below. Other vertices get it
                // half a label height lower so the text centres on the corner. Horizontally, a
                // label is centred on a vertex at the middle; otherwise it sits labelPadding
                // outside on that side, and left labels also move back by their own width.
                labelLeft = vertices[vertexIndex][0];
                labelTop = vertices[vertexIndex][1];
                if (labelTop == edigeVertexTop) {//坐标偏移
                    labelTop -= labelPadding;
                } else if (labelTop == edigeVertexBottom) {
                    labelTop += labelPadding + labelHeight;
                } else {
                    labelTop += (labelHeight >> 1);
                }

                if (labelLeft == centralVertex_LeftAndRight) {
                    labelLeft -= (labelWidth >> 1);
                } else if (labelLeft > centralVertex_LeftAndRight) {
                    labelLeft += labelPadding;
                } else {
                    labelLeft -= labelPadding;
                    labelLeft -= labelWidth;
                }
            }
            //显示标签
            canvas.drawText(label, labelLeft, labelTop, textPaint);
        }
        int[][] projectedVertices = new int[vertices.length][2];
        int[][] projectedSubVertices = new int[vertices.length][2];
        Path diamondPath = new Path();
        Path projectedSubPath = new Path();
        // Fills the whole polygon in black as a base under the grid rings.
        GraphicsToolkit.getClosedPath(vertices, diamondPath);
        textPaint.setStyle(Paint.Style.FILL);
        GraphicsToolkit.dipToPix(this.getContext(), 4.0f);
        textPaint.setAlpha(255);
        textPaint.setColor(0xff000000);
        GraphicsToolkit.getClosedPath(vertices, diamondPath);
        canvas.drawPath(diamondPath, textPaint);
        GraphicsToolkit.dipToPix(this.getContext(), 3.0f);
        //底盘
        //back ground
        textPaint.setAlpha(255);
        int r = 32, g = 90, b = 154;
        float factor = 1f;
        // Each pass strokes the ring at factor and then fills the band between that ring and the
        // next one in (factor - gridStep). With 5 levels there are four passes: rings 1.0, 0.8,
        // 0.6 and 0.4, with inner edges 0.8, 0.6, 0.4 and 0.2.
        for (int gridIndex = 1; gridIndex < gridCount; gridIndex ++) {
            canvas.save();
            {
                GraphicsToolkit.getAimVectors(originX, originY, vertices, factor, projectedVertices);
                GraphicsToolkit.getClosedPath(projectedVertices, diamondPath);
                {//绘制轮廓
                    textPaint.setStrokeWidth(lineWidth);
                    textPaint.setColor(0xff999999);
                    textPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(diamondPath, textPaint);
                }
                // Intersecting with the outer ring and then removing the inner ring with
                // DIFFERENCE leaves only the band; restore drops both clips after each pass.
                canvas.clipPath(diamondPath);
                factor -= gridStep;
                if (factor < 0) {
                    factor = 0;
                }
                GraphicsToolkit.getAimVectors(originX, originY, vertices, factor, projectedSubVertices);
                GraphicsToolkit.getClosedPath(projectedSubVertices, projectedSubPath);
                canvas.clipPath(projectedSubPath, Region.Op.DIFFERENCE);
                textPaint.setStrokeWidth(0);
                textPaint.setColor(0xff000000);
                textPaint.setStyle(Paint.Style.FILL);
                r -= 7;
                g -= 7;
                b -= 7;
                if (r < 0) {
                    r = 0;
                }
                if (g < 0) {
                    g = 0;
                }
                if (b < 0) {
                    b = 0;
                }
                GraphicsToolkit.getColor(r, g, b, 255);
                canvas.drawColor(Color.WHITE);
            }
            canvas.restore();
            // After the last band, the innermost ring (factor 0.2 with five levels) is filled as
            // well, so the centre is covered.
            if (gridIndex == gridCount - 1) {
                canvas.save();
                {
                    canvas.clipPath(projectedSubPath);
                    canvas.drawColor(Color.WHITE);
                }
                canvas.restore();
            }
        }

        //绘制轮廓
        int[][] valueVertices = new int[vertexCount][2];
        float maxValue = getMaxValue();
        float baseValue = getBaseValue();

        FytBeta beta = (FytBeta) dataSource;
        // Labels and grid are drawn even without data; only the value polygon is skipped.
        if (beta == null || beta.isEmpty()) {
            return;
        }
        projectedSubPath.reset();
        int indexMore = vertexCount - 1;
        for (int valueIndex = 0; valueIndex < vertexCount; valueIndex++) {
            float value = beta.getItemValue(getItemKey(valueIndex), 0);
            // Puts each point at (value + baseValue) / maxValue of the way from centre to corner.
            // With base 0 and max 100, a value of 75 lands three quarters of the way out.
            float standardValue = (value + baseValue) / maxValue;
            GraphicsToolkit.getAimVector(originX, originY, vertices[valueIndex][0], vertices[valueIndex][1], standardValue, valueVertices[valueIndex]);
            // Moves to the first point, draws lines to the others, and closes the path after the
            // last one.
            if (valueIndex == 0) {//第一段
                projectedSubPath.moveTo(valueVertices[valueIndex][0], valueVertices[valueIndex][1]);
            } else {//此后段都连接直线
                projectedSubPath.lineTo(valueVertices[valueIndex][0], valueVertices[valueIndex][1]);
                if (valueIndex == indexMore) {//最后一个点，闭合路径
                    projectedSubPath.close();
                }
            }
        }
        // Fills first with the translucent fill colour, then strokes the same path with lineColor
        // when lineWidth is positive, so the outline sits on top of the fill.
        textPaint.setColor(fillColor);
        canvas.drawPath(projectedSubPath, textPaint);
        if (lineWidth > 0) {
            textPaint.setStrokeWidth(lineWidth);
            textPaint.setColor(lineColor);
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(projectedSubPath, textPaint);
        }
        RectF rectF = new RectF();
        // Draws a dot of pointRadius at each value point, on top of the fill and outline.
        if (pointRadius > 0) {
            textPaint.setColor(pointColor);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            for (int valueIndex = 0; valueIndex < vertexCount; valueIndex++) {
                rectF.set(valueVertices[valueIndex][0] - pointRadius, valueVertices[valueIndex][1] - pointRadius, valueVertices[valueIndex][0] + pointRadius, valueVertices[valueIndex][1] + pointRadius);
                canvas.drawOval(rectF, textPaint);
            }
        }
    }
    public abstract int getVertexCount ();
    public abstract float getMaxValue ();
    public abstract float getBaseValue ();
    public abstract String getItemKey (int index);
    public abstract String getItemLabel (int index);

    @Override
    protected void onDataChanged() {}
}
