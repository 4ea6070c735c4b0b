package com.synerel.payment.bean;

/**
 * Paging of a list answer (order/list, myservices): the number of all results.
 */
public class PageInfoBean {
    private int totalResults;

    public int getTotalResults() {
        return totalResults;
    }
}
