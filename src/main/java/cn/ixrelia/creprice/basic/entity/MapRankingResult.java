package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 地图排行
 */
public class MapRankingResult implements Serializable {

    private boolean isBuy;
    private boolean isTry;
    private int maxCount;
    private int minCount;
    private double maxDataValue;
    private double minDataValue;
    private int showCount;
    private String month;
    private List<MapRankingInfo> rows;

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public void setTry(boolean isTry) {
        this.isTry = isTry;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public double getMaxDataValue() {
        return maxDataValue;
    }

    public void setMaxDataValue(double maxDataValue) {
        this.maxDataValue = maxDataValue;
    }

    public double getMinDataValue() {
        return minDataValue;
    }

    public void setMinDataValue(double minDataValue) {
        this.minDataValue = minDataValue;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<MapRankingInfo> getRows() {
        return rows;
    }

    public void setRows(List<MapRankingInfo> rows) {
        this.rows = rows;
    }
}
