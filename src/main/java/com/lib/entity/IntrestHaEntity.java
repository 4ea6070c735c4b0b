package com.lib.entity;

import java.io.Serializable;

/**
 * 关注的小区：城市、小区编码、名称和关注时间。
 */
public class IntrestHaEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cityCode;
	private String haCode;
	private String haName;
	private String createTime;

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getHaCode() {
		return haCode;
	}

	public void setHaCode(String haCode) {
		this.haCode = haCode;
	}

	public void setHaName(String haName) {
		this.haName = haName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
