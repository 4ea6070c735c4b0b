package com.lib.entity;

import java.io.Serializable;

/**
 * 服务网点：类别、所属银行、地址和坐标。
 */
public class CategoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String categoryCode;
	private String categoryName;
	private String bankType;
	private String bankName;
	private String address;
	private String categoryType;
	private String lon;
	private String lat;

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
}
