// Stand-in for MPAndroidChart v3.0.x's LineChart (JitPack only, served by no registry): draws each
// series as a plain line in its colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawDataSet(Canvas canvas, DataSet<? extends Entry> set) {
        LineDataSet line = (LineDataSet) set;
        float[] range = yRange(set);
        paint.setColor(line.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, line.getLineWidth() * getResources().getDisplayMetrics().density));
        for (int i = 1; i < line.getEntryCount(); i++) {
            Entry a = line.getEntryForIndex(i - 1);
            Entry b = line.getEntryForIndex(i);
            canvas.drawLine(pixelX(a.getX()), pixelY(a.getY(), range), pixelX(b.getX()), pixelY(b.getY(), range), paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
