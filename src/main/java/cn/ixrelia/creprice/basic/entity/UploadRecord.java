package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条上传记录
 */
public class UploadRecord implements Serializable {

    private String haName;
    private String haCode;
    private String haClCode;
    private String cityCode;
    private String cityName;
    private String location;
    private String gps;
    private String time;
    private String reason;
    private ArrayList<String> images;

    public String getHaName() {
        return haName;
    }

    public String getHaCode() {
        return haCode;
    }

    public String getHaClCode() {
        return haClCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getLocation() {
        return location;
    }

    public String getGps() {
        return gps;
    }

    public String getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
