// Stand-in for MPAndroidChart v3.0.x's BarLineScatterCandleBubbleData (JitPack only, served by no
// registry): the data of a chart with x and y axes.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class BarLineScatterCandleBubbleData<T extends DataSet<? extends Entry>> extends ChartData<T> {

    public BarLineScatterCandleBubbleData() {
    }

    @SafeVarargs
    public BarLineScatterCandleBubbleData(T... dataSets) {
        super(dataSets);
    }

    public BarLineScatterCandleBubbleData(List<T> dataSets) {
        super(dataSets);
    }
}
