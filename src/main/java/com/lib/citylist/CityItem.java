package com.lib.citylist;

import java.io.Serializable;

/**
 * 城市列表的一行：城市名、城市代码和所在分组（拼音首字母或省名）。
 */
public class CityItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String code;
	private String section;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}
}
