/*
 * Serializable holder that pairs a list of AroundItem entries with an isBuy flag; the list is null
 * and the flag false until their setters run.
 */
package com.ixlezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AroundInfo implements Serializable {
	
	private static final long serialVersionUID = 6020593151086171831L;
	
	private ArrayList<AroundItem> aroundItems;

	public ArrayList<AroundItem> getAroundItems() {
		return aroundItems;
	}

	public void setAroundItems(ArrayList<AroundItem> aroundItems) {
		this.aroundItems = aroundItems;
	}

	private boolean isBuy;

	public boolean isBuy() {
		return isBuy;
	}

	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}
}
