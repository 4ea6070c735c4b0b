package com.synerel.payment.bean;

import com.synerel.payment.body.AttributeBody;

import java.util.List;

/**
 * One service of an expanded order: the service code, its chosen attributes and the unit price.
 */
public class ServiceBean {
    private String serviceCode;
    private List<AttributeBody> attributes;
    private double unitPrice;

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public List<AttributeBody> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributeBody> attributes) {
        this.attributes = attributes;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }
}
