package cn.ixrelia.creprice.basic.entity;

import com.ixlezo.entity.HaInfo;

/**
 * 坐标转小区的结果：查询的城市和坐标，以及找到的小区（没有时为 null）。
 */
public class GpsToHaResult {

    private final String city;
    private final double longitude;
    private final double latitude;
    private final HaInfo haInfo;

    public GpsToHaResult(String city, double latitude, double longitude, HaInfo haInfo) {
        this.city = city;
        this.longitude = longitude;
        this.latitude = latitude;
        this.haInfo = haInfo;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public HaInfo getHaInfo() {
        return haInfo;
    }
}
