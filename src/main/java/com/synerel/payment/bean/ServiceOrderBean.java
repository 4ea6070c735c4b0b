package com.synerel.payment.bean;

import java.util.List;

/**
 * An order that can be placed: the services with one option chosen for each attribute.
 */
public class ServiceOrderBean {
    private List<ServiceBean> services;

    public List<ServiceBean> getServices() {
        return services;
    }

    public void setServices(List<ServiceBean> services) {
        this.services = services;
    }
}
