package com.synerel.payment.bean;

/**
 * One row of the order list, flattened from an order and its first service.
 */
public class OrderInfoBean {
    private String orderCode;
    private int isInvoiced;
    private String createDate;
    private double total;
    private String servicePeriod;
    private String servicePeriodValue;
    private String cityCode;
    private String cityName;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getIsInvoiced() {
        return isInvoiced;
    }

    public void setIsInvoiced(int isInvoiced) {
        this.isInvoiced = isInvoiced;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getServicePeriod() {
        return servicePeriod;
    }

    public void setServicePeriod(String servicePeriod) {
        this.servicePeriod = servicePeriod;
    }

    public String getServicePeriodValue() {
        return servicePeriodValue;
    }

    public void setServicePeriodValue(String servicePeriodValue) {
        this.servicePeriodValue = servicePeriodValue;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
