package com.lib.entity;

import java.io.Serializable;

/**
 * 一个价格区间内的房源数。
 */
public class PriceRangeEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int cout;
	private double max;
	private double min;
	private String unit;

	public void setCout(int cout) {
		this.cout = cout;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
