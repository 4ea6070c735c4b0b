/*
 * Serializable row for one district: city and district codes and names, a data value, lat and lon,
 * like and link values, and sale and rent counts with totals. It holds only getters and setters;
 * no value is derived from another.
 */
package cn.ixrelia.creprice.entity;

import java.io.Serializable;

/**
 * 下级分区
 */
public class DistrictRankItem implements Serializable {

    private String cityCode;
    private String cityName;
    /**
     * A double that starts at 0.0 until setData is called.
     */
    private double data;
    private String distCode;
    private String distName;
    /**
     * lat and lon are separate doubles, both 0.0 until set; nothing here checks their ranges.
     */
    private double lat;
    /**
     * Both like and link are doubles, stored and returned as given.
     */
    private double like;
    private double link;
    private double lon;
    /**
     * The counts are int and the totals are double; nothing here relates them, and since counts
     * default to 0, a caller dividing a total by its count must guard against zero.
     */
    private int rentCount;
    private double rentTotal;
    /**
     * Same int-and-double pairing as the rent fields.
     */
    private int saleCount;
    private double saleTotal;

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setData(double data) {
        this.data = data;
    }

    public double getData() {
        return data;
    }

    public void setDistCode(String distCode) {
        this.distCode = distCode;
    }

    public String getDistCode() {
        return distCode;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }

    public String getDistName() {
        return distName;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLat() {
        return lat;
    }

    public void setLike(double like) {
        this.like = like;
    }

    public double getLike() {
        return like;
    }

    public void setLink(double link) {
        this.link = link;
    }

    public double getLink() {
        return link;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLon() {
        return lon;
    }

    public void setRentCount(int rentCount) {
        this.rentCount = rentCount;
    }

    public int getRentCount() {
        return rentCount;
    }

    public void setRentTotal(double rentTotal) {
        this.rentTotal = rentTotal;
    }

    public double getRentTotal() {
        return rentTotal;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleTotal(double saleTotal) {
        this.saleTotal = saleTotal;
    }

    public double getSaleTotal() {
        return saleTotal;
    }

}
