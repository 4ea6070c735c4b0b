/*
 * Serializable result of a city ranking: the CityRankItem rows, the month queried, and the highest
 * and lowest counts and data values for two series, a plain one and one whose names carry 367. The
 * class only stores these values. It does not work out the extremes from the rows, so they agree
 * with the rows only if the caller sets them together.
 */
package com.ixlezo.entity;

import java.io.Serializable;
import java.util.List;

public class CityRankList implements Serializable{
    /**
     * The maximum counts are long, but the minimum counts below are int, so setMin367Count and
     * setMinCount accept only values in the int range.
     */
    private long max367Count;
    private long maxCount;
    private double maxData367Value;
    private double maxDataValue;
    private int min367Count;
    private int minCount;
    private double minData367Value;
    private double minDataValue;
    /**
     * The rows list is null until setRows runs. It is stored and returned by reference, not
     * copied.
     */
    private List<CityRankItem> rows;
    
    private String month; //查询的时间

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
