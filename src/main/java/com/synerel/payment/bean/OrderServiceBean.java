package com.synerel.payment.bean;

import java.util.List;

/**
 * One service of an order in order/list: its total and attributes.
 */
public class OrderServiceBean {
    private double total;
    private List<OrderAttributeBean> attributes;

    public double getTotal() {
        return total;
    }

    public List<OrderAttributeBean> getAttributes() {
        return attributes;
    }
}
