package com.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 奖励记录列表：状态、说明、总数和各条记录。
 */
public class RecordListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String status;
	private String dataInfo;
	private int num;
	private ArrayList<Record> records;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDataInfo(String dataInfo) {
		this.dataInfo = dataInfo;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setRecords(ArrayList<Record> records) {
		this.records = records;
	}

	public int getNum() {
		return num;
	}

	public ArrayList<Record> getRecords() {
		return records;
	}
}
