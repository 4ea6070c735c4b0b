package com.synerel.payment.bean;

/**
 * One bought service of myservices. attributeDetail is a JSON array, as text, of objects with
 * attributeKey, attributeValue and attributeValueName.
 */
public class MyServiceBean {
    private String unionUid;
    private String serviceCode;
    private String serviceTitle;
    private String effectiveTime;
    private String expireTime;
    private String total;
    private String attributeDetail;

    public String getUnionUid() {
        return unionUid;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getTotal() {
        return total;
    }

    public String getAttributeDetail() {
        return attributeDetail;
    }
}
