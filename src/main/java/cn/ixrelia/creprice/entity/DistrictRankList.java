/*
 * Serializable list of DistrictRankItem rows with a month label and highest and lowest values and
 * counts in the 367 form only. The counts are doubles here. The four numeric fields and month are
 * package-private, so code in the same package can set them without the setters.
 */
package cn.ixrelia.creprice.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 城市下级分区
 */
public class DistrictRankList implements Serializable {

    /**
     * All four start at 0 until set.
     */
    double max367Count = 0;
    double maxData367Value = 0;
    double min367Count = 0;
    double minData367Value = 0;
    String month;
    /**
     * Null until setRows is called; setRows keeps the caller's list reference.
     */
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
