/*
 * Fills a spinner with a fixed list of eleven usage names and picks one from a numeric property
 * code. setSelectionByPropCode maps code 11 to position 0, code 22 to 1 and code 21 to 2; any
 * other code selects position 0. measureContent swaps in a list of the first three names.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;

public class UsageSpinner extends com.lib.widgets.Spinner {

	public UsageSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupAdapter(context);
	}

	public UsageSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupAdapter(context);
	}

	private void setupAdapter(Context context) {
		final String [] appTypes = {
			"住宅", "商铺", "办公",		"普通公寓", "酒店式公寓",
			"商住", "旅馆", "车库",		"厂房库房", "车位",
			"其他"
		};
		
		setTexts(appTypes);
	}
	
	public void measureContent() {
		final String [] appTypes = {
			"住宅", "商铺", "办公"
		};
		
		setTexts(appTypes);
	}
	
	
	public void setSelectionByPropCode(int propCode) {
		int index = 0;
		
		switch( propCode ) {
		case 11:
			index = 0;
			break;
		case 21:
			index = 2;
			break;
		case 22:
			index = 1;
			break;
		};
		
		setSelection(index);
	}
}
