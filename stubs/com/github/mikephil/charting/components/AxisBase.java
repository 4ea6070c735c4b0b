// Stand-in for MPAndroidChart v3.0.x's AxisBase (JitPack only, served by no registry): an axis's
// range, labels and grid settings. A range that the code does not set follows the chart's data.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter valueFormatter;
    private boolean customMinimum;
    private boolean customMaximum;
    public float mAxisMinimum;
    public float mAxisMaximum;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean centerAxisLabels;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int gridColor = Color.GRAY;
    private int axisLineColor = Color.GRAY;
    private float[] gridDash;

    public void setAxisMinimum(float min) {
        customMinimum = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** Takes the data's range for each end that the code did not set. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMinimum) {
            mAxisMinimum = dataMin;
        }
        if (!customMaximum) {
            mAxisMaximum = dataMax;
        }
    }

    public void setLabelCount(int count) {
        labelCount = count;
        forceLabels = false;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The code's formatter, else one that writes the value with as many decimals as it needs. */
    public IAxisValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = (value, axis) -> value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
        }
        return valueFormatter;
    }

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[] {lineLength, spaceLength, phase};
    }
}
