package com.lib.entity;

import java.io.Serializable;

/**
 * 邀请注册的一条记录：注册时间、用户号和状态。
 */
public class Reg implements Serializable {
	private static final long serialVersionUID = 1L;

	private String regtime;
	private String uid;
	private String status;

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getUid() {
		return uid;
	}

	public String getStatus() {
		return status;
	}
}
