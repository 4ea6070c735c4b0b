/*
 * A spinner of industries whose row 0 is a prompt and whose rows 1..n are the DataType.HangYeStr
 * entries in order. Because of that prompt row, row p maps to array index p-1 in both getHangYeAt
 * and setCurrentSel. In the layout editor preview the view is hidden.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lib.data.DataType;

/**\brief 行业
 * 
 */
public class HangYeSpanner extends Spinner {

	public  HangYeSpanner(Context context) {
		super(context);
		if(isInEditMode()) {
			setVisibility(View.GONE);
		}
		setupAdapter(context);
	}
	
	public HangYeSpanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(isInEditMode()) {
			setVisibility(View.GONE);
		}
		setupAdapter(context);
	}
	
	public HangYeSpanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(isInEditMode()) {
			setVisibility(View.GONE);
		}
		setupAdapter(context);
	}
	
	protected void setupAdapter(Context context) {
		// One extra slot for the prompt row; for example, 10 entries give 11 rows.
		String[] texts2 = new String[DataType.HangYeStr.length+1];
		
		texts2[0] = getPrompt();
		if(texts2[0] == null || texts2[0].length() == 0) {
			texts2[0] = "请选择";
		}
		
		System.arraycopy(DataType.HangYeStr, 0, texts2, 1, DataType.HangYeStr.length);
		
		setTexts(texts2);
	}


	/**
	 * The industry shown at row p: "" for the prompt row, else its HangYeStr entry.
	 */
	public String getHangYeAt(int p) {
		if (p <= 0 || p > DataType.HangYeStr.length)
			return "";
		return DataType.HangYeStr[p - 1];
	}

	public void setDefaultText(String text){
		// Overwrites row 0 of the inherited texts array, which setupAdapter has already filled
		// from the constructor.
		texts[0] = text;
		postInvalidate();
	}

	@Override
	public String getItemText(int p) {
		// The prompt row reports empty text; every other row returns null.
		if(p==0)
		return "";
		
		return null;
	}

	@Override
	public View createDropDownView(int p, View cv, ViewGroup par, String text) {
		
		return null;
	}

	@Override
	public View createItemView(int p, View cv, ViewGroup par, String text) {
		
		return null;
	}

	public void setCurrentSel(DataType.EFace e) {
		
		// A null value selects the prompt row.
		if(e==null)setSelection(0);
		else{
			int s=DataType.getFaceStrArrayIndex(e);
			// Adds 1 to skip the prompt row; for example, array index 2 selects row 3.
			setSelection(s+1);
		}
	}

}
