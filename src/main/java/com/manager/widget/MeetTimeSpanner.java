/*
 * A spinner of viewing times whose row 0 is a prompt and whose rows 1..n are the DataType.MeetStr
 * entries in order. Row p maps to array index p-1 for the DataType lookups in getMeetingTime and
 * getTimeCodeAt.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.data.DataType;

/**\brief 看房时间
 * 
 */
public class MeetTimeSpanner extends com.lib.widgets.Spinner {

	public MeetTimeSpanner(Context context) {
		super(context);
		setupAdapter(context);
	}
	
	public MeetTimeSpanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupAdapter(context);
	}
	
	public MeetTimeSpanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupAdapter(context);
	}
	
	protected void setupAdapter(Context context) {
		// One extra slot for the prompt row.
		String[] texts2 = new String[DataType.MeetStr.length+1];
		
		texts2[0] = getPrompt();
		if(texts2[0] == null || texts2[0].length() == 0) {
			texts2[0] = "请选择";
		}
		
		System.arraycopy(DataType.MeetStr, 0, texts2, 1, DataType.MeetStr.length);
		
		setTexts(texts2);
	}

	public DataType.EMeetTime getMeetingTime(int pos) {
		// The prompt row yields null, so callers can tell that no time was chosen.
		if(pos==0)
		return null;
		else 
			return DataType.getMeetingTimeByStrArrIndex(pos-1);
	}

	/**
	 * The meeting-time code of a row; the prompt row gives -1.
	 */
	public int getTimeCodeAt(int pos) {
		return DataType.getMeetingTimeCode(getMeetingTime(pos));
	}
}
