package com.synerel.payment.bean;

import java.util.List;

/**
 * One page of order/list. orderInfoList is not sent by the server: MyOrdersPresenter fills it from
 * the items.
 */
public class OrdersInfoBean {
    private List<OrderItemBean> items;
    private PageInfoBean pageInfo;
    private transient List<OrderInfoBean> orderInfoList;

    public List<OrderItemBean> getItems() {
        return items;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public List<OrderInfoBean> getOrderInfoList() {
        return orderInfoList;
    }

    public void setOrderInfoList(List<OrderInfoBean> orderInfoList) {
        this.orderInfoList = orderInfoList;
    }
}
