package com.lib.entity;

import java.io.Serializable;

/**
 * 户型报价：户型、价格、涨跌幅和单位。
 */
public class LayoutQuoteEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String room;
	private double price;
	private double ratio;
	private String step;
	private String unit;
	private String areaUnit;

	public void setRoom(String room) {
		this.room = room;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setAreaUnit(String areaUnit) {
		this.areaUnit = areaUnit;
	}
}
