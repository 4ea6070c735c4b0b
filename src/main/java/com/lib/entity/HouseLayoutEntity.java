package com.lib.entity;

import java.io.Serializable;

/**
 * 小区的一种户型：室厅厨卫、面积和各尺寸的户型图。
 */
public class HouseLayoutEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int lr;
	private int br;
	private int cr;
	private int ba;
	private float bldgarea;
	private String imageUrlLarge;
	private String imageUrlMiddle;
	private String imageUrlBig;
	private String imageUrlSmall;
	private String imageUrlSizeable;

	public void setLr(int lr) {
		this.lr = lr;
	}

	public void setBr(int br) {
		this.br = br;
	}

	public void setCr(int cr) {
		this.cr = cr;
	}

	public void setBa(int ba) {
		this.ba = ba;
	}

	public void setBldgarea(float bldgarea) {
		this.bldgarea = bldgarea;
	}

	public void setImageUrlLarge(String imageUrlLarge) {
		this.imageUrlLarge = imageUrlLarge;
	}

	public void setImageUrlMiddle(String imageUrlMiddle) {
		this.imageUrlMiddle = imageUrlMiddle;
	}

	public void setImageUrlBig(String imageUrlBig) {
		this.imageUrlBig = imageUrlBig;
	}

	public void setImageUrlSmall(String imageUrlSmall) {
		this.imageUrlSmall = imageUrlSmall;
	}

	public void setImageUrlSizeable(String imageUrlSizeable) {
		this.imageUrlSizeable = imageUrlSizeable;
	}
}
