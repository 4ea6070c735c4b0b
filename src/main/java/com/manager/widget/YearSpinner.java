/*
 * Fills a spinner with a placeholder at position 0, then years from a high value down to a low
 * one, by default from the current year to 1901. Because the order is descending, year y sits at
 * position maxYear - y + 1, and the selection and lookup methods depend on that rule.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

public class YearSpinner extends com.lib.widgets.Spinner {
	private short maxYear = 0;
	private short minYear = 0;
	
	public YearSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// In the layout editor the view is hidden.
		if( isInEditMode() ) {
			this.setVisibility( GONE );
		}

		setupAdapter(context);
	}
	
	public YearSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		if( isInEditMode() ) {
			this.setVisibility( GONE );
		}
		
		setupAdapter(context);
	}

	private void setupAdapter(Context context) {
		final Calendar cal = Calendar.getInstance();
		final int curyear = cal.get(Calendar.YEAR);
		setYearRange(curyear, 1901);
	}
	
	public void setYearRange(int high, int low) {
		// One slot per year plus the placeholder: if high is 10 more than low, 12 entries; a year
		// 3 below high sits at position 4.
		final String[] years = new String[high - low + 2];
		years[0] = "请选择";
		int index = 1;
		for( int i = high; i >= low; i-- ) {
			years[index] = String.format("%d年", i);
			index++;
		}
		
		maxYear = (short)high;
		minYear = (short)low;
		// Goes to the base setTexts directly, because the override below ignores its argument.
		super.setTexts(years);
	}

	@Override
	public void setTexts(String[] texts) {
	}
	
	public int getPositionOfYear(int year) {
		if( year <= 0 ) {
			return 0;
		}
		else if( year >= this.texts.length ) {
			return 0;
		}
		
		// Position follows the descending order after the placeholder.
		return maxYear - year + 1;
	}
	
	public void setSelectionYear(int year) {
		// A year outside minYear to maxYear selects the placeholder at 0.
		setSelection( year <= maxYear && year >= minYear ? (maxYear - year + 1) : 0);
	}

	/**
	 * The year shown at a position; the placeholder at 0 gives 0.
	 */
	public int getYearAt(int position) {
		return position <= 0 ? 0 : maxYear - position + 1;
	}
}
