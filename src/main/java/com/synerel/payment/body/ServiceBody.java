package com.synerel.payment.body;

import java.util.List;

/**
 * One service of the order/add body: its code and the chosen attributes.
 */
public class ServiceBody {
    private String serviceCode;
    private List<AttributeBody> attributes;

    public ServiceBody(String serviceCode, List<AttributeBody> attributes) {
        this.serviceCode = serviceCode;
        this.attributes = attributes;
    }
}
