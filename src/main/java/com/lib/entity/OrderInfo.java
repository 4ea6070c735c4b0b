package com.lib.entity;

import java.io.Serializable;

/**
 * 一条求购或求租订单。
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String bldgcode;
	private String bldgarea1;
	private String bldgarea2;
	private String br;
	private String orderlr;
	private String contact;
	private String tel;
	private String deal;
	private String distance;
	private String district;
	private String districtName;
	private String expire_time;
	private String face;
	private String floor1;
	private String floor2;
	private String ha;
	private String haname;
	private String indostru;
	private String intdeco;
	private String keywords;
	private String location;
	private String offercls;
	private String price1;
	private String price2;
	private String proptype;
	private String street;
	private String streetname;
	private String updatetime;
	private String urbanid;
	private String x;
	private String y;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBldgcode(String bldgcode) {
		this.bldgcode = bldgcode;
	}

	public void setBldgarea1(String bldgarea1) {
		this.bldgarea1 = bldgarea1;
	}

	public void setBldgarea2(String bldgarea2) {
		this.bldgarea2 = bldgarea2;
	}

	public void setBr(String br) {
		this.br = br;
	}

	public void setOrderlr(String orderlr) {
		this.orderlr = orderlr;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setDeal(String deal) {
		this.deal = deal;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setFloor1(String floor1) {
		this.floor1 = floor1;
	}

	public void setFloor2(String floor2) {
		this.floor2 = floor2;
	}

	public void setHa(String ha) {
		this.ha = ha;
	}

	public void setHaname(String haname) {
		this.haname = haname;
	}

	public void setIndostru(String indostru) {
		this.indostru = indostru;
	}

	public void setIntdeco(String intdeco) {
		this.intdeco = intdeco;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setOffercls(String offercls) {
		this.offercls = offercls;
	}

	public void setPrice1(String price1) {
		this.price1 = price1;
	}

	public void setPrice2(String price2) {
		this.price2 = price2;
	}

	public void setProptype(String proptype) {
		this.proptype = proptype;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetname(String streetname) {
		this.streetname = streetname;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setUrbanid(String urbanid) {
		this.urbanid = urbanid;
	}

	public void setX(String x) {
		this.x = x;
	}

	public void setY(String y) {
		this.y = y;
	}
}
