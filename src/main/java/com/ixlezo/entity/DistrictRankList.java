/*
 * Serializable district ranking result: the DistrictRankItem rows, the month queried, and the
 * minimum and maximum count and data value for the 367 series. Unlike CityRankList, the counts
 * here are double and only the 367 series is held. The extremes start at 0 and are not worked out
 * from the rows.
 */
package com.ixlezo.entity;

import java.io.Serializable;
import java.util.List;

public class DistrictRankList implements Serializable { 

    /**
     * These fields have package access and no private modifier, so code in com.ixlezo.entity can
     * read or change them without going through the accessors. Only rows is private.
     */
    double max367Count = 0; 
    double maxData367Value = 0; 
    double min367Count = 0; 
    double minData367Value = 0; 
    String month; 
    private List<DistrictRankItem> rows;
    
    public double getMax367Count() {
		return max367Count;
	}
	public void setMax367Count(double max367Count) {
		this.max367Count = max367Count;
	}
	public double getMaxData367Value() {
		return maxData367Value;
	}
	public void setMaxData367Value(double maxData367Value) {
		this.maxData367Value = maxData367Value;
	}
	public double getMin367Count() {
		return min367Count;
	}
	public void setMin367Count(double min367Count) {
		this.min367Count = min367Count;
	}
	public double getMinData367Value() {
		return minData367Value;
	}
	public void setMinData367Value(double minData367Value) {
		this.minData367Value = minData367Value;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}

	public void setRows(List<DistrictRankItem> rows) {
        this.rows = rows;
    }

    public List<DistrictRankItem> getRows() {
        return rows;
    }

}
