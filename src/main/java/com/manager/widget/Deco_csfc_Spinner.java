/*
 * Shows decoration choices from DataType.DecoStr_csfc behind a leading prompt entry and converts
 * between spinner positions and EDecoration values, with null standing for the prompt. Every
 * constructor fills the list, and in the layout editor the view is hidden.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lib.data.DataType;

public class Deco_csfc_Spinner extends com.lib.widgets.Spinner {

	public Deco_csfc_Spinner(Context context){
		super(context);
		if(isInEditMode()){
			setVisibility(View.GONE);
		}
		setupAdapter(context);
	}
	
	public Deco_csfc_Spinner(Context context, AttributeSet attrs){
		super(context, attrs);
		if(isInEditMode()){
			setVisibility(View.GONE);
		}
		setupAdapter(context);
	}
	
	public Deco_csfc_Spinner(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		if(isInEditMode()){
			setVisibility(View.GONE);
		}
		setupAdapter(context);
	}
	
	/**
	 * When no prompt is set, the first entry falls back to a fixed label. The table is copied
	 * after it, so the list is one entry longer than the table.
	 */
	protected void setupAdapter(Context context){
		final int length = DataType.DecoStr_csfc.length;
		String[] arr = new String[length + 1];
		arr[0] = getPrompt();
		if(arr[0] == null || arr[0].length() == 0){
			arr[0] = "无";
		}
		System.arraycopy(DataType.DecoStr_csfc, 0, arr, 1, length);
		setTexts(arr);
	}

	public void setSelectedItem(DataType.EDecoration deco){
		if(deco == null){
			setSelection(0);
		} else {
			int index = DataType.getDecoStrArrayIndex(deco) + 1;
			setSelection(index);
		}
	}
	
	/**
	 * Reverses setSelectedItem: position 0 gives null, and position n looks up index n - 1 through
	 * DataType.getDecoByStrArrayIndex.
	 */
	public DataType.EDecoration getCurrentSel(){
		int sel = getSelectedItemPosition();
		if(sel == 0){
			return null;
		} else {
			return DataType.getDecoByStrArrayIndex(sel - 1);
		}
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
