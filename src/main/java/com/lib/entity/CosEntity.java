package com.lib.entity;

import java.io.Serializable;

/**
 * 小区的物业公司：编号、名称、标志、说明和电话。
 */
public class CosEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String imageurl;
	private String caption;
	private String phone;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
