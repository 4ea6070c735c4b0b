// Stand-in for AChartEngine's XYMultipleSeriesRenderer (org.achartengine 1.2.0, never on a registry):
// an x/y chart's ranges, titles, labels, grid and bar settings. A range end that the code does not
// set follows the data.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

    private String xTitle = "";
    private String yTitle = "";
    private float axisTitleTextSize = 12;
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private int xLabels = 5;
    private final Map<Double, String> xTextLabels = new HashMap<>();
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private boolean showGridX;
    private boolean showGridY;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private int marginsColor;
    private double barSpacing;
    private float barWidth = -1;
    private boolean zoomX = true;
    private boolean zoomY = true;

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public synchronized void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    public void setShowGridX(boolean show) {
        showGridX = show;
    }

    public void setShowGridY(boolean show) {
        showGridY = show;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setBarSpacing(double spacing) {
        barSpacing = spacing;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }
}
