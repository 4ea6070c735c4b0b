// Stand-in for AChartEngine's GraphicalView (org.achartengine 1.2.0, never on a registry): a renderer
// is not rebuilt. The view draws its dataset plainly with its renderer's colours and ranges: each
// series as a line, or as bars in a bar chart; no labels or legend.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final boolean bars;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, boolean bars) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.bars = bars;
    }

    /** Draws the chart again, from any thread. */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (minX > maxX) {
            return;
        }
        double x0 = Double.isNaN(renderer.getXAxisMin()) ? minX : renderer.getXAxisMin();
        double x1 = Double.isNaN(renderer.getXAxisMax()) ? maxX : renderer.getXAxisMax();
        double y0 = Double.isNaN(renderer.getYAxisMin()) ? minY : renderer.getYAxisMin();
        double y1 = Double.isNaN(renderer.getYAxisMax()) ? maxY : renderer.getYAxisMax();
        int[] m = renderer.getMargins();
        float left = m[1];
        float top = m[0];
        float right = getWidth() - m[3];
        float bottom = getHeight() - m[2];
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            SimpleSeriesRenderer r = renderer.getSeriesRendererAt(s);
            paint.setColor(r.getColor());
            paint.setStrokeWidth(r instanceof XYSeriesRenderer ? ((XYSeriesRenderer) r).getLineWidth() : 1f);
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (x1 == x0 ? 0.5 : (series.getX(i) - x0) / (x1 - x0)) * (right - left));
                float y = (float) (bottom - (y1 == y0 ? 0.5 : (series.getY(i) - y0) / (y1 - y0)) * (bottom - top));
                if (bars) {
                    canvas.drawRect(x - 6, y, x + 6, bottom, paint);
                } else if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
