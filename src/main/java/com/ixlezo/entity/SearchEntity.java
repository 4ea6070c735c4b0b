/*
 * A serializable search reply holding a status text, a data text and a list of SearchHaEntity
 * results.
 */
package com.ixlezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchEntity implements Serializable {

	private static final long serialVersionUID = 829703192859776342L;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	// {"status":"1","message":"测试数据"}
	private String status;

	public ArrayList<SearchHaEntity> getList() {
		return list;
	}

	public void setList(ArrayList<SearchHaEntity> list) {
		this.list = list;
	}

	/**
	 * Null until setList is called. getList returns the stored list itself, so changes a caller
	 * makes to it are visible here.
	 */
	private ArrayList<SearchHaEntity> list;
	private String dataInfo;

	public void setDataInfo(String dataInfo) {
		this.dataInfo = dataInfo;
	}

	public String getDataInfo() {
		return dataInfo;
	}
}
