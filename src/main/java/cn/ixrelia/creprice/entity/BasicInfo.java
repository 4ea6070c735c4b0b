/*
 * Mutable query state for a price lookup: city, region, project and coordinates, plus options such
 * as product type, price type, housing flag and search radius. Setters store values as given,
 * except setCitycode, which lowercases non-empty codes. getLocation and getLocation2 build strings
 * from the stored coordinates, and clone gives an independent copy so one query can be varied
 * without touching another. Defaults are set on the fields: producttype 11, pricetype 1,
 * housingflag 0, distance 1000; the rest start at null, 0 or false.
 */
package cn.ixrelia.creprice.entity;

import cn.ixrelia.creprice.util.Util;

import java.io.Serializable;

/**
 * 计算房价坐标，包括城市下级行政区以及地址
 *
 */
public class BasicInfo implements Serializable, Cloneable {
    private String citycode;// 城市编码
    private String cityname;// 城市名称
    private String regioncode;// 地区编码
    /**
     * A separate field: no method here copies regioncode into it, so it holds only what
     * setRegioncode_copy last stored.
     */
    private String regioncode_copy;//地区编码备份
    /**
     * Starts at 0 until set.
     */
    private int housingTypePos; //选中的住宅类型位置
    private String regionname;// 地区名称
    //楼盘信息
    private String haid;// 楼盘id
    private String haname;//楼盘名称
    private String addr;// 地址
    private double longitude;// 经度
    private double latitude;// 纬度
    private int producttype = 11;// 产品类型（1、我查二手房）
    private boolean isHa; //当前是否查的是楼盘季度均价
    private boolean isCapitalCity;

    public boolean isCapitalCity() {
        return isCapitalCity;
    }

    public void setCapitalCity(boolean capitalCity) {
        isCapitalCity = capitalCity;
    }

    public String getRegioncode_copy() {
        return regioncode_copy;
    }

    public void setRegioncode_copy(String regioncode_copy) {
        this.regioncode_copy = regioncode_copy;
    }

    public int getHousingTypePos() {
        return housingTypePos;
    }

    public void setHousingTypePos(int housingTypePos) {
        this.housingTypePos = housingTypePos;
    }

    /**
     * setIsHa and setHa both write the same isHa flag, so either can be used.
     */
    public void setIsHa(boolean isHa) {
        this.isHa = isHa;
    }

    public boolean isHa() {
        return isHa;
    }

    public void setHa(boolean ha) {
        isHa = ha;
    }

    public String getHaFJlocation() {
        return haFJlocation;
    }

    public void setHaFJlocation(String haFJlocation) {
        this.haFJlocation = haFJlocation;
    }

    /**
     * Plain strings stored as given; neither is derived from longitude, latitude or the bd
     * coordinates.
     */
    private String haFJlocation;
    private String halocation;
    /**
     * Defaults to 0, which is neither of the two values named in its comment, until it is set.
     */
    private int secondflag; //分析功能，1-》房价区域分析，2-》房价楼盘分析
    private String content; //根据筛选条件  显示不同的内容 比如 学区？
    private String houseid;// 小区id
    private String level;// 学区范围等级

    public String getHalocation() {
        return halocation;
    }

    public void setHalocation(String halocation) {
        this.halocation = halocation;
    }

    public int getSecondflag() {
        return secondflag;
    }

    public void setSecondflag(int secondflag) {
        this.secondflag = secondflag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHouseid() {
        return houseid;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getProducttype() {
        return producttype;
    }

    public void setProducttype(int producttype) {
        this.producttype = producttype;
    }

    /**
     * The bd pair is held apart from longitude and latitude; getLocation and getLocation2 read
     * only the plain pair.
     */
    public double getBdlongitude() {
        return bdlongitude;
    }

    public void setBdlongitude(double bdlongitude) {
        this.bdlongitude = bdlongitude;
    }

    public double getBdlatitude() {
        return bdlatitude;
    }

    public void setBdlatitude(double bdlatitude) {
        this.bdlatitude = bdlatitude;
    }

    /**
     * Joins longitude, latitude and distance with '|' using Java's default number-to-text
     * conversion; for example, longitude 116.4, latitude 39.9 and the default distance give
     * "116.4|39.9|1000", and unset coordinates give "0.0|0.0|1000".
     */
    public String getLocation() {
        return longitude + "|" + latitude + "|" + distance;
    }

    /**
     * Same coordinates without the radius, comma-joined, e.g. "116.4,39.9".
     */
    public String getLocation2() {
        return longitude + "," + latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        // When Util.isEmpty reports the code empty it is stored unchanged; otherwise it is
        // lowercased, so "AbC" is stored as "abc" and getCitycode returns the lowercase form.
        this.citycode = Util.isEmpty(citycode) ? citycode : citycode.toLowerCase();
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }

    public String getHaid() {
        return haid;
    }

    public void setHaid(String haid) {
        this.haid = haid;
    }

    public String getHaname() {
        return haname;
    }

    public void setHaname(String haname) {
        this.haname = haname;
    }

    /**
     * Defaults to 1 until set.
     */
    private int pricetype = 1;// 0：出售、1：出租
    private String price; //期房价格

    public int getPricetype() {
        return pricetype;
    }

    public void setPricetype(int pricetype) {
        this.pricetype = pricetype;
    }

    public int getHousingflag() {
        return housingflag;
    }

    public void setHousingflag(int housingflag) {
        this.housingflag = housingflag;
    }

    private int housingflag = 0; // :住宅用途 （0：普通住宅、1：公寓
    /**
     * The default of 1000 is what getLocation appends when no radius has been set.
     */
    private int distance = 1000;// 搜索半径（1000 米）

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
    private double bdlatitude;// 百度纬度
    private double bdlongitude;// 百度经度

    /**
     * super.clone copies every field; all of them are primitives or Strings, so the copy can be
     * changed without affecting the source. Because the class implements Cloneable, super.clone
     * does not throw here; if the catch branch ran, the method would return null.
     */
    @Override
    public Object clone() {
        BasicInfo o = null;
        try {
            o = (BasicInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Reads its parameter, not the housingflag field: 0 gives "元/m²", and any other value, such as
     * 1, gives "元/月/m²".
     */
    public String getRealPriceUnit(int housingflag) {
        return housingflag == 0 ? "元/m²" : "元/月/m²";
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    private String provinceId; //省份ID

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceId() {
        return provinceId;

    }

    /**
     * Stored as given; nothing in this class converts between the plain and the bd coordinates.
     */
    private String coordtype; //gcj02  bd09ll

    public void setCoordtype(String coordtype) {
        this.coordtype = coordtype;
    }

    public String getCoordtype() {
        return coordtype;
    }


}
