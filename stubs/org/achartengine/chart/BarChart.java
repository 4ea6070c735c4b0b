// Stand-in for AChartEngine's BarChart (org.achartengine 1.2.0, never on a registry): only its bar
// types are used.
package org.achartengine.chart;

public class BarChart {

    public enum Type {
        DEFAULT
    }
}
