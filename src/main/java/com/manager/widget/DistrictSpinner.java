/*
 * Holds district names and a parallel array of codes matched by position, and answers lookups by
 * code, by position or by the current text. Unlike the other spinners here it adds no prompt
 * entry; setData supplies the whole list.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DistrictSpinner extends com.lib.widgets.Spinner {

	private String[] districtCodes = null;
	
	public DistrictSpinner(Context context){
		super(context);
	}
	
	public DistrictSpinner(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public DistrictSpinner(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the names and their codes, position by position, as getData returns them.
	 */
	public void setData(String[] names, String[] codes){
		districtCodes = codes;
		setTexts(names);
	}

	/**
	 * Selects the first position whose code equals the given one. A null code, no codes yet or no
	 * match leave the selection unchanged.
	 */
	public void setSelectionByCode(String code){
		if(code == null || districtCodes == null){
			return;
		}
		final int length = districtCodes.length;
		for(int i = 0; i < length; ++i){
			if(districtCodes[i] != null){
				if(districtCodes[i].equals(code)){
					setSelection(i);
					return;
				}
			}
		}
	}
	
	/**
	 * Returns a name and code pair for that position, or null when either array is missing or the
	 * position falls outside the codes array.
	 */
	public String[] getDistrictNames(int position){
		if(texts == null || districtCodes == null){
			return null;
		}
		final int length = districtCodes.length;
		if(position < 0){
			return null;
		} else if(position >= length){
			return null;
		} else {
			return new String[]{texts[position], districtCodes[position]};
		}
	}
	
	/**
	 * Matches the current text against texts from the start, so when names repeat the earliest
	 * entry's code is returned.
	 */
	public String[] getDistrictInfo(){
		String txt = getCurrentText();
		if(txt == null){
			return null;
		}
		final int length = texts.length;
		for(int i = 0; i < length; ++i){
			if(texts[i].equals(txt)){
				return getDistrictNames(i);
			}
		}
		return null;
	}
	
	public String[][] getData(){
		return new String[][]{texts, districtCodes};
	}

	@Override
	public View createDropDownView(int position, View convertView, ViewGroup parent, String text) {
		return null;
	}

	@Override
	public String getItemText(int position) {
		if(position == 0)
			return "";
		else 
			return null;
	}

	@Override
	public View createItemView(int position, View convertView, ViewGroup parent, String text) {
		return null;
	}
	
}
