package cn.ixrelia.creprice.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;

import com.github.mikephil.charting.c.d;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.f.e;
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
    public void a(Entry e, d highlight) {
        setVisibility(View.VISIBLE);
        contentBuilder = new StringBuilder();
        // Entries that are neither CandleEntry nor CustomBarEntry make the marker visible with no
        // new text and skip super.a.
        if (e instanceof CandleEntry) {
            final CandleEntry ce = (CandleEntry) e;
        } else if(e instanceof CustomBarEntry) {
        	BarChart barChart=(BarChart) getChartView();
        	barChart.getXAxis().p();
        	
        	com.github.mikephil.charting.data.b set=(com.github.mikephil.charting.data.b) ((com.github.mikephil.charting.data.a) barChart.getData()).a(highlight.f());
        	int position = set.d(e);
        	CustomBarEntry customEntry=((CustomBarEntry)e);
        	// This branch reads no following entry and ends the text with 以上. Every other position
        	// takes its upper bound from the entry at position+1, which must also be a
        	// CustomBarEntry or the cast fails.
        	if(position == set.B()-1){
        		contentBuilder.append(Util.formatAmountString(customEntry.getDescription()));
        		contentBuilder.append(e.l().toString());
        		contentBuilder.append("以上");
        	}else{
        		CustomBarEntry next=(CustomBarEntry) set.d(position+1);
        		String customEntryDescription =Util.formatAmountString(customEntry.getDescription());
        		// An empty formatted lower bound is shown as "0", so that range starts at 0.
        		contentBuilder.append(TextUtils.isEmpty(customEntryDescription)? "0" : customEntryDescription);
        		contentBuilder.append("-");
        		contentBuilder.append(Util.formatAmountString(next.getDescription()));
        		contentBuilder.append(e.l().toString());
        	}
        	contentBuilder.append("\n").append("占比").append(e.d()).append("%");
        	contentView.setText(contentBuilder.toString());
        	super.a(e, highlight);
        }
        
    }

    @Override
    public e getOffset() {
    	container.setBackgroundResource(R.drawable.c);
    	// Centred over the point: a 200px-wide marker shifts left 100 and up its full height. Each
    	// offset method also sets the container background.
    	return new e(-(getWidth() / 2), -getHeight());
    }
    
    @Override
    public e a(float xpos, float ypos) {
    	container.setBackgroundResource(R.drawable.l);
        return new e(-getWidth()/10, -getHeight());
    }
    
    @Override
    public e b(float xpos, float ypos) {
    	container.setBackgroundResource(R.drawable.r);
        // Integer division: 200 wide and 90 high give (-180, -120).
        return new e(-getMeasuredWidth()+getMeasuredWidth()/10, -getHeight()-getHeight()/3);
    }
}
