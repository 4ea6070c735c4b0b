package com.lib.entity;

import java.io.Serializable;

/**
 * 估价条件：一套房产的位置、面积、户型、楼层、朝向、装修、用途等。未设置的 int 为 0，String 为 null。
 */
public class AssessParam implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private int test_update;//是否测试价
	private int ba;//卫生间数
	private int strucode;//结构
	private int proprt;//物业类型 
	private int buildyear;//建筑年份
	private String location;//位置状况 
	private String haname;//小区名字 
	private String int_deco;//室内装饰
	private String dist_code;//行政区划代码
	private String city;//所在城市 
	private int br;//室 
	private String unit;//单元号
	private int floor;//指定楼层  
	private String buildno;//楼号
	private int facecode;//朝向
	private int proptype;// 用途
	private int bldgtype;//建筑类型
	private int lr;//厅
	private float bldgarea;//建筑面积
	private int height;//楼层总数
	private String roomno;//房间号
	private String hacode;//用于记录地图上选择的楼盘code
	private String gps;//地图上显示的GPS信息

	public int getTest_update() {
		return test_update;
	}

	public void setTest_update(int test_update) {
		this.test_update = test_update;
	}

	public int getBa() {
		return ba;
	}

	public void setBa(int ba) {
		this.ba = ba;
	}

	public int getStrucode() {
		return strucode;
	}

	public void setStrucode(int strucode) {
		this.strucode = strucode;
	}

	public int getProprt() {
		return proprt;
	}

	public void setProprt(int proprt) {
		this.proprt = proprt;
	}

	public int getBuildyear() {
		return buildyear;
	}

	public void setBuildyear(int buildyear) {
		this.buildyear = buildyear;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getHaname() {
		return haname;
	}

	public void setHaname(String haname) {
		this.haname = haname;
	}

	public String getInt_deco() {
		return int_deco;
	}

	public void setInt_deco(String int_deco) {
		this.int_deco = int_deco;
	}

	public String getDist_code() {
		return dist_code;
	}

	public void setDist_code(String dist_code) {
		this.dist_code = dist_code;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getBr() {
		return br;
	}

	public void setBr(int br) {
		this.br = br;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getBuildno() {
		return buildno;
	}

	public void setBuildno(String buildno) {
		this.buildno = buildno;
	}

	public int getFacecode() {
		return facecode;
	}

	public void setFacecode(int facecode) {
		this.facecode = facecode;
	}

	public int getProptype() {
		return proptype;
	}

	public void setProptype(int proptype) {
		this.proptype = proptype;
	}

	public int getBldgtype() {
		return bldgtype;
	}

	public void setBldgtype(int bldgtype) {
		this.bldgtype = bldgtype;
	}

	public int getLr() {
		return lr;
	}

	public void setLr(int lr) {
		this.lr = lr;
	}

	public float getBldgarea() {
		return bldgarea;
	}

	public void setBldgarea(float bldgarea) {
		this.bldgarea = bldgarea;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getRoomno() {
		return roomno;
	}

	public void setRoomno(String roomno) {
		this.roomno = roomno;
	}

	public String getHacode() {
		return hacode;
	}

	public void setHacode(String hacode) {
		this.hacode = hacode;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	/** 浅拷贝，所有字段都是基本类型或 String */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
