// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.lbsyun, not served by any
// registry). The stand-in client reads the coordinate type and the scan span.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    String coorType = "gcj02";
    int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setPriority(int priority) {
    }
}
