package com.synerel.payment.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.ixrelia.creprice.basic.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synerel.payment.bean.ServiceOrderBean;
import com.synerel.payment.body.ServiceOrderBody;
import com.synerel.payment.presenter.IPaymentPresenter;
import com.synerel.payment.repository.OrderRepository;
import com.synerel.payment.view.PaymentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The payment's outcome is the server's: an order counts as paid only when its payment state says
 * SUCCESS. Failed calls show the cause (an expired login) or the operation's retry text, and a
 * failed payment is not told to the view as a success.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentPresenterTest {
    private final List<String> shown = new ArrayList<>();
    private final PaymentView view = new PaymentView() {
        public void showError(String errorMsg) {
            shown.add(errorMsg);
        }

        public void showLoading() {
        }

        public void hideLoading() {
            shown.add("paid");
        }

        public void onPaySuccess(IPaymentPresenter.PayMode payMode, String orderCode) {
            shown.add("success");
        }

        public void onPayFailed(IPaymentPresenter.PayMode payMode, String errorMessage) {
        }

        public void onPayResult(IPaymentPresenter.PayMode payMode, String result, String errorMsg) {
        }
    };
    private BackendServer server;
    private String token;

    @Before
    public void startServer() {
        server = BackendServer.ensureStarted();
        token = server.data.newToken(server.data.users.get("10001"));
    }

    /** The paid order goes with the test: it would make the demo user a member in the tests after it. */
    @After
    public void dropTheOrders() {
        synchronized (server.data) {
            server.data.orders.remove("10001");
        }
    }

    @Test
    public void theOrderIsPaidOnlyWhenTheServerSaysSo() {
        ServiceOrderBody body = new Gson().fromJson("{services:[{serviceCode:'vip_20',attributes:[{attributeKey:'servicePeriod',"
                + "attributeValue:'1year'}]}]}", ServiceOrderBody.class);
        String code = OrderRepository.getInstance().createOrder(Util.getApiKey(), token, body).blockingFirst().getOrderCode();
        OrderRepository.getInstance().getAlipayPay(Util.getApiKey(), token, code).blockingFirst();
        PaymentPresenter presenter = new PaymentPresenter(view);

        presenter.queryPaymentStatus(Util.getApiKey(), token, code);
        awaitShown(1);
        assertEquals("支付订单状态查询失败，请稍后重试！", shown.get(0));

        JsonObject order = server.data.orders.get("10001").get(0);
        order.addProperty("status", "paid");
        presenter.queryPaymentStatus(Util.getApiKey(), token, code);
        awaitShown(2);
        assertEquals("paid", shown.get(1));
    }

    @Test
    public void failuresShowTheCauseOrTheRetryText() {
        PaymentPresenter presenter = new PaymentPresenter(view);
        ServiceOrderBean order = new Gson().fromJson("{services:[{serviceCode:'vip_20'}]}", ServiceOrderBean.class);
        presenter.payOrder(null, Util.getApiKey(), "expired", order, IPaymentPresenter.PayMode.ALI);
        awaitShown(1);
        assertEquals("登录过期，请重新登录！", shown.get(0));

        presenter.payWithWeChat(null, Util.getApiKey(), token, "CP0");
        awaitShown(2);
        assertEquals("微信支付失败，请稍后重试！", shown.get(1));
    }

    @Test
    public void aFailedAlipayPaymentIsNoSuccess() {
        PaymentPresenter presenter = new PaymentPresenter(view);
        presenter.payWithAliPay(null, Util.getApiKey(), "expired", "CP0");
        awaitShown(1);
        assertEquals("支付宝支付失败，请稍后重试！", shown.get(0));

        ServiceOrderBody body = new Gson().fromJson("{services:[{serviceCode:'vip_20',attributes:[{attributeKey:'servicePeriod',"
                + "attributeValue:'1year'}]}]}", ServiceOrderBody.class);
        String code = OrderRepository.getInstance().createOrder(Util.getApiKey(), token, body).blockingFirst().getOrderCode();
        presenter.payWithAliPay(null, Util.getApiKey(), token, code);
        awaitShown(2);
        assertEquals("支付宝支付失败！", shown.get(1));
    }

    private void awaitShown(int count) {
        long end = System.currentTimeMillis() + 15000;
        while (shown.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
