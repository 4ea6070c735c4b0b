package cn.ixrelia.creprice.trend.util;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.ixlezo.entity.AnalysisItemData;
import com.ixlezo.entity.DistributionItemData;
import com.ixlezo.entity.HouseTypeTreadItem;
import com.ixlezo.entity.HouseTypeTrendData;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the charts of the native trend page: monthly line charts with the months on the x axis,
 * bar charts of a distribution by step, and the share of listings by room count.
 */
public class ChartHelper {
    /**
     * The colours of the lines by room count, in order.
     */
    private static final int[] LINE_COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFF00ACC1,
            0xFF6D4C41};
    private final Context context;

    public ChartHelper(Context context) {
        this.context = context;
    }

    private void initAxes(BarLineChartBase<?> chart) {
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setAxisMinimum(0.0F);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
    }

    /**
     * A new line chart filling its container; type is the number of the chart on the page.
     */
    public LineChart createLineChart(Context ctx, int type) {
        LineChart chart = new LineChart(ctx);
        chart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initAxes(chart);
        chart.getXAxis().setAvoidFirstLastClipping(true);
        return chart;
    }

    public void initBarChart(BarChart chart) {
        initAxes(chart);
        chart.setFitBars(true);
    }

    public void initHorizontalBarChart(HorizontalBarChart chart) {
        initBarChart(chart);
        chart.getAxisLeft().setAxisMaximum(100.0F);
    }

    /**
     * The unit shown after a series name, e.g. "(元/㎡)".
     */
    public String getUnitLabel(String unit) {
        return unit == null || unit.length() == 0 ? "" : "(" + unit + ")";
    }

    public int getLineColor(Context ctx, int index) {
        return LINE_COLORS[index % LINE_COLORS.length];
    }

    private static List<String> months(List<AnalysisItemData> rows) {
        List<String> months = new ArrayList<>();
        for (AnalysisItemData row : rows) {
            months.add(row.getMonth());
        }
        return months;
    }

    private LineDataSet lineDataSet(LineChart chart, String label, List<AnalysisItemData> rows, String unitLabel,
                                    boolean values) {
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            entries.add(new Entry(i, (float) (values ? rows.get(i).getValue() : rows.get(i).getData())));
        }
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(months(rows)));
        return new LineDataSet(entries, label + unitLabel);
    }

    /**
     * The monthly values (data) of the rows as a line, or null without rows.
     */
    public LineDataSet createLineDataSet(LineChart chart, String label, List<AnalysisItemData> rows, String unitLabel,
                                         int color) {
        LineDataSet set = lineDataSet(chart, label, rows, unitLabel, false);
        if (set != null) {
            set.setColor(color);
        }
        return set;
    }

    /**
     * The monthly listings (value) of the rows as a line.
     */
    public LineDataSet createValueDataSet(String label, List<AnalysisItemData> rows, LineChart chart, String unitLabel) {
        return lineDataSet(chart, label, rows, unitLabel, true);
    }

    /**
     * The monthly ratio (data) of the rows as a line.
     */
    public LineDataSet createRatioDataSet(String label, List<AnalysisItemData> rows, LineChart chart, String unitLabel) {
        return lineDataSet(chart, label, rows, unitLabel, false);
    }

    /**
     * A plain line: no circles, no values.
     */
    public void styleLineDataSet(Context ctx, LineDataSet set, LineData data) {
        set.setLineWidth(1.5F);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
    }

    public void styleLineDataSetOnAxis(Context ctx, LineDataSet set, LineData data, YAxis.AxisDependency axis) {
        styleLineDataSet(ctx, set, data);
        set.setAxisDependency(axis);
    }

    /**
     * One bar per step of the distribution, labelled with the step.
     */
    public BarData createBarData(String seriesName, int type, List<DistributionItemData> rows, BarChart chart,
                                 String unit, int color) {
        List<BarEntry> entries = new ArrayList<>();
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            entries.add(new BarEntry(i, (float) rows.get(i).getData()));
            steps.add(rows.get(i).getStep());
        }
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(steps));
        BarDataSet set = new BarDataSet(entries, seriesName);
        set.setColor(color);
        set.setDrawValues(false);
        BarData data = new BarData(set);
        data.setBarWidth(0.7F);
        return data;
    }

    /**
     * The share of listings by room count in percent, one bar and colour per room.
     */
    public BarData createHouseTypeBarData(String label, HouseTypeTrendData data, HorizontalBarChart chart,
                                          List<Integer> colors) {
        List<BarEntry> entries = new ArrayList<>();
        List<String> rooms = new ArrayList<>();
        List<HouseTypeTreadItem> rows = data.getRows();
        for (int i = 0; i < rows.size(); i++) {
            entries.add(new BarEntry(i, (float) (rows.get(i).getRatio() * 100)));
            rooms.add(rows.get(i).getRoom());
        }
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(rooms));
        BarDataSet set = new BarDataSet(entries, label);
        set.setColors(colors);
        set.setDrawValues(false);
        return new BarData(set);
    }
}
