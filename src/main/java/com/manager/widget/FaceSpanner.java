/*
 * Offers facing directions from DataType.FacesStr behind a prompt at position 0 and maps between
 * positions and EFace values, with null meaning the prompt. setDefaultText can replace the prompt
 * label after setup.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lib.data.DataType;

public class FaceSpanner extends com.lib.widgets.Spinner {

	public FaceSpanner(Context context){
		super(context);
		if(isInEditMode()){
			setVisibility(View.GONE);
		}
		setupAdapter(context);
	}
	
	public FaceSpanner(Context context, AttributeSet attrs){
		super(context, attrs);
		if(isInEditMode()){
			setVisibility(View.GONE);
		}
		setupAdapter(context);
	}
	
	public FaceSpanner(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		if(isInEditMode()){
			setVisibility(View.GONE);
		}
		setupAdapter(context);
	}
	
	/**
	 * Falls back to a fixed label when no prompt is set, so position 0 is never null or empty.
	 */
	protected void setupAdapter(Context context){
		final int length = DataType.FacesStr.length;
		String[] arr = new String[length + 1];
		arr[0] = getPrompt();
		if(arr[0] == null || arr[0].length() == 0){
			arr[0] = "请选择朝向";
		}
		System.arraycopy(DataType.FacesStr, 0, arr, 1, length);
		setTexts(arr);
	}
	
	public void setDefaultText(String text){
		// Writes straight into slot 0 of texts, which relies on setupAdapter having built the
		// array; every constructor runs it. postInvalidate then schedules a redraw from any
		// thread.
		texts[0] = text;
		postInvalidate();
	}
	
	public DataType.EFace getFaceAt(int pos){
		if(pos == 0){
			return null;
		} else {
			return DataType.getFaceByIndex(pos - 1);
		}
	}
	
	public void setCurrentSel(DataType.EFace face){
		if(face == null){
			setSelection(0);
		} else {
			// The position is the table index plus one, skipping the prompt.
			int index = DataType.getFaceStrArrayIndex(face) + 1;
			setSelection(index);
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
