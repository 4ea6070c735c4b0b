/*
 * Carries a block of market price figures as a serializable bean with plain accessors. Most
 * figures come as a *_mardata value paired with a *_unit string, and the r_month and s_month
 * groups add a *_link string. Everything is text except distance, which is an int, and the two
 * propcount totals, which are doubles. No field is computed from another, so any ratio or
 * percentage must be filled in by whoever builds the object.
 */
package com.lib.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Any field change
 * breaks reading previously serialized instances.
 */
public class PriceSummaryInfo implements Serializable
{
	private String n_price_mardata;//邻近小区均价
	/**
	 * Each unit string is paired with its *_mardata value only by name. The class never combines
	 * the two, so how they are shown together depends on the caller.
	 */
	private String n_price_unit;
	
	
	private String price_mardata;//区域市场总体均价
	private String price_unit;
	
	private String total_mardata;//区域市场均总价
	private String total_unit;
	private String price_like;//对比均价单元
	/**
	 * An int, so an unset distance reads 0, indistinguishable from a real distance of 0. No unit
	 * for it is stored in this class.
	 */
	private int distance;
	private String gps;
	
	private String mardata;// 该小区属性详情结果 市场均价 类比对象均价
	
	//单位租金 r 的同比环比
	private String r_month_mardata;	//市场均价环比val
	/**
	 * Each of the r_month and s_month groups keeps three separate strings: mardata, unit and link.
	 * None is checked against the others, so setting only one leaves the rest null.
	 */
	private String r_month_unit;		//环比unit
	private String r_month_link;		//同比unit
	
	//单位售价 s 的同比环比
	private String s_month_mardata;//val
	private String s_month_unit;
	private String s_month_link;
	
	
	/**
	 * Total, count and value figures stay as text; for example, a count of "1,024" is kept
	 * exactly, so arithmetic requires parsing first.
	 */
	private String monthtotal_mardata;//月租金总额
	private String monthtotal_unit;
	private String propcount_mardata;//房产数量
	private String propcount_unit;
	private String propvalue_mardata;//小区总价
	private String propvalue_unit;
	private String payback;//投资回报率（每年）
	
	
	/**
	 * Free-form status text whose values are not checked against any fixed set.
	 */
	private String status;
	public String getN_price_mardata() {
		return n_price_mardata;
	}
	public void setN_price_mardata(String n_price_mardata) {
		this.n_price_mardata = n_price_mardata;
	}
	public String getN_price_unit() {
		return n_price_unit;
	}
	public void setN_price_unit(String n_price_unit) {
		this.n_price_unit = n_price_unit;
	}
	public String getPrice_mardata() {
		return price_mardata;
	}
	public void setPrice_mardata(String price_mardata) {
		this.price_mardata = price_mardata;
	}
	public String getTotal_mardata() {
		return total_mardata;
	}
	public void setTotal_mardata(String total_mardata) {
		this.total_mardata = total_mardata;
	}
	public String getTotal_unit() {
		return total_unit;
	}
	public void setTotal_unit(String total_unit) {
		this.total_unit = total_unit;
	}
	public String getPrice_unit() {
		return price_unit;
	}
	public void setPrice_unit(String price_unit) {
		this.price_unit = price_unit;
	}
	public String getPrice_like() {
		return price_like;
	}
	public void setPrice_like(String price_like) {
		this.price_like = price_like;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public String getGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
	public String getMonthtotal_mardata() {
		return monthtotal_mardata;
	}
	public void setMonthtotal_mardata(String monthtotal_mardata) {
		this.monthtotal_mardata = monthtotal_mardata;
	}
	public String getMonthtotal_unit() {
		return monthtotal_unit;
	}
	public void setMonthtotal_unit(String monthtotal_unit) {
		this.monthtotal_unit = monthtotal_unit;
	}
	public String getPropcount_mardata() {
		return propcount_mardata;
	}
	public void setPropcount_mardata(String propcount_mardata) {
		this.propcount_mardata = propcount_mardata;
	}
	public String getPropcount_unit() {
		return propcount_unit;
	}
	public void setPropcount_unit(String propcount_unit) {
		this.propcount_unit = propcount_unit;
	}
	public String getPropvalue_mardata() {
		return propvalue_mardata;
	}
	public void setPropvalue_mardata(String propvalue_mardata) {
		this.propvalue_mardata = propvalue_mardata;
	}
	public String getPropvalue_unit() {
		return propvalue_unit;
	}
	public void setPropvalue_unit(String propvalue_unit) {
		this.propvalue_unit = propvalue_unit;
	}
	public String getPayback() {
		return payback;
	}
	public void setPayback(String payback) {
		this.payback = payback;
	}
	
	/**
	 * The rent and sale property counts are doubles rather than Strings, so they default to 0.0. A
	 * count set as 120 reads back as 120.0 if the caller turns it into text with String.valueOf.
	 */
	public double getR_propcount_mardata() {
        return r_propcount_mardata;
    }
    public void setR_propcount_mardata( double r_propcount_mardata ) {
        this.r_propcount_mardata = r_propcount_mardata;
    }
    public String getR_propcount_unit() {
        return r_propcount_unit;
    }
    public void setR_propcount_unit( String r_propcount_unit ) {
        this.r_propcount_unit = r_propcount_unit;
    }
    public double getS_propcount_mardata() {
        return s_propcount_mardata;
    }
    public void setS_propcount_mardata( double s_propcount_mardata ) {
        this.s_propcount_mardata = s_propcount_mardata;
    }
    public String getS_propcount_unit() {
        return s_propcount_unit;
    }
    public void setS_propcount_unit( String s_propcount_unit ) {
        this.s_propcount_unit = s_propcount_unit;
    }
    /**
     * Declared after the accessors that use them. Java resolves fields regardless of position, so
     * moving them changes nothing.
     */
    private double r_propcount_mardata;//全部出租房产总数
	private String r_propcount_unit;//所选状态下出租房数(占总数百分比)
	private double s_propcount_mardata;// 全部出售房产数量
	private String s_propcount_unit;// 所选状态下出售房数(占总数百分比)
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getMardata() {
        return mardata;
    }
    public void setMardata( String mardata ) {
        this.mardata = mardata;
    }
    public String getS_month_mardata() {
        return s_month_mardata;
    }
    public void setS_month_mardata( String s_month_mardata ) {
        this.s_month_mardata = s_month_mardata;
    }
    public String getS_month_unit() {
        return s_month_unit;
    }
    public void setS_month_unit( String s_month_unit ) {
        this.s_month_unit = s_month_unit;
    }
    public String getS_month_link() {
        return s_month_link;
    }
    public void setS_month_link( String s_month_link ) {
        this.s_month_link = s_month_link;
    }
    
    public String getR_month_mardata() {
        return r_month_mardata;
    }
    public void setR_month_mardata( String r_month_mardata ) {
        this.r_month_mardata = r_month_mardata;
    }
    public String getR_month_unit() {
        return r_month_unit;
    }
    public void setR_month_unit( String r_month_unit ) {
        this.r_month_unit = r_month_unit;
    }
    public String getR_month_link() {
        return r_month_link;
    }
    public void setR_month_link( String r_month_link ) {
        this.r_month_link = r_month_link;
    }
}
