package com.lib.entity;

import java.io.Serializable;

/**
 * 房源的一张图片：所属房源的 id 和图片路径。
 */
public class PictureInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String houseId;
	public String path;

	public PictureInfo(String houseId) {
		this.houseId = houseId;
	}
}
