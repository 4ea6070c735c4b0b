package cn.ixrelia.creprice.view;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.ixlezo.entity.MpRemarkEntity;
import com.ixlezo.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class MPLineMarkerView extends MarkerView {

	public enum Type{
		TRENDING,
		TRENDING_TOTAL
	}
	
    private TextView contentView;
    private RelativeLayout container;
    
    private Type type;
    
    public MPLineMarkerView (Context context, int layoutResource,Type type) {
        super(context, layoutResource);
        contentView = (TextView) findViewById(R.id.tvContent);
        container=(RelativeLayout) findViewById(R.id.rl_container);
        this.type = type;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
    	// The entry's getData() decides the text. An MpRemarkEntity lists every data set with a
    	// non-empty getLabel(). Any other non-null value must be a String format taking one rounded
    	// value. Null shows the rounded value alone.
    	Object obj=e.getData();
    	if(obj != null){
    		if(obj instanceof MpRemarkEntity){
    			MpRemarkEntity mRemark =(MpRemarkEntity) obj;
    			
    			List<LineDataSet> mDataList=getChartView().getData().getDataSets();
    			StringBuffer sb=new StringBuffer();
    			List<LineDataSet> listData = new ArrayList<>();
    			for (LineDataSet lineDataSet : mDataList) {
    				if(!Util.isEmpty(lineDataSet.getLabel())){
    					listData.add(lineDataSet);
    				}
    			}
    			for (LineDataSet lineDataSet : listData) {
					
    				// Sets with no entry at e.getX() add no line.
    				if(Util.isListEmpty(lineDataSet.getEntriesForXValue(e.getX())))continue;
    				
    				// getUnit() is a format string taking the set's getLabel() and a rounded value.
    				// Math.round turns 12.5 into 13.
    				String mString=String.format(mRemark.getUnit(), lineDataSet.getLabel(),Math.round(lineDataSet.getEntriesForXValue(e.getX()).get(0).getY()));
    				if(lineDataSet.getLabel().equals("售租比")){
    					// Everything from the first "(" on is cut, so this text must contain "(".
    					mString=mString.substring(0, mString.indexOf("("));
    				}
    				// Lines are joined with \n, with no leading break before the first.
    				if(Util.isEmpty(sb.toString())){
    					sb.append(mString);
    				}else{
    					sb.append("\n" + mString);
    				}
    			}
    			contentView.setText(sb.toString());
    		}else{
    			contentView.setText(String.format((String) e.getData(), Math.round(e.getY())));
    		}
    	}else if(contentView != null){
    		contentView.setText(Math.round(e.getY()) + "");
    	}
        
        Log.d("markerView",e.getX()+"___"+e.getY()+"___"+getChartView().getXAxis().getValueFormatter().getFormattedValue((int) e.getX(), getChartView().getXAxis()));

        // this will perform necessary layouting
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
    	container.setBackgroundResource(R.drawable.c);
    	return new MPPointF(-(getWidth() / 2), -getHeight());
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
