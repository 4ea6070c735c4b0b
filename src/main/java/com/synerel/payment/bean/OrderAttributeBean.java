package com.synerel.payment.bean;

/**
 * One attribute of an ordered service in order/list.
 */
public class OrderAttributeBean {
    private String attributeKey;
    private String attributeValue;
    private String attributeValueName;

    public String getAttributeKey() {
        return attributeKey;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public String getAttributeValueName() {
        return attributeValueName;
    }
}
