package cn.ixrelia.creprice.basic.entity;

import com.ixlezo.entity.DistributionResult;

import java.io.Serializable;

/**
 * 供应与关注分布
 */
public class DistributionInfoResult implements Serializable {

    private boolean isAllow;
    private boolean isBuy;
    private boolean isTry;
    private DistributionResult supply;
    private DistributionResult follow;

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

    public DistributionResult getSupply() {
        return supply;
    }

    public void setSupply(DistributionResult supply) {
        this.supply = supply;
    }

    public DistributionResult getFollow() {
        return follow;
    }

    public void setFollow(DistributionResult follow) {
        this.follow = follow;
    }
}
