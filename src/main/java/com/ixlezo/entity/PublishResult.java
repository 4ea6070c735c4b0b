/*
 * A serializable result of a publish step, holding a sale-or-lease kind, a deal code and a flag
 * for whether verification is needed. Three constructors allow a full setup, a kind-only setup or
 * an empty one.
 */
package com.ixlezo.entity;

import java.io.Serializable;

public class PublishResult implements Serializable{
	private String saleOrLease;
	private String dealCode;
	private boolean needVerify;
	
	public PublishResult(String saleOrLease, String dealCode,
			boolean needVerify) {
		super();
		this.saleOrLease = saleOrLease;
		this.dealCode = dealCode;
		this.needVerify = needVerify;
	}
	
	
	/**
	 * dealCode stays null and needVerify stays false until they are set.
	 */
	public PublishResult(String saleOrLease) {
		this.saleOrLease = saleOrLease;
	}


	/**
	 * Every field starts at its default: null for the text fields and false for needVerify.
	 */
	public PublishResult() {
	}


	public String getSaleOrLease() {
		return saleOrLease;
	}
	public void setSaleOrLease(String saleOrLease) {
		this.saleOrLease = saleOrLease;
	}
	public String getDealCode() {
		return dealCode;
	}
	public void setDealCode(String dealCode) {
		this.dealCode = dealCode;
	}
	public boolean isNeedVerify() {
		return needVerify;
	}
	public void setNeedVerify(boolean needVerify) {
		this.needVerify = needVerify;
	}
	
	
}
