/*
 * Fills a spinner with the trade-type names from DataType.TradeTypeStr, done once in each
 * constructor. The names are copied into a new array first, so setTexts receives a separate array
 * rather than the shared static one.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.data.DataType;

public class TradeTypeSpinner extends com.lib.widgets.Spinner 
{
	public TradeTypeSpinner(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupAdapter(context);
	}

	public TradeTypeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupAdapter(context);
	}

	public TradeTypeSpinner(Context context) {
		super(context);
		setupAdapter(context);
	}

	protected void setupAdapter(Context context) {
		final String [] appTypes = new String[ DataType.TradeTypeStr.length ];
		System.arraycopy(DataType.TradeTypeStr, 0, appTypes, 0, appTypes.length);
		setTexts(appTypes);
	}
}
