package com.lib.entity;

import java.io.Serializable;

/**
 * 行政区：代码和名称。
 */
public class DistrictInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public DistrictInfo() {
	}

	public DistrictInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
