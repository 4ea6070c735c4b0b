/*
 * Plain holder for six string fields, each stored and returned by a paired accessor with no checks
 * or conversion.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure, and
 * changing the fields changes that ID.
 */
public class Record implements Serializable {
	private String rewardtype;
	private String gettime;
	private String gettype;
	private String totalcs;
	private String validtime;
	private String validcs;

	public String getRewardtype() {
		return rewardtype;
	}

	public void setRewardtype(String rewardtype) {
		this.rewardtype = rewardtype;
	}

	public String getGettime() {
		return gettime;
	}

	public void setGettime(String gettime) {
		this.gettime = gettime;
	}

	public String getGettype() {
		return gettype;
	}

	public void setGettype(String gettype) {
		this.gettype = gettype;
	}

	public String getTotalcs() {
		return totalcs;
	}

	public void setTotalcs(String totalcs) {
		this.totalcs = totalcs;
	}

	public String getValidtime() {
		return validtime;
	}

	public void setValidtime(String validtime) {
		this.validtime = validtime;
	}

	public String getValidcs() {
		return validcs;
	}

	public void setValidcs(String validcs) {
		this.validcs = validcs;
	}
}
