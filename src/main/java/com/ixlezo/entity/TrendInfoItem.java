/*
 * Holds one entry of price-trend figures as a serializable bean of getters and setters. Four
 * getters (price, total price, unit and total unit) return a primary field but fall back to a
 * second field when the primary is zero or below, or is flagged by Util.isBlankValue. Callers
 * therefore get a value from whichever of the two field sets was filled. The fallback fields keep
 * their own getters, which return them unchanged.
 */
package com.ixlezo.entity;

import cn.ixrelia.creprice.basic.util.Util;

import java.io.Serializable;

public class TrendInfoItem implements Serializable{
	private int daterange;
	private String month;
	private double price;
	private double priceMax;
	private double priceMin;
	private int pricecount;
	private double pricelike;
	private double pricelink;
	private double totalmaxprice;
	private double totalminprice;
	private double totalprice;
	private String totalunit;
	private String unit;
	private String unitcount;
	
	/**
	 * These four fields are the fallbacks read by getPrice, getTotalprice, getUnit and
	 * getTotalunit; a value set here shows through those getters only while the matching primary
	 * field is zero or below, or flagged blank.
	 */
	private double unitPrice;
	private double totalAvgPrice;
	private String unitPriceUnit;
	private String totalPriceUnit;

	public void setDaterange(int daterange) {
		this.daterange = daterange;
	}

	public int getDaterange() {
		return daterange;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getMonth() {
		return month;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPrice() {
		// Any price of zero or below yields unitPrice, including the default 0 when setPrice was
		// never called: price 0 with unitPrice 8500 returns 8500, price -1 also returns 8500, and
		// price 9000 returns 9000.
		return price > 0 ? price : unitPrice;
	}

	public void setPricecount(int pricecount) {
		this.pricecount = pricecount;
	}

	public int getPricecount() {
		return pricecount;
	}

	public void setPricelike(double pricelike) {
		this.pricelike = pricelike;
	}

	public double getPricelike() {
		return pricelike;
	}

	public void setPricelink(double pricelink) {
		this.pricelink = pricelink;
	}

	public double getPricelink() {
		return pricelink;
	}

	public void setTotalmaxprice(double totalmaxprice) {
		this.totalmaxprice = totalmaxprice;
	}

	public double getTotalmaxprice() {
		return totalmaxprice;
	}

	public void setTotalminprice(double totalminprice) {
		this.totalminprice = totalminprice;
	}

	public double getTotalminprice() {
		return totalminprice;
	}

	public void setTotalprice(double totalprice) {
		this.totalprice = totalprice;
	}

	public double getTotalprice() {
		// Same rule with totalAvgPrice as the fallback: totalprice 0 and totalAvgPrice 320.5 give
		// 320.5, and when both are 0 the result is 0.
		return totalprice > 0 ? totalprice : totalAvgPrice;
	}

	public void setTotalunit(String totalunit) {
		this.totalunit = totalunit;
	}

	/**
	 * When Util.isBlankValue flags totalunit, totalPriceUnit is returned even if it is null.
	 */
	public String getTotalunit() {
		return Util.isBlankValue(totalunit) ? totalPriceUnit : totalunit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		// A unit flagged by Util.isBlankValue yields unitPriceUnit, which may itself be null.
		return Util.isBlankValue(unit) ? unitPriceUnit : unit;
	}

	public void setUnitcount(String unitcount) {
		this.unitcount = unitcount;
	}

	public String getUnitcount() {
		return unitcount;
	}

	public double getPriceMax() {
		return priceMax;
	}

	public void setPriceMax(double priceMax) {
		this.priceMax = priceMax;
	}

	public double getPriceMin() {
		return priceMin;
	}

	public void setPriceMin(double priceMin) {
		this.priceMin = priceMin;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getUnitPriceUnit() {
		return unitPriceUnit;
	}

	public void setUnitPriceUnit(String unitPriceUnit) {
		this.unitPriceUnit = unitPriceUnit;
	}

	public double getTotalAvgPrice() {
		return totalAvgPrice;
	}

	public void setTotalAvgPrice(double totalAvgPrice) {
		this.totalAvgPrice = totalAvgPrice;
	}

	public String getTotalPriceUnit() {
		return totalPriceUnit;
	}

	public void setTotalPriceUnit(String totalPriceUnit) {
		this.totalPriceUnit = totalPriceUnit;
	}

	private int payBack;

	public int getPayBack() {
		return payBack;
	}

	public void setPayBack(int payBack) {
		this.payBack = payBack;
	}
}
