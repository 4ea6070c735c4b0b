/*
 * Offers building types in a spinner whose position 0 is a prompt and whose later positions map,
 * one less, into one of two DataType string tables. useCountData records which table was loaded
 * last, so getBuildingTypeAt converts with the matching lookup.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.data.DataType;

public class BuildingTypeSpinner extends com.lib.widgets.Spinner {

	/**
	 * True after loadBuildingTypeCounts and false after setupAdapter, which every constructor
	 * calls.
	 */
	private boolean useCountData = false;
	
	public BuildingTypeSpinner(Context context) {
		super(context);
		setupAdapter(context);
	}
	
	public BuildingTypeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupAdapter(context);
	}
	
	public BuildingTypeSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupAdapter(context);
	}
	
	public void setupAdapter(Context context){
		useCountData = false;
		final int length = DataType.builddingTypeStr.length;
		String[] arr = new String[length + 1];
		arr[0] = getPrompt();
		if(arr[0] == null || arr[0].length() == 0){
			arr[0] = "请选择建筑类型";
		}
		System.arraycopy(DataType.builddingTypeStr, 0, arr, 1, length);
		setTexts(arr);
	}
	
	public void loadBuildingTypeCounts(Context context){
		useCountData = true;
		final int length = DataType.builddingTypeStrbieshu.length;
		String[] arr = new String[length + 1];
		arr[0] = getPrompt();
		if(arr[0] == null || arr[0].length() == 0){
			arr[0] = "请选择建筑类型";
		}
		System.arraycopy(DataType.builddingTypeStrbieshu, 0, arr, 1, length);
		setTexts(arr);
	}
	
	public DataType.EBuildingType getBuildingTypeAt(int position){
		// Position 0 is the prompt, so it maps to null; position 3 looks up index 2 in the table
		// loaded last.
		if(position == 0){
			return null;
		}
		if(useCountData){
			return DataType.getBuildingTypeByStrIndexbieshu(position - 1);
		} else {
			return DataType.getBuildingTypeByStrIndex(position - 1);
		}
	}

}
