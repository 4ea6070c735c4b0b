/*
 * A spinner of building structures whose row 0 is a prompt, defaulting to "无", followed by the
 * DataType.JieGouStr entries in order. getCurrentSel turns the selected row into a numeric code
 * rather than returning an array index.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lib.data.DataType;

/**\brief 建筑结构
 * 
 */
public class JieGouSpinner extends com.lib.widgets.Spinner {

	public JieGouSpinner(Context context) {
		super(context);
		if(isInEditMode()) {
			setVisibility(View.GONE);
		}
		setupAdapter(context);
	}
	
	public JieGouSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(isInEditMode()) {
			setVisibility(View.GONE);
		}
		setupAdapter(context);
	}
	
	public JieGouSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(isInEditMode()) {
			setVisibility(View.GONE);
		}
		setupAdapter(context);
	}
	
	protected void setupAdapter(Context context) {
		// One extra slot for the prompt row.
		String[] texts2 = new String[DataType.JieGouStr.length+1];
		
		texts2[0] = getPrompt();
		if(texts2[0] == null || texts2[0].length() == 0) {
			texts2[0] = "无";
		}
		
		System.arraycopy(DataType.JieGouStr, 0, texts2, 1, DataType.JieGouStr.length);
		
		setTexts(texts2);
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

	public int getCurrentSel() {
		// Row 0 gives 0, rows 1 to 8 give 11 to 18, and rows 9 and 10 give 21 and 22. Any other
		// row falls through the switch and gives 99; for example, row 9 gives 21 and row 11 gives
		// 99.
		int index =getSelectedItemPosition();
		int e = 99;
		if(index == 0)return 0;
		
		switch(index)
		{
		
		case 1:
			e = 11;
			break;
		case 2:
			e = 12;
			break;
		case 3:
			e = 13;
			break;
		case 4:
			e = 14;
			break;
		case 5:
			e = 15;
			break;
		case 6:
			e = 16;
			break;
		case 7:
			e = 17;
			break;
		case 8:
			e = 18;
			break;
		case 9:
			e = 21;
			break;
		case 10:
			e = 22;
			break;
		}
		
		
		return e;
	}

}
