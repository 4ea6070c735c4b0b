package com.synerel.payment.bean;

import java.util.List;

/**
 * The answer of order/payment, as PaymentInfoParser reads it: the order and its payment records.
 */
public class PaymentInfoBean {
    private String orderCode;
    private List<PaymentRecordBean> payments;

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public List<PaymentRecordBean> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentRecordBean> payments) {
        this.payments = payments;
    }
}
