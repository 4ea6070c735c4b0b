/*
 * Holds one period's price statistics for a trend: a period label, averages, counts, total price
 * bounds and unit strings, each set and read through a plain accessor.
 */
package cn.ixrelia.creprice.entity;

import java.io.Serializable;

/**
 * 房价数据项
 */
public class TrendInfoItem implements Serializable {

	/**
	 * As a primitive int, an item never given a range reads 0, which the comment marks as monthly.
	 */
	private int daterange; // 查询的范围标识0 为月报 ，1 为季度，2 为年度
	/**
	 * Kept as text, so any ordering or parsing of periods is left to callers.
	 */
	private String month; // 时间，例如2014-04
	/**
	 * The numeric fields are primitive doubles, so a value never set reads 0.0 and cannot be told
	 * apart from a real zero price.
	 */
	private double price; // 时间段的均价
	private int pricecount; // 单笔出售均价颗数或者挂牌均价的颗数
	private double pricelike; // 综合，按comdegree排序的均价
	private double pricelink; // 挂牌均价
	private double totalmaxprice; // 最高总价
	private double totalminprice; // 最低总价
	private double totalprice; // 该时间段的总价
	private String totalunit; // 总价的单位
	private String unit; // 单位
	private String unitcount; // 单位总量
	/**
	 * Stored as given; nothing here checks that priceMin is no larger than priceMax or that price
	 * lies between them.
	 */
	private double priceMax;  //价格最大值
    private double priceMin;  //价格最小值

	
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
		return price;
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
		return totalprice;
	}

	public void setTotalunit(String totalunit) {
		this.totalunit = totalunit;
	}

	public String getTotalunit() {
		return totalunit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnitcount(String unitcount) {
		this.unitcount = unitcount;
	}

	public String getUnitcount() {
		return unitcount;
	}

}
