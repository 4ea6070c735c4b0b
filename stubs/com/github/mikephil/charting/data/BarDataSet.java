// Stand-in for MPAndroidChart v3.0.x's BarDataSet (JitPack only, served by no registry): a series of
// bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
