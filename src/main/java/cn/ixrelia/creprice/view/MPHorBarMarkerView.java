/*
 * Bar-chart marker that labels the highlighted entry with its x-axis text and its share. Any entry
 * other than a CandleEntry is formatted through the chart's x-axis value formatter, then followed
 * by the y value as a percentage. The offset methods set a background that matches where the
 * marker sits.
 */
package cn.ixrelia.creprice.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class MPHorBarMarkerView extends MarkerView {

    private TextView contentView;
    private StringBuilder contentBuilder;
    private RelativeLayout container;

    public MPHorBarMarkerView (Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = (TextView) findViewById(R.id.tvContent);
        container = (RelativeLayout) findViewById(R.id.rl_container);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        setVisibility(View.VISIBLE);
      	
      	contentBuilder = new StringBuilder();
          // A CandleEntry leaves the previous text and skips super.refreshContent.
          if (e instanceof CandleEntry) {
              final CandleEntry ce = (CandleEntry) e;
          } else {
          	BarChart barChart=(BarChart) getChartView();
          	// The label comes from the x-axis formatter at e.getX(), so plain bar entries work and
          	// no CustomBarEntry is needed.
          	String drawValue = barChart.getXAxis().getValueFormatter().getFormattedValue(e.getX(), barChart.getXAxis());
              // An empty formatted label leaves only the share line below a blank first line.
              contentBuilder.append(TextUtils.isEmpty(drawValue) ? "" : drawValue);
              
              contentBuilder.append("\n").append("占比").append(e.getY()).append("%");
              contentView.setText(contentBuilder.toString());
              super.refreshContent(e, highlight);
          }
        
    }

    @Override
    public MPPointF getOffset() {
    	container.setBackgroundResource(R.drawable.c);
        // Lifts the marker an extra sixth of its height: height 60 gives y -70, and width 120
        // gives x -60.
        return new MPPointF(-(getWidth() /2), -getHeight()-getHeight()/6);
    }
    
    public MPPointF getOffsetAtLeft(float xpos, float ypos) {
    	container.setBackgroundResource(R.drawable.l);
        return new MPPointF(-getWidth()/10, -getHeight());
    }
    
    public MPPointF getOffsetAtRight(float xpos, float ypos) {
    	container.setBackgroundResource(R.drawable.r);
        return new MPPointF(-getMeasuredWidth()+getMeasuredWidth()/10, -getHeight()-getHeight()/3);
    }
}
