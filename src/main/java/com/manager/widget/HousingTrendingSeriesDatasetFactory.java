/*
 * Turns lists of DrawDataEntity points into achartengine series and chart views for housing price
 * trends, keyed by an int page mode in which 34 and 36 mean bar charts and other values mean line
 * or time charts. buildSeriesDataset picks the series kind from the mode and, for non-bar modes,
 * raises the shared renderer's Y maximum. getTrendingChartView then styles that same renderer and
 * wraps it with the dataset in a GraphicalView. getDrawingColor supplies a series color from the
 * mode and page name.
 */
package com.manager.widget;

import android.content.Context;
import android.graphics.Color;

import cn.ixrelia.creprice.tmp.DrawDataEntity;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import com.manager.R;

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
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
	public static GraphicalView getTrendingChartView(Context mContext,int barOrlineOrpie, 
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		GraphicalView trendingView = null;
		// 34 and 36 are the bar chart modes, 50 the plain line chart mode
		if (barOrlineOrpie == 34|| barOrlineOrpie == 36) {
			renderer.setShowGridY(false);
			renderer.setShowGridX(true);
			renderer.setZoomEnabled(false);
			renderer.setXLabels(3);
			int backgroud = mContext.getResources().getColor(R.color.backgroud);
			int trendunit = mContext.getResources().getColor(R.color.trendunit);
			int trend_lable = mContext.getResources().getColor(R.color.trend_lable);
			int trend_font  = mContext.getResources().getColor(R.color.trendfont);
			renderer.setGridColor(trendunit);
			renderer.setBackgroundColor(backgroud);
			renderer.setApplyBackgroundColor(true);
			renderer.setAxesColor(trend_font);
			renderer.setXLabelsColor(trend_lable);
			renderer.setYLabelsColor(0, trend_lable);
			renderer.setMarginsColor(backgroud);
			trendingView = ChartFactory.getBarChartView(mContext, dataset,renderer, BarChart.Type.DEFAULT);
		}else {
			renderer.setShowGridY(true);
			renderer.setShowGridX(false);
			renderer.setZoomEnabled(false);
			int backgroud = mContext.getResources()
					.getColor(R.color.backgroud);
			int trendunit = mContext.getResources().getColor(R.color.trendunit);
			int trend_lable = mContext.getResources().getColor(
					R.color.trend_lable);
			renderer.setBackgroundColor(backgroud);
			renderer.setAxesColor(trendunit);
			renderer.setGridColor(trendunit);
			renderer.setXLabelsColor(trend_lable);
			renderer.setYLabelsColor(0, trend_lable);
			renderer.setMarginsColor(backgroud);
			// Mode 50 uses numeric X values. Every other non-bar mode draws a time chart whose X
			// labels are formatted as yyyy-MM, matching the Date X values that
			// buildTimeSeriesDataset stores.
			if (barOrlineOrpie == 50) {
				trendingView = ChartFactory.getLineChartView(mContext,dataset, renderer);
			}else {
				trendingView = ChartFactory.getTimeChartView(mContext,dataset, renderer, "yyyy-MM");
			}
		}
		return trendingView;
	}
	
	public static XYSeries buildSeriesDataset(String mTitle, int pageMode,ArrayList<DrawDataEntity> _list, XYMultipleSeriesRenderer renderer) {
		XYSeries seri = null;
		// A null or empty list returns null and leaves the renderer untouched, so callers must
		// check the result before adding it to a dataset.
		if (_list != null && _list.size() > 0) {
			if (pageMode == 34|| pageMode == 36) {
				seri = buildXYSeriesDataset(mTitle, _list);
			} else {
				seri = buildTimeSeriesDataset(mTitle, _list);
				// The max is cast to int before StringUtils.getUnitValue, so 1234.9 is passed as
				// 1234, and the returned step is added on top of the real max. Bar modes never set
				// a Y maximum here.
				double maxValue = seri.getMaxY();
				int dired = StringUtils.getUnitValue((int) maxValue);
				renderer.setYAxisMax(maxValue + dired);
			}

		}
		return seri;
	}
	
	public static int getDrawingColor(String pageName, int pageMode){
		// -1 is the int 0xFFFFFFFF, the same opaque white that key_new_housing gets, so an empty
		// or unknown page name in a non-34 mode also draws white. Mode 34 ignores the page name.
		int drawColor = -1;
		if (pageMode == 34) {
			drawColor = Color.argb(0xff, 0x66, 0xcc, 0xff);
		}else{
			if (!StringUtils.isEmpty(pageName)) {
				if (pageName.equals("key_district")) {
					drawColor = Color.argb(0xff, 0x00, 0x33, 0x66);
				}else if (pageName.equals("key_nearby")) {
					drawColor = Color.argb(0xff, 0x66, 0xcc, 0xff);
				}else if (pageName.equals("key_housing")) {
					drawColor = Color.argb(0xff, 0x66, 0xcc, 0xff);
				}else if (pageName.equals("key_new_housing")) {
					drawColor = Color.argb(0xff, 0xff, 0xff, 0xff);
				}
			}
		}
		return drawColor;
	}

	private static XYSeries buildTimeSeriesDataset(String title,ArrayList<DrawDataEntity> _list) {
		TimeSeries series = new TimeSeries(title);
		for (DrawDataEntity dataEntity : _list) {
			// Points with an empty Y value are skipped, and thousands separators are stripped
			// first, so "12,345" is stored as 12345.0. getmX must hold a Date or the cast throws
			// ClassCastException, and a non-numeric Y throws NumberFormatException.
			if (!StringUtils.isEmpty(dataEntity.getmY1())) {
				String t_Y1 = dataEntity.getmY1().replaceAll(",", "");
				series.add((Date) dataEntity.getmX(), Double.valueOf(t_Y1).doubleValue());
			}
		}
		return series;
	}
	
	
	private static XYSeries buildXYSeriesDataset(String title,ArrayList<DrawDataEntity> _list) {
		XYSeries series = new XYSeries(title);
		for (DrawDataEntity dataEntity : _list) {
			// Both X and Y must be non-empty numeric strings. Unlike the time series, commas are
			// not stripped here, so "1,200" throws NumberFormatException.
			if (!StringUtils.isEmpty((String) dataEntity.getmX()) && !StringUtils.isEmpty(dataEntity.getmY1())) {
				series.add(Double.valueOf((String) dataEntity.getmX()).doubleValue(),Double.valueOf(dataEntity.getmY1()).doubleValue());
			}
		}
		return series;
	}
}
