package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.app.ResultUtil;
import com.google.gson.JsonObject;
import com.ixlezo.entity.BasicInfo;
import com.seltarel.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.ixrelia.creprice.R;
import server.BackendServer;

/**
 * The old direct payment of BuyActivity: the chooser's plan (the nationwide year) and pay
 * mode come back, the bill is placed on the stand-in server and, for Alipay, its order string
 * signed there; Alipay's stand-in answers unpaid and the screen says so, with the hint to install
 * Alipay. WeChat gets its unified order while the screen says it is loading (WeChat is not
 * installed, so nothing more happens). Paid
 * (only by this test's own Alipay), the membership counts at once.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDirectPaymentTest {
    private BackendServer server;
    private ActivityController<BuyActivity> controller;

    /** A test's own Alipay: the payment goes through (9000). */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            return ResultUtil.formatResult(9000, "处理成功", orderInfo + "&success=\"true\"");
        }
    }

    @Before
    public void signIn() {
        server = PurchaseTestSupport.signIn();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        synchronized (server.data) {
            server.data.bills.clear();
        }
        PurchaseTestSupport.clear(server);
    }

    /** The bills of the signed-in user, as the server keeps them. */
    private List<JsonObject> bills() {
        synchronized (server.data) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject b : server.data.bills) {
                if (PurchaseTestSupport.USER_ID.equals(b.get("uid").getAsString())) {
                    mine.add(b);
                }
            }
            return mine;
        }
    }

    /** BuyActivity asks the chooser for the nationwide year plan; the mode is picked and paid. */
    private BuyActivity buyNationwideYearWith(int payMode) {
        controller = Robolectric.buildActivity(BuyActivity.class).setup();
        BuyActivity buy = controller.get();
        shadowOf(buy).clearNextStartedActivities();
        Intent choose = new Intent(buy, ChoosePayModeActivity.class).putExtra("num", 2).putExtra("info", new BasicInfo());
        buy.startActivityForResult(choose, 888);
        ChoosePayModeActivity pay = Robolectric.buildActivity(ChoosePayModeActivity.class, shadowOf(buy).getNextStartedActivity())
                .setup().get();
        pay.findViewById(payMode).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        shadowOf(buy).receiveResult(choose, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        return buy;
    }

    @Test
    public void alipayPlacesTheBillAndAnsweredUnpaidSaysSo() {
        buyNationwideYearWith(R.id.ll_zfb);
        PurchaseTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("支付失败(用户中途取消)", ShadowToast.getTextOfLatestToast());
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("如果您的手机未安装支付宝客户端，请先安装。", shadowOf(hint).getMessage().toString());
        assertEquals(1, bills().size());
        JsonObject bill = bills().get(0);
        assertEquals("vip_18", bill.get("user_type").getAsString());
        assertEquals("0.2", bill.get("product_cost").getAsString());
        assertNotNull("the order string was signed", bill.get("sign"));
        assertEquals("unpaid", bill.get("status").getAsString());
        assertFalse(UserManager.getInstance(RuntimeEnvironment.getApplication()).isPaid());
    }

    @Test
    public void weChatGetsTheUnifiedOrderOfTheBill() {
        buyNationwideYearWith(R.id.ll_wx);
        PurchaseTestSupport.await(() -> !bills().isEmpty() && bills().get(0).has("prepay_id"));

        assertEquals("wx" + bills().get(0).get("billcode").getAsString(), bills().get(0).get("prepay_id").getAsString());
        assertEquals("加载中...", ShadowToast.getTextOfLatestToast());
        assertEquals("unpaid", bills().get(0).get("status").getAsString());
    }

    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidThroughAlipayTheMembershipCountsAtOnce() {
        buyNationwideYearWith(R.id.ll_zfb);
        PurchaseTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.getInstance(RuntimeEnvironment.getApplication()).isPaid());
    }
}
