package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 用户的原创服务
 */
public class ServiceInfo implements Serializable {

    private String serviceCode;
    private String expireTime;
    private String expireCity;

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setExpireCity(String expireCity) {
        this.expireCity = expireCity;
    }
}
