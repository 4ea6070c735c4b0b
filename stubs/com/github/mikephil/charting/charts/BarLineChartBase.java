// Stand-in for MPAndroidChart v3.0.x's BarLineChartBase (JitPack only, served by no registry): a
// chart with a left and a right y axis and the gesture switches.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean scaleEnabled = true;
    private boolean dragEnabled = true;
    private boolean dragXEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean clipValuesToContent;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        float[] left = dataRange(YAxis.AxisDependency.LEFT);
        float[] right = dataRange(YAxis.AxisDependency.RIGHT);
        mAxisLeft.calculate(left[0], left[1]);
        mAxisRight.calculate(right[0], right[1]);
    }

    /** The y extremes of the data sets drawn against one axis. */
    private float[] dataRange(YAxis.AxisDependency dependency) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getAxisDependency() == dependency && set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        return min > max ? new float[] {0, 0} : new float[] {min, max};
    }

    @Override
    protected float[] yRange(DataSet<? extends Entry> set) {
        YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
        return new float[] {axis.getAxisMinimum(), axis.getAxisMaximum()};
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDragXEnabled(boolean enabled) {
        dragXEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setClipValuesToContent(boolean enabled) {
        clipValuesToContent = enabled;
    }
}
