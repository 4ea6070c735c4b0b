/*
 * Turns lists of DrawDataEntity points into AChartEngine series and chart views for price trends,
 * chosen by an int chart type. Callers first build one or two series with buildSeriesDataset and
 * buildSeriesDataset2, which write X text labels and a Y axis maximum into the shared renderer.
 * They then pass the dataset and that same renderer to getTrendingChartView, which styles it and
 * picks a line, bar or time chart. Chart types 34 and 36 expect X values as numeric strings, and
 * every other type expects Date X values.
 */
package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.graphics.Color;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.util.PriceFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class HousingTrendingSeriesDatasetFactory {
	/**
	 * Shared formatter for the year-month text labels placed under the type 37 line chart.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
	//构造需要展示的走势图
	public static GraphicalView getTrendingChartView(Context context, int chartType, 
			XYMultipleSeriesDataset seriesDataset, XYMultipleSeriesRenderer renderer) {
		GraphicalView treadingView = null;
		// Type 37 sets the automatic X label count to 0, so the X axis is marked only by the text
		// labels that buildSeriesDataset added to this renderer.
		if (chartType == 37) {
			renderer.setShowGridY(true);
			renderer.setShowGridX(false);
			renderer.setXLabels(0);
			renderer.setZoomEnabled(false);
	        renderer.setBackgroundColor(context.getResources().getColor(R.color.backgroud));
	        renderer.setAxesColor(context.getResources().getColor(R.color.trendunit));
	        renderer.setGridColor(context.getResources().getColor(R.color.trendunit));
	        renderer.setXLabelsColor(context.getResources().getColor(R.color.trend_lable));
	        renderer.setYLabelsColor(0, context.getResources().getColor(R.color.trend_lable));
	        renderer.setMarginsColor(context.getResources().getColor(R.color.backgroud));
			treadingView = ChartFactory.getLineChartView(context, seriesDataset, renderer);
		}
		else if (chartType == 34 || chartType==36) {
			// Types 34 and 36 get a bar chart that shows the X grid instead of the Y grid, about
			// three automatic X labels, and an explicitly applied background colour.
			renderer.setShowGridY(false);
			renderer.setShowGridX(true);
			renderer.setZoomEnabled(false);
			renderer.setXLabels(3);

			renderer.setGridColor(context.getResources().getColor(R.color.trendunit));
			renderer.setBackgroundColor(context.getResources().getColor(R.color.backgroud));
			renderer.setApplyBackgroundColor(true);
			renderer.setAxesColor(context.getResources().getColor(R.color.trendfont));
			renderer.setXLabelsColor(context.getResources().getColor(R.color.trend_lable));
	        renderer.setYLabelsColor(0, context.getResources().getColor(R.color.trend_lable));
	        renderer.setMarginsColor(context.getResources().getColor(R.color.backgroud));
	        
	        treadingView = ChartFactory.getBarChartView(context, seriesDataset, renderer,
	                BarChart.Type.DEFAULT);
		}
		else {
			// Customize the graphical view
			renderer.setShowGridY(true);
			renderer.setShowGridX(false);
			renderer.setZoomEnabled(false);
	        renderer.setBackgroundColor(context.getResources().getColor(R.color.backgroud));
	        renderer.setAxesColor(context.getResources().getColor(R.color.trendunit));
	        renderer.setGridColor(context.getResources().getColor(R.color.trendunit));
	        renderer.setXLabelsColor(context.getResources().getColor(R.color.trend_lable));
	        renderer.setYLabelsColor(0, context.getResources().getColor(R.color.trend_lable));
	        renderer.setMarginsColor(context.getResources().getColor(R.color.backgroud));
			// Type 50 shares this styling but uses a plain line chart; any other type becomes a
			// time chart whose dates are formatted as yyyy-MM.
			if (chartType == 50) {
				treadingView = ChartFactory.getLineChartView(context, seriesDataset, renderer);
			}
			else {
				treadingView = ChartFactory.getTimeChartView(context, seriesDataset, renderer, "yyyy-MM");
			}

		}

		return treadingView;
	}

	//构造走势图数据集model
	public static XYSeries buildSeriesDataset(String key, int chartType,
			ArrayList<DrawDataEntity> drawDatas, XYMultipleSeriesRenderer renderer) {
		// Stays null when drawDatas is null or empty, so the caller gets no series back.
		XYSeries seriesDatalist = null;
		if (drawDatas != null && drawDatas.size() > 0) {
			if (chartType == 37) {
				// X values are list positions, not dates; i advances for every entry, including
				// entries skipped for an empty mY1, so a gap keeps its slot on the axis.
				seriesDatalist = new XYSeries(key); int i=0;
				for (DrawDataEntity dde : drawDatas) {
					if (!PriceFormat.isEmpty(dde.getmY1())) {
						String y = dde.getmY1().replaceAll(",", ""); //数字中不能有逗号，否则不是double
						seriesDatalist.add(i, Double.valueOf(y));
						Date date = (Date)(dde.getmX());
						// Labels go at up to five positions: for 10 entries, i is 0, 10/4=2,
						// 10/2=5, 30/4=7 and 9, and each label is added only if that entry has a
						// value.
						if (i ==0 || i==drawDatas.size()/4 || i==drawDatas.size()/2 || i==drawDatas.size()*3/4|| i==drawDatas.size()-1) {
							renderer.addXTextLabel(i, sdf.format(date.getTime()));
						}
					}
					i++;
				}
				// Adds headroom above the highest point: the maximum is truncated to int for
				// PriceFormat.getAxisSpace, so 12345.6 is passed as 12345, and the returned space
				// is added to the untruncated maximum.
				double max = seriesDatalist.getMaxY();
				double space = PriceFormat.getAxisSpace((int)max);
				renderer.setYAxisMax(max+space);
			}
			else if (chartType == 34 || chartType==36) {
				seriesDatalist = buildXYSeriesDataset(key, drawDatas);
			}
			else {
				seriesDatalist = buildTimeSeriesDataset(key, drawDatas);
				double max = seriesDatalist.getMaxY();
				double space = PriceFormat.getAxisSpace((int)max);
				renderer.setYAxisMax(max+space);
			}			
		}	
		return seriesDatalist;
	}
	//构造走势图数据集model,当需要两条曲线时，另外一条曲线的数据model转换
	public static XYSeries buildSeriesDataset2(String key, int chartType,
			ArrayList<DrawDataEntity> drawDatas, XYMultipleSeriesRenderer renderer) {
		XYSeries seriesDatalist = null;
		if (drawDatas != null && drawDatas.size() > 0) {
			// Reads mY3 and always builds a time series, whatever chartType is; its setYAxisMax
			// replaces any maximum an earlier buildSeriesDataset call set on the same renderer.
			seriesDatalist = buildTimeSeriesDataset2(key, drawDatas);
			double max = seriesDatalist.getMaxY();
			double space = PriceFormat.getAxisSpace((int)max);
			renderer.setYAxisMax(max+space);
		}	
		return seriesDatalist;
	}
	
	/**
	 * Type 34 always gets the same colour as key_nearby and key_housing; otherwise the key
	 * decides. The -1 returned for an empty or unknown key is the same int as opaque white.
	 */
	public static int getDrawingColor(String type, int chartType) {
		if (chartType == 34) {
			return Color.argb(255, 102, 204, 255);
		}
		else if (!PriceFormat.isEmpty(type)) {
			if ("key_district".equals(type)) {
				return Color.argb(255, 0, 51, 102);
			}
			else if ("key_nearby".equals(type)) {
				return Color.argb(255, 102, 204, 255);
			}
			else if ("key_housing".equals(type)) {
				return Color.argb(255, 102, 204, 255);
			}
			else if ("key_new_housing".equals(type)) {
				return Color.argb(255, 255, 255, 255);
			}
		}
		return -1;
	}

	private static XYSeries buildTimeSeriesDataset2(String key, ArrayList<DrawDataEntity> drawDatas) {
		TimeSeries serie = new TimeSeries(key);
		for(DrawDataEntity dde : drawDatas) {
			if (!PriceFormat.isEmpty(dde.getmY3())) {
				String y = dde.getmY3().replaceAll(",", ""); //数字中不能有逗号，否则不是double
				serie.add((Date) dde.getmX(), Double.valueOf(y));
			}
		}
		return serie;
	}
	/**
	 * Each entry with a non-empty mY1 becomes a point at its Date; commas are stripped first, so
	 * "12,345" becomes 12345.0.
	 */
	private static XYSeries buildTimeSeriesDataset(String key, ArrayList<DrawDataEntity> drawDatas) {
		TimeSeries serie = new TimeSeries(key);
		for(DrawDataEntity dde : drawDatas) {
			if (!PriceFormat.isEmpty(dde.getmY1())) {
				String y = dde.getmY1().replaceAll(",", ""); //数字中不能有逗号，否则不是double
				serie.add((Date) dde.getmX(), Double.valueOf(y));
			}
		}
		return serie;
	}

	/**
	 * X and mY1 are parsed without removing commas, so "1,200" throws NumberFormatException;
	 * entries missing either value are skipped.
	 */
	private static XYSeries buildXYSeriesDataset(String key, ArrayList<DrawDataEntity> drawDatas) {
		XYSeries serie = new XYSeries(key); 
		for(DrawDataEntity dde : drawDatas) {
			if (!PriceFormat.isEmpty((String) dde.getmX()) && !PriceFormat.isEmpty(dde.getmY1())) {
				serie.add(Double.valueOf((String) dde.getmX()), Double.valueOf(dde.getmY1()));
			}
		}
		return serie;
	}

}
