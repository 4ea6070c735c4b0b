/*
 * Relays a notifier's completion callback to its cashier controller by calling handleComplete, and
 * keeps no state of its own.
 */
package com.alipay.sdk.app;

import com.alipay.sdk.util.CallbackNotifier.Listener;

final class CallbackForwarder implements Listener {
    final CashierController controller;

    CallbackForwarder(CashierController controller) {
        this.controller = controller;
    }

    @Override
    public final void onComplete() {
        this.controller.handleComplete();
    }
}
