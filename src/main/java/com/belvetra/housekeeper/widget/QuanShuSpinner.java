/*
 * A spinner whose first entry is the prompt, or a fallback label, followed by every string in
 * DataType.QuanShuStr, and getCurrentSel turns the selected position into a numeric code. In the
 * layout editor the view is hidden.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lib.data.DataType;

/**
 * 产权类型
 */
public class QuanShuSpinner extends Spinner {
	
	public QuanShuSpinner(Context context) {
		super(context);
		// Hidden in edit mode, so the layout preview shows no spinner.
		if (isInEditMode()) {
			setVisibility(View.GONE);
		}
		init(context);
	}

	public QuanShuSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			setVisibility(View.GONE);
		}
		init(context);
	}
	
	public QuanShuSpinner(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		if (isInEditMode()){
			setVisibility(View.GONE);
		}
		init(context);
	}
	
	protected void init(Context context) {
		int len = DataType.QuanShuStr.length;
		String [] texts = new String[len+1];
		// Position 0 holds the prompt, so position n shows QuanShuStr[n-1].
		texts[0] = getPrompt();
		if (texts[0] == null || texts[0].length() == 0) {
			texts[0] = "无";
		}
		System.arraycopy(DataType.QuanShuStr, 0, texts, 1, len);
		setTexts(texts);
	}
	
	public int getCurrentSel() {
		// Positions 1 to 7 give codes 11 to 17 and positions 8 to 16 give 21 to 29, so position 8
		// returns 21; position 0 and any position past 16 return 0.
		int index = getSelectedItemPosition();
		int code = 0;
		switch (index) {
		case 0: code = 0; break;
		case 1: code = 11; break;
		case 2: code = 12; break;
		case 3: code = 13; break;
		case 4: code = 14; break;
		case 5: code = 15; break;
		case 6: code = 16; break;
		case 7: code = 17; break;
		case 8: code = 21; break;
		case 9: code = 22; break;
		case 10: code = 23; break;
		case 11: code = 24; break;
		case 12: code = 25; break;
		case 13: code = 26; break;
		case 14: code = 27; break;
		case 15: code = 28; break;
		case 16: code = 29; break;
		}
		return code;
	}
	
	public String onGetViewText(int position) {
		return position == 0 ? "" : null;
	}

	public View OnGetDropdownView(int position, View convertView,
			ViewGroup parent, String text) {
		return null;
	}

	public View OnGetView(int position, View convertView,
			ViewGroup parent, String text) {
		return null;
	}
}
