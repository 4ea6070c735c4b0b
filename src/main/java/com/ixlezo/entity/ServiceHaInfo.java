package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 用户服务的小区
 */
public class ServiceHaInfo implements Serializable {
	private String haCode;
	private String haName;
	private String distCode;
	private String distName;
	private String address;
	private String begintime;
	private String endtime;
	private String salePrice;
	private String saleRange;
	private String rentPrice;
	private String rentRange;

	public void setHaCode(String haCode) {
		this.haCode = haCode;
	}

	public void setHaName(String haName) {
		this.haName = haName;
	}

	public void setDistCode(String distCode) {
		this.distCode = distCode;
	}

	public void setDistName(String distName) {
		this.distName = distName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public void setSaleRange(String saleRange) {
		this.saleRange = saleRange;
	}

	public void setRentPrice(String rentPrice) {
		this.rentPrice = rentPrice;
	}

	public void setRentRange(String rentRange) {
		this.rentRange = rentRange;
	}
}
