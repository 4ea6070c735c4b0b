/*
 * Fills a list spinner with a prompt entry followed by the strings of DataType.Pay_sale_Str;
 * loadRentOptions rebuilds the list the same way from DataType.Pay_rent_Str.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.data.DataType;

public class PaySpinner extends com.lib.widgets.Spinner {

	public PaySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			setVisibility(GONE);
		}
		setupAdapter(context);
	}

	public PaySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			setVisibility(GONE);
		}
		setupAdapter(context);
	}
	
	public void setupAdapter(Context context) {
		// One extra slot holds the prompt at position 0, getPrompt() or 请选择 when that is null or
		// empty; e.g. 3 strings give 4 entries.
		int length = DataType.Pay_sale_Str.length + 1;
		String [] array = new String[ length ];
		String prompt =  getPrompt();
		array [0] = prompt;
		if (prompt == null || prompt.length()==0) {
			array[0] = "请选择";
		}

		System.arraycopy( DataType.Pay_sale_Str, 0, array, 1, length - 1);
		
		setTexts( array );
	}
	
	/**
	 * Replaces the current entries through setTexts, keeping the prompt at position 0.
	 */
	public void loadRentOptions( Context context ){
		int length = DataType.Pay_rent_Str.length + 1;
		String [] array = new String[ length ];
		array [0] = getPrompt();
		if (array[0] == null || array[0].length()==0) {
			array[0] = "请选择";
		}

		System.arraycopy( DataType.Pay_rent_Str, 0, array, 1, length - 1);
		
		setTexts( array );
	}

}
