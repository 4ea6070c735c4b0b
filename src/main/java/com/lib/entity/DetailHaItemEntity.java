package com.lib.entity;

import java.io.Serializable;

/**
 * 小区详情的一项：名称和值，或一张照片。
 */
public class DetailHaItemEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mName;
	private String mValue;
	private String mItem_large;
	private String mPhototime;

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String mValue) {
		this.mValue = mValue;
	}

	public void setmItem_large(String mItem_large) {
		this.mItem_large = mItem_large;
	}

	public void setmPhototime(String mPhototime) {
		this.mPhototime = mPhototime;
	}
}
