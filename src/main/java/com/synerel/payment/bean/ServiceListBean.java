package com.synerel.payment.bean;

/**
 * One entry of service/list; only its code is read, to ask for the service's detail.
 */
public class ServiceListBean {
    private String serviceCode;

    public String getServiceCode() {
        return serviceCode;
    }
}
