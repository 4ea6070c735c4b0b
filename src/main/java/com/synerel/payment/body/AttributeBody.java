package com.synerel.payment.body;

/**
 * One chosen attribute of an ordered service, as the order/add body sends it.
 */
public class AttributeBody {
    private String attributeKey;
    private String attributeValue;
    private String attributeValueName;

    public void setAttributeKey(String attributeKey) {
        this.attributeKey = attributeKey;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public void setAttributeValueName(String attributeValueName) {
        this.attributeValueName = attributeValueName;
    }
}
