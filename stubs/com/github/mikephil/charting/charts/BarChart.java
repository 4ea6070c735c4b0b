// Stand-in for MPAndroidChart v3.0.x's BarChart (JitPack only, served by no registry): draws each
// entry as a plain bar of the data's bar width in its series' colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return mData;
    }

    /** Widens the x range by half a bar on each side, so the outer bars show whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        if (fitBars) {
            mXAxis.calculate(mData.getXMin() - mData.getBarWidth() / 2f, mData.getXMax() + mData.getBarWidth() / 2f);
        }
    }

    @Override
    protected void drawDataSet(Canvas canvas, DataSet<? extends Entry> set) {
        float[] range = yRange(set);
        float half = mData.getBarWidth() / 2f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            paint.setColor(set.getColor(i));
            canvas.drawRect(pixelX(e.getX() - half), pixelY(e.getY(), range), pixelX(e.getX() + half), pixelY(Math.max(0, range[0]), range), paint);
        }
    }
}
