/*
 * Holds a string-keyed map of TrendInfoItem entries and two boolean flags, each stored and
 * returned as given.
 */
package com.ixlezo.entity;

import java.io.Serializable;
import java.util.HashMap;

public class TrendResult implements Serializable{
	private String haCode = null;
	private HashMap<String, TrendInfoItem> infos;
	public HashMap<String, TrendInfoItem> getInfos() {
		// Returns the instance passed to setInfos, so edits made through it change this result; it
		// is null until set.
		return infos;
	}
	public void setInfos(HashMap<String, TrendInfoItem> infos) {
		this.infos = infos;
	}

	private boolean isAllow;
	private boolean isBuy;

	public boolean isAllow() {
		return isAllow;
	}

	public void setAllow(boolean isAllow) {
		this.isAllow = isAllow;
	}

	public boolean isBuy() {
		return isBuy;
	}

	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}
}
