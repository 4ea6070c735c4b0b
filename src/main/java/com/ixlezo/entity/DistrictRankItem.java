/*
 * Serializable row of a district ranking. It holds the city and district codes and names, a
 * longitude and latitude pair, a data value, like and link values, sale and rent counts and
 * totals, and sale and rent prices. Every field has a plain getter. All but salePrice and
 * rentPrice also have setters, so those two are 0 on a new object and otherwise hold only what
 * deserialization restores.
 */
package com.ixlezo.entity;

import java.io.Serializable;

//区域排行榜
public class DistrictRankItem implements Serializable {

    private String cityCode;
    private String cityName;
    private double data;
    private String distCode;
    private String distName;
    /**
     * lat and lon are stored as given, with no range check and no conversion between coordinate
     * forms.
     */
    private double lat;
    private double like;
    private double link;
    private double lon;
    /**
     * Counts are int and totals are double. No method here derives a total, an average or a price
     * from them; each value is kept exactly as set.
     */
    private int rentCount;
    private double rentTotal;
    private int saleCount;
    private double saleTotal;
    /** The sale and the rent price, in a row of the sale-to-rent ranking (statType payBack). */
    private double salePrice;
    private double rentPrice;
    
    
    public void setCityCode(String cityCode){
        this.cityCode = cityCode;
     }
    public String getCityCode(){
        return this.cityCode;
    }

    public void setCityName(String cityName){
        this.cityName = cityName;
    }
    public String getCityName(){
        return this.cityName;
    }
    public void setData(double data){
        this.data = data;
    }
    public double getData(){
        return this.data;
    }
    public void setDistCode(String distCode){
        this.distCode = distCode;
    }
    public String getDistCode(){
        return this.distCode;
    }
    public void setDistName(String distName){
        this.distName = distName;
    }
    public String getDistName(){
        return this.distName;
    }
    public void setLat(double lat){
        this.lat = lat;
    }
    public double getLat(){
        return this.lat;
    }
    public void setLike(double like){
        this.like = like;
    }
    public double getLike(){
        return this.like;
    }
    public void setLink(double link){
        this.link = link;
    }
    public double getLink(){
        return this.link;
    }
    public void setLon(double lon){
        this.lon = lon;
    }
    public double getLon(){
        return this.lon;
    }
    public void setRentCount(int rentCount){
        this.rentCount = rentCount;
    }
    public int getRentCount(){
        return this.rentCount;
    }
    public void setRentTotal(double rentTotal){
        this.rentTotal = rentTotal;
    }
    public double getRentTotal(){
        return this.rentTotal;
    }
    public void setSaleCount(int saleCount){
        this.saleCount = saleCount;
    }
    public int getSaleCount(){
        return this.saleCount;
    }
    public void setSaleTotal(double saleTotal){
        this.saleTotal = saleTotal;
    }
    public double getSaleTotal(){
        return this.saleTotal;
    }
    public double getSalePrice(){
        return this.salePrice;
    }
    public double getRentPrice(){
        return this.rentPrice;
    }
}
