package cn.ixrelia.creprice.util;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ixlezo.entity.HouseTypeTrendData;

import java.util.List;

import cn.ixrelia.creprice.trend.util.ChartHelper;

/**
 * 走势页的图表构造：即trend.util.ChartHelper，这里是本页调用的名字。
 */
public class ChartBuilder extends ChartHelper {

    public ChartBuilder() {
        super(null);
    }

    public String formatUnit(String unit) {
        return getUnitLabel(unit);
    }

    public void applyDataSetStyle(Context ctx, LineDataSet set, LineData data) {
        styleLineDataSet(ctx, set, data);
    }

    public void applyRightAxisDataSetStyle(Context ctx, LineDataSet set, LineData data, YAxis.AxisDependency axis) {
        styleLineDataSetOnAxis(ctx, set, data, axis);
    }

    /**
     * A horizontal bar chart gets the percentage axis of the house-type shares.
     */
    public void setupBarChart(BarChart chart) {
        if (chart instanceof HorizontalBarChart) {
            initHorizontalBarChart((HorizontalBarChart) chart);
        } else {
            initBarChart(chart);
        }
    }

    public BarData createRateBarData(String label, HouseTypeTrendData data, HorizontalBarChart chart,
                                     List<Integer> colors) {
        return createHouseTypeBarData(label, data, chart, colors);
    }
}
