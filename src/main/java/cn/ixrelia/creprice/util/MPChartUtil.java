/*
 * Builds MPAndroidChart line and bar charts from lists of monthly records and sets up how those
 * charts look and respond to touch. The position of each record in its list becomes its X value. A
 * parallel list of labels is installed as an IndexAxisValueFormatter, so X index n shows label n
 * even when record n has no Y value and adds no point. The init methods style the axes, turn off
 * zoom and drag, and attach a marker view; call them before attaching data. The build methods
 * return datasets or chart data for the caller to attach, and drawLineCircles adds a second,
 * line-less dataset that draws circles on chosen points. The static year-month formatter is shared
 * by every method that turns a record's X value into a date label.
 */
package cn.ixrelia.creprice.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import cn.ixrelia.creprice.MainApplication;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import cn.ixrelia.creprice.R;
import com.ixlezo.entity.AnalysisItemData;
import com.ixlezo.entity.DistributionItemData;
import com.ixlezo.entity.MpRemarkEntity;
import cn.ixrelia.creprice.tmp.DrawDataEntity;
import cn.ixrelia.creprice.view.MPBarMarkerView;
import cn.ixrelia.creprice.view.MPLineMarkerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MPChartUtil {
    /**
     * Shared by every call that formats dates. The pattern gives a four-digit year, a dash and a
     * two-digit month. Any X value that is not a Date or Number makes format throw
     * IllegalArgumentException.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

    public interface ChartConfig {
        float LABLE_TEXT_SIZE = 10f; // 标签轴的文字大小

        int Y_LABLE_COUNT = 5; // Y轴显示的标签数量
        int X_LABLE_COUNT = 6; // X轴显示的标签数量
        float LINE_WIDTH = 1.5f; // 线条的宽度
        int STEP_CIRCLE = 12; // 周期点的步长

        float LEFT_OFFSET = 10f; // 左侧偏移
        float RIGHT_OFFSET = 20f; // 右侧偏移

        float CIRCLE_RADIUS = 10f; // 周期点的半径
        /**
         * With a radius of 10f this is 9f, which leaves a ring one unit wide around the hole.
         */
        float CIRITL_HOLE_RADIUS = CIRCLE_RADIUS - 1f; // 周期点的内半径
    }

    /**
     * Returns null when the list is null or empty, so callers must check before adding the result
     * to chart data. Otherwise it returns a dataset whose line width is already set to 1.5.
     */
    public LineDataSet buildSeriesDataset2(String vTitle, int vPageType,
                                           ArrayList<DrawDataEntity> vDataSetlist, LineChart lineChart, String vLabel) {
        LineDataSet data = null;
        if (vDataSetlist != null && vDataSetlist.size() > 0) {
            data = buildTimeMPSeriesDataset2(vTitle, vDataSetlist, lineChart,
                    vLabel);
            data.setLineWidth(ChartConfig.LINE_WIDTH);
        }
        return data;
    }

    /**
     * Same as the DrawDataEntity overload, but each point comes from AnalysisItemData.getValue
     * through the private builder.
     */
    public LineDataSet buildSeriesDataset2(String vTitle, int canvistab,
                                           List<AnalysisItemData> vDataSetlist, LineChart lineChart, String vLabel) {
        LineDataSet data = null;
        if (vDataSetlist != null && vDataSetlist.size() > 0) {
            data = buildTimeMPSeriesDataset2(vTitle, vDataSetlist, lineChart,
                    vLabel);
            data.setLineWidth(ChartConfig.LINE_WIDTH);
        }
        return data;
    }

    /**
     * Same result as the overload above, without the int argument.
     */
    public LineDataSet buildSeriesDataset2(String vTitle, List<AnalysisItemData> vDataSetlist, LineChart lineChart, String vLabel) {
        LineDataSet data = null;
        if (vDataSetlist != null && vDataSetlist.size() > 0) {
            data = buildTimeMPSeriesDataset2(vTitle, vDataSetlist, lineChart,
                    vLabel);
            data.setLineWidth(ChartConfig.LINE_WIDTH);
        }
        return data;
    }

    /**
     * The position of each record is its X value. Y is getmY3 with thousands commas removed, so
     * "1,234.5" becomes 1234.5. Text that is not numeric makes Float.valueOf throw
     * NumberFormatException. A record with an empty Y adds no entry but still adds a label, which
     * keeps label n matched to index n.
     */
    private LineDataSet buildTimeMPSeriesDataset2(String vTitle,
                                                  ArrayList<DrawDataEntity> vDataSetlist, LineChart lineChart,
                                                  String vLabel) {

        List<Entry> yVals_1 = new ArrayList<Entry>();
        int count = 0;
        List<String> xValues = new ArrayList<>();
        for (DrawDataEntity dataEntity : vDataSetlist) {
            if (!StringUtils.isEmpty(dataEntity.getmY3())) {
                String t_Y1 = dataEntity.getmY3().replaceAll(",", "");
                yVals_1.add(new Entry(count, Float.valueOf(t_Y1),
                        vLabel));
            }
            xValues.add(sdf.format(dataEntity.getmX()).toString());
            count++;
        }
        LineDataSet lineDataSet = new LineDataSet(yVals_1, vTitle);
        // The chart's X axis is changed only when at least one point exists. The axis maximum
        // becomes the largest X that has a point, so trailing records with no value fall outside
        // the visible range.
        if (yVals_1.size() > 0) {
            lineChart.getXAxis().setAxisMinimum(0);
            lineChart.getXAxis().setAxisMaximum(lineDataSet.getXMax());
            lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xValues));
        }
        return lineDataSet;
    }

    /**
     * Only values above zero become points. A zero or negative value leaves a gap at that index
     * while its month label is still added.
     */
    private LineDataSet buildTimeMPSeriesDataset2(String vTitle,
                                                  List<AnalysisItemData> vDataSetlist, LineChart lineChart,
                                                  String vLabel) {

        List<Entry> yVals_1 = new ArrayList<Entry>();
        int count = 0;
        List<String> xValues = new ArrayList<>();
        for (AnalysisItemData dataEntity : vDataSetlist) {
            float data = (float) dataEntity.getValue();
            if (data > 0) {
                yVals_1.add(new Entry(count, Float.valueOf(data),
                        vLabel));
            }
            xValues.add(dataEntity.getMonth());
            count++;
        }
        LineDataSet lineDataSet = new LineDataSet(yVals_1, vTitle);
        if (yVals_1.size() > 0) {
            lineChart.getXAxis().setAxisMinimum(0);
            lineChart.getXAxis().setAxisMaximum(lineDataSet.getXMax());
            lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xValues));
        }
        return lineDataSet;
    }


    /**
     * Builds from getData instead of getValue and keeps only positive values. It never changes the
     * chart passed in, so the X axis keeps whatever range and labels another builder set.
     */
    public LineDataSet buildTimeMPSeriesDataset2RightAxis(String vTitle, List<AnalysisItemData> vDataSetlist, LineChart lineChart, String vLabel) {

        List<Entry> yVals_1 = new ArrayList<Entry>();
        int count = 0;
        List<String> xValues = new ArrayList<>();
        for (AnalysisItemData dataEntity : vDataSetlist) {
            float data = (float) dataEntity.getData();
            if (data > 0) {
                yVals_1.add(new Entry(count, Float.valueOf(data),
                        vLabel));
            }
            xValues.add(dataEntity.getMonth());
            count++;
        }
        LineDataSet lineDataSet = new LineDataSet(yVals_1, vTitle);
        return lineDataSet;
    }

    /**
     * The distance is truncated to an int. A span of exactly 60 gives 6 labels, any other span
     * above 4 gives 4, and a span of 0 to 4 returns the span itself. For example, 0 to 11 gives 4
     * and 0 to 3 gives 3.
     */
    public int getXLabelCount(float xMin, float xMax) {
        int distance = (int) (xMax - xMin);
        if (distance == 60) {
            return 6;
        } else if (distance > 4) {
            return 4;
        } else {
            return distance;
        }
    }

    /**
     * Widens [xMin, xMax] until its length is a multiple of xLabelCount - 1, so the labels fall on
     * equal steps. xLabelCount must be at least 2, or the divisor becomes zero. The range is
     * pulled left first, then pushed right within seriesDatasetListSize, and otherwise it is moved
     * to start at 0.
     */
    public float[] adapteXValue(float xMin, float xMax, int xLabelCount,
                                int seriesDatasetListSize) {
        float distance = xMax - xMin;
        xLabelCount--;
        // Example: xMin 10, xMax 21, xLabelCount 4 gives 3 steps. 11 % 3 = 2, so the offset is 1
        // and xMin moves to 9, giving a length of 12.
        if (distance % xLabelCount != 0) {
            float offset = xLabelCount - (distance % xLabelCount);
            if (xMin - offset >= 0) {
                xMin = xMin - offset;
            } else if (xMax + offset <= seriesDatasetListSize) {
                xMax = xMax + offset;
            } else {
                // Example: xMin 1, xMax 11, size 12, xLabelCount 5. The offset is 2, 1 - 2 falls
                // below zero and 13 is past 12, so the range becomes [0, 12]. That length of 12
                // divides into 4 steps.
                float xOffset = xMin;
                xMin = 0;
                xMax = xMax + offset - xOffset;
            }
        }
        return new float[]{xMin, xMax};
    }

    /**
     * The step is (xMax - xMin) / (xLabelCount - 1), truncated to an int, so 0 to 12 with 4 labels
     * yields 0, 4, 8, 12. The span must be at least xLabelCount - 1 so that the step is at least 1
     * and the loop moves forward.
     */
    public List<Float> getCircleXVlues(float xMin, float xMax, int xLabelCount) {
        List<Float> targtes = new ArrayList<Float>();
        int interval = (int) ((xMax - xMin) / (xLabelCount - 1));
        for (float i = xMin; i <= xMax; i += interval) {
            targtes.add(i);
        }
        return targtes;
    }

    /**
     * Creates the chart from the application context and gives it full-size layout params. The
     * legend swatch is drawn as a 1.5-wide line.
     */
    public LineChart getTrendingLineChart(Context context, int canvistab) {
        LineChart lineChart = new LineChart(context.getApplicationContext());
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        lineChart.setLayoutParams(mParams);
        lineChart.getLegend().setForm(Legend.LegendForm.LINE);
        lineChart.getLegend().setFormLineWidth(1.5f);
        // Only canvistab 31 picks the TRENDING_TOTAL marker. Any other value, 30 included, gets
        // TRENDING.
        if (canvistab == 30) {
            initMPLineChart(lineChart, MPLineMarkerView.Type.TRENDING);
        } else if (canvistab == 31) {
            initMPLineChart(lineChart, MPLineMarkerView.Type.TRENDING_TOTAL);
        } else {
            initMPLineChart(lineChart, MPLineMarkerView.Type.TRENDING);
        }
        return lineChart;
    }

    /**
     * The holder class is initialized the first time getInstance reads it, so the shared instance
     * is built lazily. Class initialization rules make that happen once even across threads.
     */
    private static class MPChartUtilHolder {
        public static final MPChartUtil INSTANCE = new MPChartUtil();
    }

    public static MPChartUtil getInstance() {
        return MPChartUtilHolder.INSTANCE;
    }

    /**
     * Sets up the bar chart before data arrives: bottom X axis with no grid, both axes starting at
     * 0, right axis hidden, side offsets, empty description, bars fitted to the axis, touch zoom
     * and drag off, and the bar marker attached.
     */
    public void initMPBarChart(final BarChart chart) {
        XAxis xAixs = chart.getXAxis();
        xAixs.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAixs.setDrawGridLines(false);
        xAixs.setTextSize(ChartConfig.LABLE_TEXT_SIZE);
        xAixs.setAxisMinimum(0);
        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(false);
        //  柱状图所有项都是从0开始，不存在负值
        YAxis yAix = chart.getAxisLeft();
        yAix.setAxisMinimum(0); // 设置Y轴从0开始
        yAix.setTextSize(ChartConfig.LABLE_TEXT_SIZE);
        chart.setExtraLeftOffset(ChartConfig.LEFT_OFFSET); // 设置左边偏移，防止最小的y值标签显示不全
        chart.setExtraRightOffset(ChartConfig.RIGHT_OFFSET); // 右侧偏移
        chart.setDescription(getMPEmptyDescription());
        chart.setFitBars(true);
        disableMpOption(chart);
        setMarkerView(chart, getMarkerView(chart.getContext()));
    }

    /**
     * Same axis setup as the bar chart, plus a dashed grid, Y labels formatted through Util.form,
     * and a line marker of the given type.
     */
    public void initMPLineChart(final LineChart chart, MPLineMarkerView.Type type) {
        XAxis xAixs = chart.getXAxis();
        xAixs.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAixs.setDrawGridLines(false);
        xAixs.setTextSize(ChartConfig.LABLE_TEXT_SIZE);
        //  x 轴从0 开始
        xAixs.setAxisMinimum(0);
        // Shows the marker only when the selected point's X is a multiple of 12. A tap on X 24
        // shows it and a tap on X 25 hides it.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight highlight) {
                // 只在周期点上显示标记
                chart.setDrawMarkers(e.getX() % ChartConfig.STEP_CIRCLE == 0);
            }

            @Override
            public void onNothingSelected() {
            }
        });
        chart.setExtraLeftOffset(ChartConfig.LEFT_OFFSET); // 设置左边偏移，防止最小的y值标签显示不全
        chart.setExtraRightOffset(ChartConfig.RIGHT_OFFSET); // 右侧偏移
        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(false);
        YAxis yAix = chart.getAxisLeft();
        yAix.setTextSize(ChartConfig.LABLE_TEXT_SIZE);
        yAix.setAxisMinimum(0);// 设置Y轴从0开始
        // Lets points and circles on the edge of the content area draw past it instead of being
        // cut off.
        chart.setClipValuesToContent(false);
        yAix.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return Util.form(value);
            }
        });
        // Draws the Y labels centered between adjacent grid lines rather than on them.
        yAix.setCenterAxisLabels(true);
        yAix.enableGridDashedLine(10f, 10f, 0f);// 虚线
        chart.setDescription(getMPEmptyDescription());
        disableMpOption(chart);
        setMarkerView(chart, getLineMarkerView(type, chart.getContext()));
    }

    /**
     * Turns off scaling, drag, pinch and double-tap zoom, so the line chart stays fixed at the
     * range the builders set.
     */
    private void disableMpOption(LineChart chart) {
        chart.setScaleEnabled(false);
        chart.setDragEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
    }

    /**
     * The bar version does not touch double-tap zoom, so that setting keeps the library default.
     */
    private void disableMpOption(BarChart chart) {
        chart.setScaleEnabled(false);
        chart.setDragEnabled(false);
        chart.setPinchZoom(false);
    }

    /**
     * An empty description text keeps the library from drawing its default label in the chart
     * corner.
     */
    private Description getMPEmptyDescription() {
        Description description = new Description();
        description.setText("");
        return description;
    }

    private MarkerView getMarkerView(Context context) {
        MarkerView mv = new MPBarMarkerView(context, R.layout.custom_marker_view);
        return mv;
    }

    private MarkerView getLineMarkerView(MPLineMarkerView.Type type,
                                         Context context) {
        MarkerView mv = new MPLineMarkerView(context, R.layout.custom_marker_view,
                type);
        return mv;
    }

    /**
     * The marker is linked to the chart first so it can position itself within the chart's bounds
     * when drawn.
     */
    private void setMarkerView(Chart chart, MarkerView mv) {
        // set the marker to the chart
        mv.setChartView(chart);
        chart.setMarker(mv);
    }

    /**
     * Casts each record's X to Date, so a record whose X is another type throws
     * ClassCastException. The result has one label per record, in list order.
     */
    public List<String> bulidMPXValues(
            ArrayList<DrawDataEntity> seriesDatasetList) {
        List<String> xValues = new ArrayList<String>();
        for (DrawDataEntity entity : seriesDatasetList) {
            Date date = (Date) entity.getmX();
            xValues.add(sdf.format(date.getTime()));
        }
        return xValues;
    }

    /**
     * Maps each target X to the label of the record at that truncated index. For example, targets
     * 0, 4 and 8 map to the labels of records 0, 4 and 8. A target at or past the list size throws
     * IndexOutOfBoundsException. The cast to ArrayList holds because the overload above returns an
     * ArrayList.
     */
    public Map<Float, String> bulidMPXValues(
            ArrayList<DrawDataEntity> seriesDatasetList, ArrayList<Float> targets) {
        // 初始化日期显示
        ArrayList<String> xValues = (ArrayList<String>) bulidMPXValues(seriesDatasetList);
        Map<Float, String> map = new HashMap<>();
        for (Float f : targets) {
            map.put(f, xValues.get(f.intValue()));
        }
        return map;
    }

    /**
     * Stops at the first record with a non-empty getmY1. An empty list, or one whose Y values are
     * all empty, gives false.
     */
    public boolean hasData(ArrayList<DrawDataEntity> seriesDatasetList) {
        boolean hasValue = false;
        for (DrawDataEntity dataEntity : seriesDatasetList) {
            if (!TextUtils.isEmpty(dataEntity.getmY1())) {
                hasValue = true;
                break;
            }
        }
        return hasValue;
    }

    /**
     * Adds an invisible line at y = 0 across every index: zero width, transparent color, no
     * circles and no values. Its only effect is to stretch the data's X range over all records and
     * its Y range down to 0. It is added only when the chart already holds data; otherwise the
     * dataset is dropped.
     */
    public void addZeroDataSet(LineChart lineChart, ArrayList<DrawDataEntity> seriesDatasetList) {
        int count = seriesDatasetList.size();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            Entry entry = new Entry(i, 0);
            yVals.add(entry);
        }
        LineDataSet dataSet = new LineDataSet(yVals, "");
        dataSet.setFormLineWidth(0);
        dataSet.setDrawCircles(false);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(false);
        dataSet.setLineWidth(0);
        dataSet.enableDashedLine(0, 0, 0);
        dataSet.setColor(MainApplication.instance.getResources().getColor(R.color.transparent));
        if (lineChart.getData() != null) {
            LineData lineData = lineChart.getData();
            lineData.addDataSet(dataSet);
            // Makes the chart recompute its ranges from the dataset that was just added.
            lineChart.notifyDataSetChanged();
        }
    }

    /**
     * Returns null for an empty list or when no record has a Y value, so callers must check before
     * adding the result. Y text has its commas removed and is parsed the same way as in the series
     * builder.
     */
    public LineDataSet buildMPLineDataSet(LineChart lineChart, String vTitle,
                                          ArrayList<DrawDataEntity> vListdataSet, String vLabelY, int color) {
        LineDataSet dataSet = null;
        if (vListdataSet.size() <= 0) {
            return dataSet;
        }
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<String> xValues = new ArrayList<String>();
        String t_Y1 = "";
        int count = 0;
        boolean hasValue = hasData(vListdataSet);
        if (!hasValue) {
            return dataSet;
        }
        for (DrawDataEntity dataEntity2 : vListdataSet) {
            t_Y1 = dataEntity2.getmY1();
            // A null Y is treated as empty, so it adds no point but still adds a label.
            t_Y1 = t_Y1 == null ? "" : t_Y1.replaceAll(",", "");
            if (!TextUtils.isEmpty(t_Y1)) {
                Entry entry = new Entry(count, Float.valueOf(t_Y1), vLabelY);
                yVals.add(entry);
            }
            xValues.add(sdf.format(dataEntity2.getmX()).toString());
            count++;
        }
        dataSet = new LineDataSet(yVals, vTitle);
        String[] xArrays = new String[xValues.size()];
        xValues.toArray(xArrays);
        // 建立第一个X轴 对象
        if (lineChart.getData() == null) {
            // Runs only while the chart has no data. The first dataset built for an empty chart
            // therefore sets the X labels and range, and later datasets reuse them. The maximum is
            // the record count, one past the last index, so with 12 records the axis runs from 0
            // to 12.
            lineChart.getXAxis().setAxisMinimum(0);
            lineChart.getXAxis().setAxisMaximum(count);
            lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xArrays));
        }
        dataSet.setColor(color);
        dataSet.setLineWidth(ChartConfig.LINE_WIDTH);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);
        return dataSet;
    }

    /**
     * Same flow for AnalysisItemData. The hasData overload used here only checks that the list is
     * not empty, and only values above zero become points.
     */
    public LineDataSet buildMPLineDataSet(LineChart lineChart, String vTitle,
                                          List<AnalysisItemData> vListdataSet, String vLabelY, int color) {
        LineDataSet dataSet = null;
        if (vListdataSet.size() <= 0) {
            return dataSet;
        }
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<String> xValues = new ArrayList<String>();
        int count = 0;
        boolean hasValue = hasData(vListdataSet);
        if (!hasValue) {
            return dataSet;
        }
        for (AnalysisItemData data : vListdataSet) {
            float data1 = (float) data.getData();
            if (data1 > 0) {
                Entry entry = new Entry(count, Float.valueOf(data1), vLabelY);
                yVals.add(entry);
            }
            xValues.add(data.getMonth());
            count++;
        }
        dataSet = new LineDataSet(yVals, vTitle);
        String[] xArrays = new String[xValues.size()];
        xValues.toArray(xArrays);
        // 建立第一个X轴 对象
        if (lineChart.getData() == null) {
            lineChart.getXAxis().setAxisMinimum(0);
            lineChart.getXAxis().setAxisMaximum(count);
            lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xArrays));
        }
        dataSet.setColor(color);
        dataSet.setLineWidth(ChartConfig.LINE_WIDTH);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);
        return dataSet;
    }

    /**
     * Checks only that the list has elements and never looks at the values, so a list of all-zero
     * records still counts as having data.
     */
    private boolean hasData(List<AnalysisItemData> vListdataSet) {
        if (vListdataSet.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Turns on the X axis at the bottom and labels every record with its year-month. It returns
     * new LineData holding just this dataset. It does not set an X minimum or maximum, so the
     * range follows the data unless the chart was configured elsewhere.
     */
    public LineData buildMPLineData(String vTitle, int vPageType,
                                    ArrayList<DrawDataEntity> vListdataSet, LineChart lineChart,
                                    String vLabelY, int color) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        ArrayList<String> xValues = new ArrayList<String>();
        String t_Y1 = "";
        int count = 0;
        for (DrawDataEntity dataEntity2 : vListdataSet) {
            if (!StringUtils.isEmpty(dataEntity2.getmY1())) {
                t_Y1 = dataEntity2.getmY1();
                t_Y1 = t_Y1.replaceAll(",", "");
                Entry entry = new Entry(count, Float.valueOf(t_Y1),
                        vLabelY);
                yVals.add(entry);
            }
            Date date = (Date) dataEntity2.getmX();
            xValues.add(sdf.format(date.getTime()));
            count++;
        }
        YAxis aAxis = lineChart.getAxisLeft();
        String[] xArrays = new String[xValues.size()];
        xValues.toArray(xArrays);
        // 建立第一个X轴 对象
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xArrays));
        LineDataSet dataSet = new LineDataSet(yVals, vTitle);
        dataSet.setLineWidth(ChartConfig.LINE_WIDTH);
        dataSet.setColor(color);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);
        LineData data = new LineData(dataSet);
        return data;
    }

    /**
     * Runs the same steps as buildMPLineData and returns data built the same way.
     */
    public LineData buildAdapteMPLineData(String vTitle, int vPageType,
                                          ArrayList<DrawDataEntity> vListdataSet, LineChart lineChart,
                                          String vLabelY, int color) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        ArrayList<String> xValues = new ArrayList<String>();
        String t_Y1 = "";
        int count = 0;
        for (DrawDataEntity dataEntity2 : vListdataSet) {
            if (!StringUtils.isEmpty(dataEntity2.getmY1())) {
                t_Y1 = dataEntity2.getmY1();
                t_Y1 = t_Y1.replaceAll(",", "");
                Entry entry = new Entry(count, Float.valueOf(t_Y1),
                        vLabelY);
                yVals.add(entry);
            }
            Date date = (Date) dataEntity2.getmX();
            xValues.add(sdf.format(date.getTime()));
            count++;
        }
        YAxis aAxis = lineChart.getAxisLeft();
        String[] xArrays = new String[xValues.size()];
        xValues.toArray(xArrays);
        // 建立第一个X轴 对象
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xArrays));
        LineDataSet dataSet = new LineDataSet(yVals, vTitle);
        dataSet.setLineWidth(ChartConfig.LINE_WIDTH);
        dataSet.setColor(color);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);
        LineData data = new LineData(dataSet);
        return data;
    }

    /**
     * Labels each bar with the plain toString of its X, not the year-month format. xMax tracks the
     * last index with a value: with 10 records that have values only up to index 6, the axis ends
     * at 6. The Y axis is fixed to the next bound of 20, 50, 80 or 100 above the largest bar, and
     * only round values get a label.
     */
    public BarData buildMPBarData(String vTitle, int vPageType,
                                  ArrayList<DrawDataEntity> vListdataSet, BarChart barChart,
                                  String vLabelY, int color) {
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        XAxis xAxis = barChart.getXAxis();
        String t_Y1 = "";
        int count = 0;
        int xMax = 0;
        ArrayList<String> xValues = new ArrayList<String>();
        for (DrawDataEntity dataEntity2 : vListdataSet) {
            t_Y1 = dataEntity2.getmY1();
            if (!StringUtils.isEmpty(t_Y1)) {
                t_Y1 = t_Y1.replaceAll(",", "");
                BarEntry entry = new BarEntry(count, Float.valueOf(t_Y1),
                        vLabelY);
                yVals.add(entry);
                xMax = count;
            }
            xValues.add(dataEntity2.getmX().toString());
            count++;
        }
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValues));
        xAxis.setAxisMaximum(xMax);
        YAxis yAix = barChart.getAxisLeft();
        BarDataSet dataSet = new BarDataSet(yVals, vTitle);
        dataSet.setColor(color);
        dataSet.setDrawValues(false);
        barChart.setFitBars(true);
        final double max = dataSet.getYMax();
        yAix.setAxisMinimum(0); // 设置Y轴从0开始
        // Example: a largest bar of 13 gives a 0 to 20 axis labelled at multiples of 5, and 35
        // gives 0 to 50 labelled at multiples of 10. At 100 or more, no branch runs and the axis
        // keeps its earlier maximum and formatter.
        if (max < 20.0D) {
            yAix.setAxisMaximum(20.0F);
            yAix.setLabelCount(4);
            yAix.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return value % 5 == 0 ? String.valueOf((int) value) : "";
                }
            });
        } else if (max >= 20.0D && max < 50.0D) {
            yAix.setAxisMaximum(50.0F);
            yAix.setLabelCount(6);
            yAix.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return value % 10 == 0 ? String.valueOf((int) value) : "";
                }
            });
        } else if (max >= 50.0D && max < 80.0D) {
            yAix.setAxisMaximum(80.0F);
            yAix.setLabelCount(5);
            yAix.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return value % 20 == 0 ? String.valueOf((int) value) : "";
                }
            });
        } else if (max >= 80.0D && max < 100.0D) {
            yAix.setAxisMaximum(100.0F);
            yAix.setLabelCount(5);
            yAix.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // In the 80 to 100 band, only multiples of 30 and the value 100 itself get a
                    // label.
                    return value % 30 == 0 || value == 100.0F ? String.valueOf((int) value) : "";
                }
            });
        }
        BarData data = new BarData(dataSet);
        return data;
    }

    /**
     * Every record becomes a bar, zero values included, but xMax only moves to indices whose value
     * is above zero. Labels come from getStep parsed as a double and truncated, so "12.7" shows as
     * "12". Text that is not numeric throws NumberFormatException. The Y axis is set up in the
     * same bands as the overload above.
     */
    public BarData buildMPBarData(String vTitle, int vPageType,
                                  List<DistributionItemData> vListdataSet, BarChart barChart,
                                  String vLabelY, int color) {
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        XAxis xAxis = barChart.getXAxis();
        int count = 0;
        int xMax = 0;
        ArrayList<String> xValues = new ArrayList<String>();
        for (DistributionItemData dataEntity2 : vListdataSet) {
            float data = (float) dataEntity2.getData();
            BarEntry entry = new BarEntry(count, Float.valueOf(data),
                    vLabelY);
            yVals.add(entry);
            if (data > 0) {
                xMax = count;
            }
            int xValue = (int) Double.parseDouble(dataEntity2.getStep());
            xValues.add(xValue + "");
            count++;
        }
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValues));
        xAxis.setAxisMaximum(xMax);
        YAxis yAix = barChart.getAxisLeft();
        BarDataSet dataSet = new BarDataSet(yVals, vTitle);
        dataSet.setColor(color);
        dataSet.setDrawValues(false);
        barChart.setFitBars(true);
        final double max = dataSet.getYMax();
        yAix.setAxisMinimum(0); // 设置Y轴从0开始
        if (max < 20.0D) {
            yAix.setAxisMaximum(20.0F);
            yAix.setLabelCount(4);
            yAix.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return value % 5 == 0 ? String.valueOf((int) value) : "";
                }
            });
        } else if (max >= 20.0D && max < 50.0D) {
            yAix.setAxisMaximum(50.0F);
            yAix.setLabelCount(6);
            yAix.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return value % 10 == 0 ? String.valueOf((int) value) : "";
                }
            });
        } else if (max >= 50.0D && max < 80.0D) {
            yAix.setAxisMaximum(80.0F);
            yAix.setLabelCount(5);
            yAix.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return value % 20 == 0 ? String.valueOf((int) value) : "";
                }
            });
        } else if (max >= 80.0D && max < 100.0D) {
            yAix.setAxisMaximum(100.0F);
            yAix.setLabelCount(5);
            yAix.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return value % 30 == 0 || value == 100.0F ? String.valueOf((int) value) : "";
                }
            });
        }
        BarData data = new BarData(dataSet);
        return data;
    }

    /**
     * For each target X, takes the first entry at that X and marks its data as a circle point. A
     * plain String label is wrapped into an MpRemarkEntity. Because setData runs on the original
     * entry, the source series carries the flag as well. A copy goes into a new dataset that draws
     * circles in the series color on a transparent line, and that dataset is appended to lineData.
     */
    public void drawLineCircles(Context context, LineDataSet lineDataSet,
                                LineData lineData, List<Float> targtes) {
        List<Entry> entryCircles = new ArrayList<Entry>();
        for (Float f : targtes) {
            List<Entry> entries = lineDataSet.getEntriesForXValue(f);
            if (!(entries == null || entries.size() <= 0)) {
                Entry entry = entries.get(0);
                if (entry.getData() instanceof MpRemarkEntity) {
                    MpRemarkEntity data = (MpRemarkEntity) entry.getData();
                    data.setCircle(true);
                    entry.setData(data);
                } else {
                    entry.setData(new MpRemarkEntity((String) entry.getData(),
                            true));
                }
                entryCircles.add(entry.copy());
            }
        }

        LineDataSet lineDataSet_Circles = new LineDataSet(entryCircles, "");
        lineDataSet_Circles.setFormLineWidth(0);
        lineDataSet_Circles.setDrawValues(false);
        lineDataSet_Circles.setDrawCircles(true);
        lineDataSet_Circles.setDrawCircleHole(true);
        lineDataSet_Circles.setCircleColor(lineDataSet.getColor());
        lineDataSet_Circles.setColor(context.getResources().getColor(R.color.transparent));
        lineData.addDataSet(lineDataSet_Circles);
    }

    /**
     * Puts the circles on the left Y axis.
     */
    public void drawLineCircles(Context context, LineDataSet lineDataSet,
                                LineData lineData) {
        drawLineCircles(context, lineDataSet, lineData, YAxis.AxisDependency.LEFT);
    }

    /**
     * Circles every entry whose X is a multiple of 12, such as 0, 12 and 24, which matches the
     * step the marker listener checks. The axis dependency makes the circles use the same Y scale
     * as the series they overlay. An entry whose data is neither an MpRemarkEntity nor a String
     * throws ClassCastException at the cast.
     */
    public void drawLineCircles(Context context, LineDataSet lineDataSet,
                                LineData lineData, YAxis.AxisDependency axisDependency) {
        List<Entry> entryCircles = new ArrayList<Entry>();
        for (int index = 0; index < lineDataSet.getEntryCount(); index++) {
            if (index < lineDataSet.getEntryCount()) {
                Entry entry = lineDataSet.getEntryForIndex(index);
                if (entry.getX() % 12 == 0) {
                    if (entry.getData() instanceof MpRemarkEntity) {
                        MpRemarkEntity data = (MpRemarkEntity) entry.getData();
                        data.setCircle(true);
                        entry.setData(data);
                    } else {
                        entry.setData(new MpRemarkEntity((String) entry.getData(), true));
                    }
                    entryCircles.add(entry.copy());
                }
            }
        }

        LineDataSet lineDataSet_Circles = new LineDataSet(entryCircles, "");
        lineDataSet_Circles.setFormLineWidth(0);
        lineDataSet_Circles.setDrawValues(false);
        lineDataSet_Circles.setAxisDependency(axisDependency);
        lineDataSet_Circles.setDrawCircles(true);
        lineDataSet_Circles.setDrawCircleHole(true);
        lineDataSet_Circles.setCircleColor(lineDataSet.getColor());
        lineDataSet_Circles.setColor(context.getResources().getColor(R.color.transparent));
        lineData.addDataSet(lineDataSet_Circles);
    }

    /**
     * Builds a format pattern with an integer slot. A title of "Price" and a unit of "kg" give
     * "[Price]:%1$d(kg)", and an empty unit drops the brackets. The pattern is meant for
     * String.format with an integer argument.
     */
    public String getTipStringForm(String vTitle, String vUnit) {
        StringBuilder builder = new StringBuilder();
        builder.append("[").append(vTitle).append("]:").append("%1$d");

        if (!TextUtils.isEmpty(vUnit)) {
            builder.append("(").append(vUnit).append(")");
        }
        return builder.toString();
    }
}
