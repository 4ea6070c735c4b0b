/*
 * Serializable holder for one analysis response: an int count with its unit, a traded amount kept
 * as text with its unit, a price unit, and a list of AnalysisItemData rows. Nothing is computed
 * here, and each setter stores its argument as given.
 */
package cn.ixrelia.creprice.entity;

import java.io.Serializable;
import java.util.List;
import com.ixlezo.entity.AnalysisItemData;

/**
 * 楼盘分析数据
 */
public class AnalysisResult implements Serializable {

    /**
     * Stays 0 until setHaCount is called, so a zero cannot tell "not filled" apart from a real
     * count of none.
     */
    private int haCount; //住宅类楼盘数
    private String haUnit; //个(楼盘个数的单位)
    private List<AnalysisItemData> rows;
    /**
     * Kept as a String rather than a number, so any parsing or formatting is up to whoever fills
     * or reads it.
     */
    private String tradeCount; //成交面积
    private String tradeUnit; //m²(成交面积的单位)
    private String unit; //元/m²(房价单位)

    public void setHaCount(int haCount) {
        this.haCount = haCount;
    }

    public int getHaCount() {
        return haCount;
    }

    public void setHaUnit(String haUnit) {
        this.haUnit = haUnit;
    }

    public String getHaUnit() {
        return haUnit;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getRows; null is accepted and returned as is.
     */
    public void setRows(List<AnalysisItemData> rows) {
        this.rows = rows;
    }

    public List<AnalysisItemData> getRows() {
        return rows;
    }

    public void setTradeCount(String tradeCount) {
        this.tradeCount = tradeCount;
    }

    public String getTradeCount() {
        return tradeCount;
    }

    public void setTradeUnit(String tradeUnit) {
        this.tradeUnit = tradeUnit;
    }

    public String getTradeUnit() {
        return tradeUnit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }


}
