package com.synerel.payment.bean;

import java.util.List;

/**
 * The answer of service/detail: a service's code, price, discount rate and attributes.
 */
public class ServiceDetailBean {
    private String serviceCode;
    private double price;
    private double discountRate;
    private List<AttributeBean> attributes;

    public String getServiceCode() {
        return serviceCode;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public List<AttributeBean> getAttributes() {
        return attributes;
    }
}
