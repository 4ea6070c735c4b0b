/*
 * Chart marker that shows a highlighted bar's range and share. For a CustomBarEntry it finds the
 * entry's index in the highlighted data set. It builds the text from this entry's description and
 * the next entry's description, with the entry's data appended, then adds the y value as a
 * percentage. Each offset method swaps the container background before returning the shift that
 * places the marker above the point.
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
import com.ixlezo.util.Util;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class MPBarMarkerView extends MarkerView {

    private TextView contentView;
    private StringBuilder contentBuilder;
    private RelativeLayout container;

    public MPBarMarkerView (Context context, int layoutResource) {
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
        // Entries that are neither CandleEntry nor CustomBarEntry make the marker visible with no
        // new text and skip super.refreshContent.
        if (e instanceof CandleEntry) {
            final CandleEntry ce = (CandleEntry) e;
        } else if(e instanceof CustomBarEntry) {
        	// Assumes the marker is attached to a BarChart; any other chart type fails this cast.
        	BarChart barChart=(BarChart) getChartView();
        	barChart.getXAxis().getValueFormatter();
        	
        	com.github.mikephil.charting.data.BarDataSet set=(com.github.mikephil.charting.data.BarDataSet) barChart.getData().getDataSetByIndex(highlight.getDataSetIndex());
        	int position = set.getEntryIndex(e);
        	CustomBarEntry customEntry=((CustomBarEntry)e);
        	// The last bar has no next entry, so it reads "description + data + 以上". Any other bar
        	// reads "this description - next description + data".
        	if(position == set.getEntryCount()-1){
        		contentBuilder.append(Util.formatAmountString(customEntry.getDescription()));
        		contentBuilder.append(e.getData().toString());
        		contentBuilder.append("以上");
        	}else{
        		CustomBarEntry next=(CustomBarEntry) set.getEntryForIndex(position+1);
        		String customEntryDescription =Util.formatAmountString(customEntry.getDescription());
        		// Only the lower bound falls back to "0" when its formatted description is empty.
        		contentBuilder.append(TextUtils.isEmpty(customEntryDescription)? "0" : customEntryDescription);
        		contentBuilder.append("-");
        		contentBuilder.append(Util.formatAmountString(next.getDescription()));
        		contentBuilder.append(e.getData().toString());
        	}
        	// The y value is appended as a float, so 12.5 shows as 占比12.5%.
        	contentBuilder.append("\n").append("占比").append(e.getY()).append("%");
        	contentView.setText(contentBuilder.toString());
        	super.refreshContent(e, highlight);
        }
        
    }

    @Override
    public MPPointF getOffset() {
    	container.setBackgroundResource(R.drawable.c);
    	// Centres the marker over the point: a width of 200 gives x -100, and the full height
    	// lifts it above.
    	return new MPPointF(-(getWidth() / 2), -getHeight());
    }
    
    public MPPointF getOffsetAtLeft(float xpos, float ypos) {
    	container.setBackgroundResource(R.drawable.l);
        return new MPPointF(-getWidth()/10, -getHeight());
    }
    
    public MPPointF getOffsetAtRight(float xpos, float ypos) {
    	container.setBackgroundResource(R.drawable.r);
        // Shifts the marker mostly left and raises it an extra third: width 200 gives x -180,
        // height 90 gives y -120.
        return new MPPointF(-getMeasuredWidth()+getMeasuredWidth()/10, -getHeight()-getHeight()/3);
    }
}
