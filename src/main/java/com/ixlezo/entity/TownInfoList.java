/*
 * A serializable holder for one month of trading-area rows, together with max and min counts and
 * values kept next to those rows. It stores the values as given and works nothing out from rows.
 */
package com.ixlezo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @描述交易区属性
 */

public class TownInfoList implements Serializable{

	/**
	 * These counts and values are set apart from rows. Changing rows does not update them.
	 */
	private int max367Count;
	private int min367Count;
	private double maxData367Value;
	private double minData367Value;
	private String month;
	/**
	 * Null until setRows is called. The list is kept by reference, so later changes the caller
	 * makes to it are seen here.
	 */
	private List<TownInfoItem> rows;
	
	
	public double getMinData367Value() {
		return minData367Value;
	}

	public void setMinData367Value(double minData367Value) {
		this.minData367Value = minData367Value;
	}

	public double getMaxData367Value() {
		return maxData367Value;
	}

	public void setMaxData367Value(double maxData367Value) {
		this.maxData367Value = maxData367Value;
	}

	public int getMax367Count() {
		return max367Count;
	}

	public void setMax367Count(int max367Count) {
		this.max367Count = max367Count;
	}

	public int getMin367Count() {
		return min367Count;
	}

	public void setMin367Count(int min367Count) {
		this.min367Count = min367Count;
	}

	public String getMonth() {
		return month;
	}
	
	public void setMonth(String month) {
		this.month = month;
	}
	
	public List<TownInfoItem> getRows() {
		return rows;
	}
	
	public void setRows(List<TownInfoItem> rows) {
		this.rows = rows;
	}

}
