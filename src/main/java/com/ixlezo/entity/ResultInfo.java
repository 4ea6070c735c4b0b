/*
 * A serializable holder for a generic server reply. It has success, status and message texts, two
 * codes, a data text and a return id. It stores the values as given and interprets none of them.
 */
package com.ixlezo.entity;

import java.io.Serializable;

public class ResultInfo implements Serializable {

	/**
	 * This is the same value SearchEntity uses. Each class checks its own id separately when it is
	 * deserialized.
	 */
	private static final long serialVersionUID = 829703192859776342L;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getSuitcode() {
		return suitcode;
	}

	public void setSuitcode(String suitcode) {
		this.suitcode = suitcode;
	}

	public String getZxcode() {
		return zxcode;
	}

	public void setZxcode(String zxcode) {
		this.zxcode = zxcode;
	}

	private String success;
	private String suitcode;
	// zxcode=0
	private String zxcode;
	// {"status":"1","message":"测试数据"}
	private String message;
	/**
	 * Starts null. setReturnid and getReturnid are its only accessors.
	 */
	private String returnid;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private String status;

	public String getDataInfo() {
		return dataInfo;
	}

	public void setDataInfo(String dataInfo) {
		this.dataInfo = dataInfo;
	}

	/**
	 * The data is kept as unparsed text. Nothing in this class decodes it.
	 */
	private String dataInfo;

	public void setReturnid(String returnid) {
		this.returnid = returnid;
	}

	public String getReturnid() {
		return returnid;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
