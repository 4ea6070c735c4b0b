package com.synerel.payment.bean;

/**
 * One payment record of an order, as PaymentInfoParser reads it from order/payment. A payStatus
 * of "SUCCESS" means the order is paid.
 */
public class PaymentRecordBean {
    private int id;
    private String orderCode;
    private String payMethod;
    private String payStatus;
    private String paymentCode;
    private String payUserCode;
    private String payUserCode2;
    private String payMethodDetail;
    private String appId;
    private String appId2;
    private double totalAmount;
    private double receiptAmount;
    private double invoiceAmount;
    private String userPhone;
    private String userName;
    private String userEmail;
    private String detail;
    private String createTime;
    private String updateTime;
    private String returnUrl;
    private String returnState;

    public String getPayStatus() {
        return payStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setPayUserCode(String payUserCode) {
        this.payUserCode = payUserCode;
    }

    public void setPayUserCode2(String payUserCode2) {
        this.payUserCode2 = payUserCode2;
    }

    public void setPayMethodDetail(String payMethodDetail) {
        this.payMethodDetail = payMethodDetail;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppId2(String appId2) {
        this.appId2 = appId2;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setReceiptAmount(double receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public void setInvoiceAmount(double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setReturnState(String returnState) {
        this.returnState = returnState;
    }
}
