package com.synerel.payment.body;

import java.util.List;

/**
 * The JSON body of order/add; the Gson converter of RetrofitClient serialises it.
 */
public class ServiceOrderBody {
    private List<ServiceBody> services;

    public void setServices(List<ServiceBody> services) {
        this.services = services;
    }
}
