/*
 * Serializable holder for a city price ranking: a month label, a list of CityRankItem rows, and
 * highest and lowest values with their counts, each in a plain and a 367 form. Nothing is computed
 * here; every value arrives through a setter. The max counts are long while the min counts are
 * int, so the setters take different argument types.
 */
package cn.ixrelia.creprice.entity;

import java.io.Serializable;
import java.util.List;
import com.ixlezo.entity.CityRankItem;

/**
 * 城市房价排行分析
 */
public class CityRankList implements Serializable {

    /**
     * long here, while min367Count is int.
     */
    private long max367Count;
    private long maxCount; //最大点数
    private double maxData367Value;
    private double maxDataValue; //最高
    /**
     * int, while max367Count is long; a long passed in must be narrowed by the caller first.
     */
    private int min367Count;
    /**
     * int, while maxCount is long.
     */
    private int minCount; //最小点数
    private double minData367Value;
    private double minDataValue; //最低
    /**
     * A plain String; no format is checked here.
     */
    private String month;
    /**
     * Null until setRows is called.
     */
    private List<CityRankItem> rows;

    public void setMax367Count(long max367Count) {
        this.max367Count = max367Count;
    }

    public long getMax367Count() {
        return max367Count;
    }

    public void setMaxCount(long maxCount) {
        this.maxCount = maxCount;
    }

    public long getMaxCount() {
        return maxCount;
    }

    public void setMaxData367Value(double maxData367Value) {
        this.maxData367Value = maxData367Value;
    }

    public double getMaxData367Value() {
        return maxData367Value;
    }

    public void setMaxDataValue(double maxDataValue) {
        this.maxDataValue = maxDataValue;
    }

    public double getMaxDataValue() {
        return maxDataValue;
    }

    public void setMin367Count(int min367Count) {
        this.min367Count = min367Count;
    }

    public int getMin367Count() {
        return min367Count;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinData367Value(double minData367Value) {
        this.minData367Value = minData367Value;
    }

    public double getMinData367Value() {
        return minData367Value;
    }

    public void setMinDataValue(double minDataValue) {
        this.minDataValue = minDataValue;
    }

    public double getMinDataValue() {
        return minDataValue;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through getRows.
     */
    public void setRows(List<CityRankItem> rows) {
        this.rows = rows;
    }

    public List<CityRankItem> getRows() {
        return rows;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

}
