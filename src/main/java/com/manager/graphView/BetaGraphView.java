/*
 * Supplies the vertex count, keys and labels that the base beta graph asks for, taking them from
 * the attached `FytBeta` data source when one is set. With no data source it falls back to fixed
 * six-entry key arrays, chosen by `productType` (11 or anything else). A label is found by
 * matching an item's name against `fieldKeys`, ignoring case, and returning the entry at the same
 * position in the value array for the current product type. The graph scale is fixed at a base of
 * 1 and a maximum of 2, whatever the data.
 */
package com.manager.graphView;

import android.content.Context;
import android.util.AttributeSet;

import com.manager.lib.general.Data.graph.FytBeta;

public class BetaGraphView extends com.manager.lib.general.widget.graph.BetaGraphView{
	/**
	 * The fallback arrays have six entries each, so with no data source the vertex count is 6 for
	 * either product type.
	 */
	private String[] emptyNames11 = new String[]{"","","","","",""};
	private String[] labelsType11 = new String[]{"bldgarea","","","floor","bheight","face"};
	private String[] emptyNamesOther = new String[]{"","","","","",""};
	private String[] labelsOther = new String[]{"bldgarea","intdeco","buildyear","floor","bheight","face"};
	private String[] valuesType11 = new String[]{"","","","","","","","","","","",};
	private String[] valuesOther = new String[]{"","","","","","","","","","","",};
	/**
	 * Parallel to `valuesType11` and `valuesOther`, all 11 entries long: the index of the first
	 * key that matches selects the label at that same index.
	 */
	private String[] fieldKeys = new String[]{"bldgarea", "intdeco", "buildyear", "floor", "bheight", "face","","","","stru",""};
	/**
	 * A value of 11 selects the `Type11` arrays; every other value selects the `Other` arrays.
	 */
	int productType = 11;
	
	public BetaGraphView(Context context) {
		super(context);
		
		setDescriptionTextColor(0xff333333);
	}

	public BetaGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setDescriptionTextColor(0xff333333);
	}

	public BetaGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setDescriptionTextColor(0xff333333);
	}
	
	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	@Override
	public int getVertexCount() {
		FytBeta beta = (FytBeta)this.getDataSource();
		
		if (null != beta) {
			return beta.size();
		}
		else {
			return productType==11 ? emptyNames11.length : emptyNamesOther.length;
		}
	}

	@Override
	public String getItemKey(int index) {
		FytBeta beta = (FytBeta)this.getDataSource();
		if (null != beta) {
			// With data present, the key is the item's own name and `productType` is ignored, so
			// `index` must be below `beta.size()`.
			return beta.getItemAt(index).name;
		}
		
		if (productType==11) {
			// `index` must be below 6 here, the length of both fallback label arrays.
			return labelsType11[index];
		}
		else {
			return labelsOther[index];
		}
	}

	@Override
	public String getItemLabel(int index) {
		FytBeta beta = (FytBeta)this.getDataSource();
		
		if (null != beta) {
			String valueFieldName = beta.getItemAt(index).name;
			
			// Scans in order and returns on the first case-insensitive match, so a key listed more
			// than once resolves to its earliest position.
			for(int i = 0; i < fieldKeys.length; i++) {
				if (fieldKeys[i].equalsIgnoreCase(valueFieldName)) {
					if (productType==11) {
						return valuesType11[i];
					}
					else {
						return valuesOther[i];
					}
				}
			}
		}
			
		// Reached when there is no data source or no key matches the item name.
		return "";
	}

	/**
	 * The base value and maximum are constants, so the graph's range never depends on the data.
	 */
	@Override
	public float getBaseValue() {
		return 1;
	}

	@Override
	public float getMaxValue() {
		return 2;
	}
}
