// Stand-in for AChartEngine's TimeSeries (org.achartengine 1.2.0, never on a registry): a series whose
// x values are dates.
package org.achartengine.model;

import java.util.Date;

public class TimeSeries extends XYSeries {

    public TimeSeries(String title) {
        super(title);
    }

    public void add(Date x, double y) {
        add(x.getTime(), y);
    }
}
