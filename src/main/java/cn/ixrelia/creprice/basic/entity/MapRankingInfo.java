package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 地图排行的一项（城市、区县或街道）
 */
public class MapRankingInfo implements Serializable {

    private boolean isAllow;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String distCode;
    private String distName;
    private String townCode;
    private String townName;
    private double unitPrice;
    private int priceCount;
    private double lon;
    private double lat;
    private double priceLink;
    private double priceLike;
    private double originLike;
    private double originLink;
    private double dateRange;

    public boolean isAllow() {
        return isAllow;
    }

    public void setAllow(boolean isAllow) {
        this.isAllow = isAllow;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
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

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getPriceCount() {
        return priceCount;
    }

    public void setPriceCount(int priceCount) {
        this.priceCount = priceCount;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setPriceLink(double priceLink) {
        this.priceLink = priceLink;
    }

    public void setPriceLike(double priceLike) {
        this.priceLike = priceLike;
    }

    public void setOriginLike(double originLike) {
        this.originLike = originLike;
    }

    public void setOriginLink(double originLink) {
        this.originLink = originLink;
    }

    public void setDateRange(double dateRange) {
        this.dateRange = dateRange;
    }
}
