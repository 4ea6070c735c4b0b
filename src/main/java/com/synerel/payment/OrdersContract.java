package com.synerel.payment;

/**
 * The order list's contract: its view is the OrdersView that MyOrdersPresenter feeds.
 */
public interface OrdersContract {
    interface OrdersView extends com.synerel.payment.view.OrdersView {
    }
}
