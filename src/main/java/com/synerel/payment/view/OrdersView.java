/*
 * View contract that receives order-list results and inherits the error callback.
 */
package com.synerel.payment.view;

import com.synerel.payment.bean.OrdersInfoBean;

public interface OrdersView extends BaseView {
    void showOrders(OrdersInfoBean ordersInfoBean);
}
