/*
 * Supplies vertex count, keys, labels and a fixed value range (base 1, max 2) to the library
 * BetaGraphView. With a FytBeta data source, the count and keys come from its items, and labels
 * are found by matching each item name in alltag. Without a source, a six-entry tag array chosen
 * by productType gives count and keys, and labels are empty. Every override logs its call through
 * LC.
 */
package com.belvetra.housekeeper.graphView;

import android.content.Context;
import android.util.AttributeSet;

import com.manager.lib.general.Data.graph.FytBeta;
import com.lib.util.LC;

public class BetaGraphView extends com.manager.lib.general.widget.graph.BetaGraphView {

	/**
	 * Each desc array is index-aligned with its tag array.
	 */
	private String[] descTexts = { "面积", "室", "厅", "楼层", "楼高", "朝向" };
	private String[] tagTexts = { "bldgarea", "br", "lr", "floor", "bheight", "face" };
	private String[] descTexts_2 = { "面积", "装修", "建筑年代", "楼层", "楼高", "朝向" };
	private String[] tagTexts_2 = { "bldgarea", "intdeco", "buildyear", "floor", "bheight", "face" };
	/**
	 * alldesc, alldesc2 and alltag must keep the same length and order, because getItemLabel uses
	 * an index found in alltag to read both label arrays.
	 */
	private String[] alldesc = { "面积", "装修", "建筑年代", "楼层", "楼高", "朝向", "室", "厅", "建筑类型", "室内结构", "环境因素" };
	private String[] alldesc2 = { "面积", "装修", "建筑年代", "楼层", "楼高", "朝向", "间", "厅", "建筑类型", "室内结构", "环境因素" };
	private String[] alltag = { "bldgarea", "intdeco", "buildyear", "floor", "bheight", "face", "br", "lr", "bdgt", "stru", "hjys" };
	
	public BetaGraphView(Context context) {
		super(context);
		LC.i("BetaGraphView:1");
		// ARGB value: fully opaque dark grey.
		setDescriptionTextColor(0xff333333);
	}

	public BetaGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LC.i("BetaGraphView:2");
		setDescriptionTextColor(0xff333333);
	}

	public BetaGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LC.i("BetaGraphView:3");
		setDescriptionTextColor(0xff333333);
	}

	/**
	 * 11 selects the first label and tag sets; any other value selects the _2 sets.
	 */
	int productType = 11;
	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	@Override
	public int getVertexCount() {
		LC.i("BetaGraphView:getVertexCount");
		// The data source must be a FytBeta, or this cast throws ClassCastException.
		FytBeta data = (FytBeta) getDataSource();
		if (data != null) {
			// With a data source the count follows its size; without one, the count
			// follows the chosen tag array.
			return data.size();
		}
		return productType == 11 ? descTexts.length : descTexts_2.length;
	}

	@Override
	public String getItemKey(int index) {
		LC.i("BetaGraphView:getCornerDataName");
		FytBeta data = (FytBeta) getDataSource();
		if (data != null)
			return data.getItemAt(index).name;
		// The index must be below 6 here, or the array read throws.
		return productType == 11 ? tagTexts[index] : tagTexts_2[index];
	}

	@Override
	public String getItemLabel(int index) {
		LC.i("BetaGraphView:getCornerText");
		FytBeta data = (FytBeta) getDataSource();
		if (data != null) {
			// The match ignores case. For example, name "BR" matches alltag[6] and gives "室" for
			// type 11 or "间" otherwise; a name with no match falls through to "".
			String name = data.getItemAt(index).name;
			for (int i = 0; i < alltag.length; i++) {
				if (alltag[i].equalsIgnoreCase(name)){
					return productType == 11 ? alldesc[i] : alldesc2[i];
				}
			}
		}
		return "";
	}

	@Override
	public float getMaxValue() {
		LC.i("BetaGraphView:getMaxValue");
		// Maximum and base are constants that ignore the data.
		return 2;
	}

	@Override
	public float getBaseValue() {
		LC.i("BetaGraphView:getBaseValue");
		return 1;
	}

}
