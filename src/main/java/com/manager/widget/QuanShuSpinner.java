/*
 * Lists DataType.QuanShuStr after a prompt entry and turns the selected position into a numeric
 * code: position 0 gives 0, positions 1 to 7 give 11 to 17, and 8 to 16 give 21 to 29. The item
 * and drop-down view overrides return null, and getItemText returns an empty string for the prompt
 * slot and null for every other position.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lib.data.DataType;

public class QuanShuSpinner extends com.lib.widgets.Spinner{

	public QuanShuSpinner(Context context) {
		super(context);
		if (isInEditMode()) {
			setVisibility(GONE);
		}
		setupAdapter(context);
	}
	
	public QuanShuSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			setVisibility(GONE);
		}
		setupAdapter(context);
	}

	public QuanShuSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		if (isInEditMode()) {
			setVisibility(GONE);
		}
		setupAdapter(context);
	}

	/**
	 * Runs from every constructor; position 0 holds getPrompt() or 无 when that is null or empty,
	 * and the array's strings start at 1.
	 */
	protected void setupAdapter(Context context) {
		int length = DataType.QuanShuStr.length + 1;
		String [] array = new String[ length ];
		String prompt =  getPrompt();
		array [0] = prompt;
		if (prompt == null || prompt.length()==0) {
			array[0] = "无";
		}

		System.arraycopy( DataType.QuanShuStr, 0, array, 1, length - 1);
		
		setTexts( array );
	}

	/**
	 * Codes jump from 17 to 21 between positions 7 and 8; e.g. position 9 gives 22, and any
	 * position past 16 gives 0.
	 */
	public int getCurrentSel(){
		int pos = getSelectedItemPosition();
		if (pos == 0) {
			return 0;
		}
		
		int result = 0;
		switch (pos) {
		case 1:
			result = 11;
			break;
		case 2:
			result = 12;
			break;
		case 3:
			result = 13;
			break;
		case 4:
			result = 14;
			break;
		case 5:
			result = 15;
			break;
		case 6:
			result = 16;
			break;
		case 7:
			result = 17;
			break;
		case 8:
			result = 21;
			break;
		case 9:
			result = 22;
			break;
		case 10:
			result = 23;
			break;
		case 11:
			result = 24;
			break;
		case 12:
			result = 25;
			break;
		case 13:
			result = 26;
			break;
		case 14:
			result = 27;
			break;
		case 15:
			result = 28;
			break;
		case 16:
			result = 29;
			break;
		default:
			break;
		}
		
		return result;
	}

	@Override
	public View createItemView(int position, View convertView, ViewGroup parent, String text) {
		return null;
	}

	@Override
	public String getItemText(int position) {
		// Position 0, the prompt slot, yields an empty string.
		if (position == 0) {
			return "";
		}
		return null;
	}

	@Override
	public View createDropDownView(int position, View convertView, ViewGroup parent, String text) {
		return null;
	}
}
