package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 搜索权限
 */
public class SearchAllowResult implements Serializable {

    private boolean isAllow;
    private boolean isBuy;
    private boolean isTry;

    public void setAllow(boolean isAllow) {
        this.isAllow = isAllow;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public void setTry(boolean isTry) {
        this.isTry = isTry;
    }
}
