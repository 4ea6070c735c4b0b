/*
 * Offers three fixed rent labels and converts numeric codes to them: setSelectionByPropCode maps
 * 11, 22 and 21 to positions 0, 1 and 2, and any other code selects 0.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RentSpinner extends com.lib.widgets.Spinner {
	String rentTypes[] = { "整租", "合租", "转租" };
	
	public RentSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupAdapter( context );
	}

	public RentSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupAdapter( context );
	}

	private void setupAdapter(Context context) {
		setTexts( rentTypes );
	}

	@Override
	public String getSelectedItem() { 
		// Reads the label from this class's own array by position rather than from the adapter.
		return rentTypes[getSelectedItemPosition()];
	}

	public void setSelectionByPropCode(int code) {
		int pos = 0;
		switch (code) {
		case 11:
			pos = 0; // 整租
			break;

		case 21:
			pos = 2; // 转租
			break;
		case 22:
			pos = 1; // 合租
			break;

		default:
			break;
		}

		setSelection(pos);
	}
}
