package com.synerel.payment.bean;

/**
 * The answer of order/add: the code of the new order.
 */
public class OrderCode {
    private String orderCode;

    public String getOrderCode() {
        return orderCode;
    }
}
