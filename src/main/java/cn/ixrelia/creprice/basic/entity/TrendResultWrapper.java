package cn.ixrelia.creprice.basic.entity;

import com.ixlezo.entity.TrendResult;

/**
 * 价格走势及其取样范围：distance 为取样半径（米），haCode 为小区编号（按坐标取样时为空）。
 */
public class TrendResultWrapper {

    private final TrendResult result;
    private final int distance;
    private final String haCode;

    public TrendResultWrapper(TrendResult result, int distance, String haCode) {
        this.result = result;
        this.distance = distance;
        this.haCode = haCode;
    }

    public TrendResult getResult() {
        return result;
    }

    public int getDistance() {
        return distance;
    }

    public String getHaCode() {
        return haCode;
    }
}
