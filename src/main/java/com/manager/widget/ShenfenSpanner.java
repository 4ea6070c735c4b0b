/*
 * Fills this package's Spinner with DataType.ShenFenStr, preceded by a prompt entry at position 0.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.data.DataType;

public class ShenfenSpanner extends Spinner {

	public ShenfenSpanner(Context context) {
		super(context);
		setupAdapter(context);
	}
	
	public ShenfenSpanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupAdapter(context);
	}

	public ShenfenSpanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupAdapter(context);
	}

	/**
	 * Runs from every constructor; the prompt is getPrompt() or 请选择 when that is null or empty, so
	 * the list is one longer than ShenFenStr.
	 */
	protected void setupAdapter(Context context) {
		int length = DataType.ShenFenStr.length + 1;
		String [] array = new String[ length ];
		String prompt =  getPrompt();
		array [0] = prompt;
		if (prompt == null || prompt.length()==0) {
			array[0] = "请选择";
		}

		System.arraycopy( DataType.ShenFenStr, 0, array, 1, length - 1);
		
		setTexts( array );
	}

}
