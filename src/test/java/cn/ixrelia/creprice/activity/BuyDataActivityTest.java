package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.wxapi.WXPayEntryActivity;

import com.google.gson.JsonObject;
import com.ixlezo.entity.BasicInfo;
import com.seltarel.UserSessionManager;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Buy the city VIP of the located city, or the national VIP. The buy link opens the pay-mode
 * chooser, and its choice places the order on the server and starts the payment, which the Alipay
 * stand-in leaves unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyDataActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = PurchaseTestSupport.signIn();
        PurchaseTestSupport.locate();
    }

    @After
    public void tearDown() {
        PurchaseTestSupport.clear(server);
    }

    @Test
    public void buyingTheCityVipWithAlipayLeavesTheOrderUnpaid() {
        BuyDataActivity buy = Robolectric.buildActivity(BuyDataActivity.class).setup().get();
        WebView web = buy.findViewById(R.id.webView);
        assertEquals("https://www.app-vendor.example/app/appbuy.html?city=sh&page=1", shadowOf(web).getLastLoadedUrl());
        PurchaseTestSupport.await(() -> buy.cityOrder != null);

        shadowOf(buy).clearNextStartedActivities();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.app-vendor.example/app/buy.vip.city");
        ShadowActivity.IntentForResult chooser = shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(ChoosePayModeActivity.class.getName(), chooser.intent.getComponent().getClassName());

        ChoosePayModeActivity pay = Robolectric.buildActivity(ChoosePayModeActivity.class, chooser.intent).setup().get();
        assertEquals("上海城市会员", ((TextView) pay.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("确认支付 ￥98元", ((TextView) pay.findViewById(R.id.btn_pay)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        shadowOf(buy).receiveResult(chooser.intent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        PurchaseTestSupport.await(() -> "支付宝支付失败！".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject order = PurchaseTestSupport.orders(server).get(0);
        assertEquals("vip_19", order.get("serviceCode").getAsString());
        assertEquals("sh", order.get("city").getAsString());
        assertEquals(98.0, order.get("total").getAsDouble(), 0);
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals("ALIPAY", PurchaseTestSupport.payMethod(server));
        assertTrue(!buy.isFinishing());
    }

    @Test
    public void aWeChatPaymentThatTheTestMarksPaidMakesACityVipThatCannotBuyAgain() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BuyDataActivity.class);
        BasicInfo beijing = new BasicInfo();
        beijing.setCityCode("bj");
        beijing.setCityName("北京");
        start.putExtra("info", beijing);
        BuyDataActivity buy = Robolectric.buildActivity(BuyDataActivity.class, start).setup().get();
        PurchaseTestSupport.await(() -> buy.cityOrder != null);
        Intent chosen = new Intent().putExtra("num", 1).putExtra("flag", 1);
        buy.onActivityResult(888, Activity.RESULT_OK, chosen);
        PurchaseTestSupport.await(() -> PurchaseTestSupport.payMethod(server) != null);
        assertEquals("WEIXIN", PurchaseTestSupport.payMethod(server));
        JsonObject order = PurchaseTestSupport.orders(server).get(0);
        assertEquals("bj", order.get("city").getAsString());

        // the payer cancels in WeChat: its answer closes, the purchase stays open and nothing is bought
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        cancelled.onResp(payAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertTrue(cancelled.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(buy.isFinishing());

        // WeChat answers paid: the test stands in for the payer and marks the order paid
        PurchaseTestSupport.markPaid(server, order);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(payAnswer(BaseResp.ErrCode.ERR_OK));
        assertTrue(entry.isFinishing());
        PurchaseTestSupport.await(buy::isFinishing);
        assertEquals(1030, shadowOf(buy).getResultCode());
        assertTrue(UserSessionManager.getInstance().hasVipForCity("bj"));

        // the VIP check stays in force: a second purchase is refused before any order
        BuyDataActivity again = Robolectric.buildActivity(BuyDataActivity.class, start).setup().get();
        again.onActivityResult(888, Activity.RESULT_OK, chosen);
        assertEquals("您已成功开通北京城市会员，无需再次购买会员！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PurchaseTestSupport.orders(server).size());
    }

    private static BaseResp payAnswer(int errCode) {
        BaseResp answer = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        };
        answer.errCode = errCode;
        return answer;
    }

    @Test
    public void theNationalVipIsOrderedForAYear() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BuyDataActivity.class).putExtra("isCity", false);
        BuyDataActivity buy = Robolectric.buildActivity(BuyDataActivity.class, start).setup().get();
        WebView web = buy.findViewById(R.id.webView);
        assertEquals("https://www.app-vendor.example/app/appbuy.html?city=sh&page=2", shadowOf(web).getLastLoadedUrl());
        PurchaseTestSupport.await(() -> buy.countryOrder != null);

        shadowOf(buy).clearNextStartedActivities();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.app-vendor.example/app/buy.vip.country");
        ShadowActivity.IntentForResult chooser = shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(2, chooser.intent.getIntExtra("num", 0));
        shadowOf(buy).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("num", 2).putExtra("flag", 0));
        PurchaseTestSupport.await(() -> "支付宝支付失败！".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject order = PurchaseTestSupport.orders(server).get(0);
        assertEquals("vip_20", order.get("serviceCode").getAsString());
        assertEquals(998.0, order.get("total").getAsDouble(), 0);
        assertEquals("unpaid", order.get("status").getAsString());
    }
}
