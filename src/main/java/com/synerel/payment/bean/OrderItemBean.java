package com.synerel.payment.bean;

import java.util.List;

/**
 * One order of order/list. isInvoiced: 0 not invoiced, 1 invoiced, 2 waiting, 3 timed out.
 */
public class OrderItemBean {
    private String orderCode;
    private int isInvoiced;
    private String createTime;
    private List<OrderServiceBean> services;

    public String getOrderCode() {
        return orderCode;
    }

    public int getIsInvoiced() {
        return isInvoiced;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<OrderServiceBean> getServices() {
        return services;
    }
}
