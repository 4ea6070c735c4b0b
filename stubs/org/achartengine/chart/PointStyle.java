// Stand-in for AChartEngine's PointStyle (org.achartengine 1.2.0, never on a registry): the shape of a
// line's points.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
