/*
 * Wraps one HashMap of TrendInfoItem keyed by string; it stays null until setInfos, and getInfos
 * returns that map itself.
 */
package cn.ixrelia.creprice.entity;

import java.io.Serializable;
import java.util.HashMap;

public class TrendResult implements Serializable {

	private HashMap<String, TrendInfoItem> infos;

	public TrendResult() {

	}

	public HashMap<String, TrendInfoItem> getInfos() {
		return infos;
	}

	public void setInfos(HashMap<String, TrendInfoItem> infos) {
		this.infos = infos;
	}
}
