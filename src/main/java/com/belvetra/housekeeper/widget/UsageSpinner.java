/*
 * A spinner with three fixed entries that converts between a position and a property code: 11 for
 * position 0, 22 for position 1 and 21 for position 2.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 物业用途
 */
public class UsageSpinner extends Spinner {

	public UsageSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}
	
	public UsageSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}
	
	private void initData( Context context ) {
		String []itemStrings = { "住宅", "商铺", "办公" };
		setTexts(itemStrings);
	}
	
	public void setSelectionByPropCode( int code ) {
		int number = 0 ;
		// Any code other than 11, 22 or 21 selects position 0, so 99 picks the first entry.
		switch( code ) {
		case 11: number = 0 ; break ;
		case 22: number = 1 ; break ;
		case 21: number = 2 ; break ;
		}
		setSelection( number );
	} // - setSelectionByPropCode
	
	public int getPropCodeBySelection( int selection ) {
		// Positions outside 0 to 2 return -1.
		int code = -1 ;
		switch( selection ) {
		case 0: code = 11 ; break ; // 住宅
		case 1: code = 22 ; break ; // 商铺
		case 2: code = 21 ; break ; // 办公
		}
		
		return code ;
	} // - getPropCodeBySelection
	
	
}
