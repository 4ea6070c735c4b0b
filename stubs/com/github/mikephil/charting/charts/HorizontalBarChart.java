// Stand-in for MPAndroidChart v3.0.x's HorizontalBarChart (JitPack only, served by no registry): a
// bar chart; the stand-in draws its bars upright like BarChart's.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
