package cn.ixrelia.creprice.basic.entity;

import com.ixlezo.entity.AnalysisResult;

import java.io.Serializable;
import java.util.List;

/**
 * 供应与关注分析
 */
public class AnalysisInfoResult implements Serializable {

    private boolean isAllow;
    private boolean isBuy;
    private boolean isTry;
    private AnalysisResult supply;
    private AnalysisResult follow;
    private List<AnalysisResult> supplyList;
    private List<AnalysisResult> followList;

    public boolean isAllow() {
        return isAllow;
    }

    public void setAllow(boolean isAllow) {
        this.isAllow = isAllow;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public void setTry(boolean isTry) {
        this.isTry = isTry;
    }

    public AnalysisResult getSupply() {
        return supply;
    }

    public void setSupply(AnalysisResult supply) {
        this.supply = supply;
    }

    public AnalysisResult getFollow() {
        return follow;
    }

    public void setFollow(AnalysisResult follow) {
        this.follow = follow;
    }

    public List<AnalysisResult> getSupplyList() {
        return supplyList;
    }

    public void setSupplyList(List<AnalysisResult> supplyList) {
        this.supplyList = supplyList;
    }

    public List<AnalysisResult> getFollowList() {
        return followList;
    }

    public void setFollowList(List<AnalysisResult> followList) {
        this.followList = followList;
    }
}
