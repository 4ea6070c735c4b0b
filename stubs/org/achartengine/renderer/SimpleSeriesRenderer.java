// Stand-in for AChartEngine's SimpleSeriesRenderer (org.achartengine 1.2.0, never on a registry): a
// series' colour.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

    private int color = Color.BLUE;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
