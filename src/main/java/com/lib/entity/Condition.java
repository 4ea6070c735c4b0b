/*
 * Holds the filters of a property search. These are city, district and ha codes with their names,
 * coordinates and a location flag, paired numeric bounds for price, area and floor, and code
 * strings for layout, orientation, decoration, rent and offer, with a display title beside most of
 * them. reset takes the selected city from LocationUtil.instance and clears most filters.
 * Package-level helpers turn comma-separated codes into display text, using Util.cityList for
 * district names and parallel code and name arrays for the rest. isChange tells whether a subset
 * of the filters differs from another Condition, and clone gives an independent copy.
 */
package com.lib.entity;

import com.ixlezo.location.LocationUtil;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class Condition implements Serializable, Cloneable{
	public enum Type
    {
        Second_Hand, Rent,New
    }

	/**
	 * Compared by isChange and set back to 0 by reset.
	 */
	private int locationFlag = 0;
	/**
	 * 设置定位标志
	 */
	public void setLocationFlag(int locationFlag){
		this.locationFlag = locationFlag;
	}
	/**
	 * @return 定位标志
	 */
	public int getLocationFlag(){
		return this.locationFlag;
	}

	private String cityCode = "";
	// 城市名称//
	private String cityName = "";

	// 区域编码
	private String distCode = "";
	// 区域名称
	private String distName = "";
	// 片区编码
	private String haCode = "";
	// 片区名称
	private String haName = "";
	/** 物业类型 */
	private String propType = "11";
	/** 物业类型标签 */
	private String propType_title = "住宅";
	/** 总价 */
	private double totalPrice1;
	private double totalPrice2;
	private String totalPrice_title;
	/** 均价 */
	private double unitPrice1;
	private double unitPrice2;
	private String unitPrice_title;
	/** 面积 */
	private double bldgArea1;
	private double bldgArea2;
	private String bldgArea_title;
	/** 户型 */
	private String bldgType;
	private String bldgType_title;
	/** 室 */
	private String br;
	private String br_title;

	private int br1;
	private int br2;

	/** 朝向 */
	private String face = "";
	private String face_title;
	private String indostru = "";
	private String indostru_title;

	private String offer = "";
	private String offer_title = "";
	/** 装修程度 */
	private String intdeco;
	private String intdeco_title;

	/** 楼层 */
	private double floor1;
	private double floor2;
	private String floor_title;
	/** 租金 */
	private String chummage = "";
	private String chummage_title = "";
	/** 开始时间 */
	private String beginTime = "6";
	/** 结束时间 */
	private String endTime = "";
	private String baozhangfang;
	private String id_xfd = "";

	private String title_xfd = "";

	private String from_page = "";
	/**
	 * 经度
	 * */
	private double longitude;

	/**
	 * 纬度
	 * */
	private double latitude;

	private boolean onlyNewHa;
	private String haOb;
	private String houseOb;

	public boolean isOnlyNewHa() {
		return onlyNewHa;
	}

	public void setOnlyNewHa(boolean onlyNewHa) {
		this.onlyNewHa = onlyNewHa;
	}

	public String getHaOb() {
		return haOb;
	}

	public String getHouseOb() {
		return houseOb;
	}

	public void setHouseOb(String houseOb) {
		this.houseOb = houseOb;
	}

	public void setHaOb(String haOb) {
		this.haOb = haOb;
	}

	public String getHaclcode() {
		return haclcode;
	}

	public void setHaclcode(String haclcode) {
		this.haclcode = haclcode;
	}

	private String haclcode;

	public int getDistance() {
		return distance;
	}

	private String keyword = null;

	private String buildingType = null;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getIntdeco() {
		return intdeco;
	}

	/**
	 * Starts at 500 and is left unchanged by reset.
	 */
	private int distance = 500;

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setIntdeco(String intdeco) {
		this.intdeco = intdeco;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getBuildingType() {
		return buildingType;
	}

	public void setBuildingType(String buildingType) {
		this.buildingType = buildingType;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}


	public String getFloor_title() {
		return floor_title;
	}

	public void setFloor_title(String floor_title) {
		this.floor_title = floor_title;
	}

	public String getDistCode() {
		return distCode;
	}

	public void setDistCode(String distCode) {
		this.distCode = distCode;
	}

	public String getDistName() {
		return distName;
	}

	public void setDistName(String distName) {
		this.distName = distName;
	}

	public String getHaCode() {
		return haCode;
	}

	public void setHaCode(String haCode) {
		this.haCode = haCode;
	}

	public String getHaName() {
		return haName;
	}

	public void setHaName(String haName) {
		this.haName = haName;
	}

	public String getPropType() {
		return propType;
	}

	public void setPropType(String propType) {
		this.propType = propType;
	}

	public double getTotalPrice1() {
		return totalPrice1;
	}

	public void setTotalPrice1(double totalPrice1) {
		this.totalPrice1 = totalPrice1;
	}

	public double getTotalPrice2() {
		return totalPrice2;
	}

	public void setTotalPrice2(double totalPrice2) {
		this.totalPrice2 = totalPrice2;
	}

	public double getUnitPrice1() {
		return unitPrice1;
	}

	public void setUnitPrice1(double unitPrice1) {
		this.unitPrice1 = unitPrice1;
	}

	public double getUnitPrice2() {
		return unitPrice2;
	}

	public void setUnitPrice2(double unitPrice2) {
		this.unitPrice2 = unitPrice2;
	}

	public double getBldgArea1() {
		return bldgArea1;
	}

	public void setBldgArea1(double bldgArea1) {
		this.bldgArea1 = bldgArea1;
	}

	public double getBldgArea2() {
		return bldgArea2;
	}

	public void setBldgArea2(double bldgArea2) {
		this.bldgArea2 = bldgArea2;
	}

	public String getBldgType() {
		return bldgType;
	}

	public void setBldgType(String bldgType) {
		this.bldgType = bldgType;
	}

	public String getBr() {
		return br;
	}

	public void setBr(String br) {
		this.br = br;
	}

	public int getBr1() {
		return br1;
	}

	public void setBr1(int br1) {
		this.br1 = br1;
	}

	public int getBr2() {
		return br2;
	}

	public void setBr2(int br2) {
		this.br2 = br2;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getIndostru() {
		return indostru;
	}

	public void setIndostru(String indostru) {
		this.indostru = indostru;
	}

	public String getOffer() {
		return offer;
	}

	public void setOffer(String offer) {
		this.offer = offer;
	}

	public String getOffer_title() {
		return offer_title;
	}

	public void setOffer_title(String offer_title) {
		this.offer_title = offer_title;
	}

	public String getChummage() {
		return chummage;
	}

	public void setChummage(String chummage) {
		this.chummage = chummage;
	}

	public double getFloor1() {
		return floor1;
	}

	public void setFloor1(double floor1) {
		this.floor1 = floor1;
	}

	public double getFloor2() {
		return floor2;
	}

	public void setFloor2(double floor2) {
		this.floor2 = floor2;
	}

	public String getBeginTime() {
		return beginTime;
	}

	/**
	 * 数据复制
	 * */
	@Override
	public Object clone() {
		// Every field is a primitive or an immutable String, so the shallow copy from Object.clone
		// shares no mutable state with this object. Since the class implements Cloneable,
		// super.clone() does not throw here, and the method does not return null.
		Condition condition = null;
		try {
			condition = (Condition) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return condition;

	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getBaozhangfang() {
		return baozhangfang;
	}

	public void setBaozhangfang(String baozhangfang) {
		this.baozhangfang = baozhangfang;
	}

	public String getPropType_title() {
		return propType_title;
	}

	public void setPropType_title(String propType_title) {
		this.propType_title = propType_title;
	}

	public String getTotalPrice_title() {
		return totalPrice_title;
	}

	public void setTotalPrice_title(String totalPrice_title) {
		this.totalPrice_title = totalPrice_title;
	}

	public String getUnitPrice_title() {
		return unitPrice_title;
	}

	public void setUnitPrice_title(String unitPrice_title) {
		this.unitPrice_title = unitPrice_title;
	}

	public String getBldgArea_title() {
		return bldgArea_title;
	}

	public void setBldgArea_title(String bldgArea_title) {
		this.bldgArea_title = bldgArea_title;
	}

	public String getBldgType_title() {
		return bldgType_title;
	}

	public void setBldgType_title(String bldgType_title) {
		this.bldgType_title = bldgType_title;
	}

	public String getBr_title() {
		return br_title;
	}

	public void setBr_title(String br_title) {
		this.br_title = br_title;
	}

	public String getFace_title() {
		return face_title;
	}

	public void setFace_title(String face_title) {
		this.face_title = face_title;
	}

	public String getIntdeco_title() {
		return intdeco_title;
	}

	public void setIntdeco_title(String intdeco_title) {
		this.intdeco_title = intdeco_title;
	}

	public String getIndostru_title() {
		return indostru_title;
	}

	public void setIndostru_title(String indostru_title) {
		this.indostru_title = indostru_title;
	}

	/**
	 * Fields not assigned here keep their values, including unitPrice1/2, unitPrice_title,
	 * br1/br2, chummage_title, offer_title, keyword, distance, buildingType, beginTime, endTime,
	 * isSale, onlyNewHa, haOb, houseOb and haclcode.
	 */
	public void reset() {

		// LocationUtil.instance must already exist when reset runs, since both city fields are
		// read from it.
		this.cityCode = LocationUtil.instance.getSelectCityCode_choose();
		this.cityName = LocationUtil.instance.getSelectCityName_choose();

		this.distCode = "";
		// 区域名称
		this.distName = "";
		/** 物业类型 */
		this.propType = "11";
		/** 总价 */
		this.totalPrice1 = 0;
		this.totalPrice2 = 0;

		/** 面积 */
		this.bldgArea1 =  0;
		this.bldgArea2 =  0;
		/** 户型 */
		this.bldgType = "";
		/** 室 */
		this.br = "";



		/** 朝向 */
		this.face = "";
		this.indostru = "";


		/** 装修程度 */
		this.intdeco = "";


		/** 楼层 */
		this.floor1 = 0;
		this.floor2 = 0;


		// propType returns to its initial "11", but its title becomes empty rather than its
		// initial "住宅".
		this.propType_title = "";
		this.totalPrice_title = "";

		/** 面积 */
		this.bldgArea_title = "";
		/** 户型 */
		this.bldgType_title = "";
		/** 室 */
		this.br_title = "";


		/** 朝向 */
		this.face_title = "";
		this.indostru_title = "";


		/** 装修程度 */
		this.intdeco_title = "";
		/** 楼层 */
		this.floor_title = "";


		this.haCode = "";
		this.haName = "";


		this.longitude = 0;
		this.latitude = 0;

		this.chummage = "";
		this.offer = "";

		this.locationFlag = 0;

	}

	public boolean isSale() {
		return isSale;
	}

	public void setSale(boolean isSale) {
		this.isSale = isSale;
	}

	private boolean isSale = false;

	/**
	 * 将多个区域码转化为区域名
	 */
	String getDistNames(String distCodes) {
		String[] distCodesArr = distCodes.split(",");
		String distNames = "";
		if (distCodesArr == null)
			return "";
		for (int i = 0; i < distCodesArr.length; i++) {
			if (i == distCodesArr.length - 1) {
				distNames = distNames + getDistName(distCodesArr[i]);
			} else {
				distNames = distNames + getDistName(distCodesArr[i]) + ",";
			}
		}
		return distNames;
	}

	/**
	 * 将区域码变为区域名称
	 */
	String getDistName(String distCode) {
		// Matches case-insensitively among the districts of the city held in the cityCode field.
		// The result is "" when the city or the code is not found. distCode must be non-null.
		String name = "";
		ArrayList<DistrictInfo> arrayList = getDists(cityCode);
		if (arrayList == null)
			return "";
		for (int i = 0; i < arrayList.size(); i++) {
			if (distCode.equalsIgnoreCase(arrayList.get(i).getDistCode())) {
				name = arrayList.get(i).getDistName();
				break;
			}
		}
		return name;
	}

	/**
	 * The Cityname argument is not read; the lookup always uses the cityCode field. Each
	 * Util.cityList entry holds a list of CityInfo, and the first city whose code matches cityCode
	 * case-insensitively supplies the district list. null is returned when Util.isZeroOrEmpty
	 * accepts cityCode or when no city matches.
	 */
	ArrayList<DistrictInfo> getDists(String Cityname) {

		if (Util.isZeroOrEmpty(cityCode)) {
			return null;
		}
		// Util.cityList needs at least two entries before any lookup is tried; with one or none
		// the result is null.
		if (Util.cityList == null || Util.cityList.size() <= 1) {
			return null;
		}
		for (int i = 0; i < Util.cityList.size(); i++) {
			ArrayList<CityInfo> citys = Util.cityList.get(i).getCitys();
			for (int j = 0; j < citys.size(); j++) {
				if (citys.get(j).getCityCode().equalsIgnoreCase(cityCode)) {
					return citys.get(j).getDists();
				}
			}
		}
		return null;
	}

	/**
	 * Both bounds -1 give the fixed "楼层未提供" text whatever the unit. A min above 0 with max 0 gives
	 * min, the unit and "以上". A min of 0 with max above 0 gives max, the unit and "以下". Both above
	 * 0 give "min-max" and the unit. Any other pair, such as 0 and 0 or a single negative bound,
	 * gives "". Example: (0, 5, unit) yields formatted 5, the unit, then "以下".
	 */
	String getTitle(double minvalue, double maxvalue, String unitStr) {
		String title = "";
		if (minvalue == -1 && maxvalue == -1) {
			title = "楼层未提供";
		} else if (minvalue > 0 && maxvalue == 0) {
			title = Util.formatAmountDouble(minvalue) + unitStr + "以上";
		} else if (minvalue == 0 && maxvalue > 0) {
			title = Util.formatAmountDouble(maxvalue) + unitStr + "以下";
		} else if (minvalue > 0 && maxvalue > 0) {
			title = Util.formatAmountDouble(minvalue) + "-" + Util.formatAmountDouble(maxvalue) + unitStr;
		}
		return title;
	}

	/**
	 * 室、间
	 * */
	String getTitle(String value, String unitStr) {
		// Only the units "室" and "间" produce text. Value "0" gives "户型未提供" and "-1" gives "".
		// Anything else is the value followed by the unit, so ("3", "室") gives "3室".
		String title = "";
		if (!"室".equals(unitStr) && !"间".equals(unitStr))
			return title;
		if ("0".equals(value))
			title = "户型未提供";
		else if ("-1".equals(value)) {
			title = "";
		} else {
			title = value + unitStr;
		}
		return title;

	}

	/**
	 * cpArray and npArray are parallel: the name at the index of the first equal code is returned,
	 * so npArray must reach that index and cpArray entries must be non-null. Code "00"
	 * short-circuits to default_str followed by "未提供", and an unknown code gives "".
	 */
	String getName_from_title(String code, String[] npArray, String[] cpArray, String default_str) {
		if ("00".equals(code))
			return default_str + "未提供";

		for (int i = 0; i < cpArray.length; i++) {
			if (cpArray[i].equals(code)) {
				return npArray[i];
			}
		}
		return "";
	}

	/**
	 * Uses the same comma split and join as getDistNames, but through getName_from_title. For
	 * example, "00,x" gives default_str with "未提供", then a comma, then x's name. values must be
	 * non-null.
	 */
	String getTitle(String values, String[] npArray, String[] cpArray, String default_str) {
		String[] valuesArray = values.split(",");
		if (valuesArray == null)
			return "";
		String titles = "";
		for (int i = 0; i < valuesArray.length; i++) {
			if (i == valuesArray.length - 1) {
				titles = titles + getName_from_title(valuesArray[i], npArray, cpArray, default_str);
			} else {
				titles = titles + getName_from_title(valuesArray[i], npArray, cpArray, default_str) + ",";
			}
		}
		return titles;
	}

	public boolean isChange(Condition source) {
		// A null source, or one with an empty cityCode, counts as no change.
		if (source == null || "".equals(source.cityCode))
			return false;
		// chummage, bldgType, br and intdeco are compared null-safely; the source's other compared
		// String fields must be non-null. Doubles are compared with ==.
		return !(source.propType.equals(this.propType) && source.cityCode.equals(this.cityCode)
				&& source.distCode.equals(this.distCode)
				&& source.locationFlag == this.locationFlag && source.totalPrice1 == this.totalPrice1 && source.totalPrice2 == this.totalPrice2
				&& source.bldgArea1 == this.bldgArea1 && source.bldgArea2 == this.bldgArea2
				&& (source.bldgType == null ? this.bldgType == null : source.bldgType.equals(this.bldgType))
				&& (source.br == null ? this.br == null : source.br.equals(this.br)) && source.face.equals(this.face)
				&& source.indostru.equals(this.indostru)
				&& (source.intdeco == null ? this.intdeco == null : source.intdeco.equals(this.intdeco))
				&& source.floor1 == this.floor1 && source.floor2 == this.floor2 && source.haCode.equals(this.haCode) &&
				source.latitude == this.latitude && source.longitude == this.longitude
				&& (source.chummage == null ? this.chummage == null : source.chummage.equals(this.chummage))
				&& source.offer.equals(this.offer));
	}

}
