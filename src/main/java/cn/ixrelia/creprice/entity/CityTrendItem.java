/*
 * Groups three TrendInfoItem entries, for sale, new and lease data, with an integer distance;
 * unlike the other entities here it is not Serializable.
 */
package cn.ixrelia.creprice.entity;

/**
 * 导航栏元素信息
 */
public class CityTrendItem {
    /**
     * All three start null and stay so until set, so readers must check each before use.
     */
    private TrendInfoItem saleInfo = null; //二手房
    private TrendInfoItem newHaInfo = null; //新房
    private TrendInfoItem leaseInfo = null; //租房

    public TrendInfoItem getSaleInfo() {
        return saleInfo;
    }

    public void setSaleInfo(TrendInfoItem saleInfo) {
        this.saleInfo = saleInfo;
    }

    public TrendInfoItem getNewHaInfo() {
        return newHaInfo;
    }

    public void setNewHaInfo(TrendInfoItem newHaInfo) {
        this.newHaInfo = newHaInfo;
    }

    public TrendInfoItem getLeaseInfo() {
        return leaseInfo;
    }

    public void setLeaseInfo(TrendInfoItem leaseInfo) {
        this.leaseInfo = leaseInfo;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Starts at 0 until set.
     */
    private int distance = 0; //范围


}
