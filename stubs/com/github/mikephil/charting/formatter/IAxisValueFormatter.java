// Stand-in for MPAndroidChart v3.0.x's IAxisValueFormatter (JitPack only, served by no registry):
// turns an axis value into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
