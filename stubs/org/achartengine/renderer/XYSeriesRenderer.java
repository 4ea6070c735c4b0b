// Stand-in for AChartEngine's XYSeriesRenderer (org.achartengine 1.2.0, never on a registry): a line's
// style settings.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

import java.util.ArrayList;
import java.util.List;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

    public static class FillOutsideLine {

        public enum Type {
            BOUNDS_ALL
        }

        private final Type type;
        private int color;

        public FillOutsideLine(Type type) {
            this.type = type;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    private float lineWidth = 1f;
    private PointStyle pointStyle;
    private float pointStrokeWidth = 1f;
    private final List<FillOutsideLine> fillOutsideLines = new ArrayList<>();

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    public void setPointStrokeWidth(float width) {
        pointStrokeWidth = width;
    }

    public void addFillOutsideLine(FillOutsideLine fill) {
        fillOutsideLines.add(fill);
    }
}
