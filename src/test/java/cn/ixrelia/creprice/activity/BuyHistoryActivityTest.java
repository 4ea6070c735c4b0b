package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.trend.activity.BuyActivity;
import cn.ixrelia.creprice.trend.activity.HousingInfoDetailActivity;

import com.google.gson.JsonObject;
import com.ixlezo.entity.BasicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import server.BackendServer;

/**
 * The purchase history lists the bought data services (the app asks for the "photo_"
 * ones), each with its title, price and expiry: the data file's record of the sample user's bought
 * estate, whose row opens the estate's trend. With nothing bought, the empty text leads to the
 * purchase screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyHistoryActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = PurchaseTestSupport.signIn();
    }

    @After
    public void tearDown() {
        PurchaseTestSupport.clear(server);
    }

    @Test
    public void aBoughtEstateIsListedAndOpensItsTrend() {
        PurchaseTestSupport.markPaid(server, PurchaseTestSupport.order(server, "sh", "1year"));
        // the sample user's records of the data file, as the server starts with them: the data of
        // 陆家嘴东方名城, bought on 2025-06-28 for 5 years
        synchronized (server.data) {
            List<JsonObject> bought = server.data.orders.get(PurchaseTestSupport.USER_ID);
            server.data.restoreOrders(PurchaseTestSupport.USER_ID);
            server.data.orders.get(PurchaseTestSupport.USER_ID).addAll(0, bought);
        }

        BuyHistoryActivity history = Robolectric.buildActivity(BuyHistoryActivity.class).setup().get();
        PurchaseTestSupport.await(() -> history.adapter.getCount() > 0);
        assertEquals(1, history.adapter.getCount());
        ListView list = history.findViewById(R.id.lv_buy_history);
        View row = history.adapter.getView(0, null, list);
        assertEquals("上海陆家嘴东方名城二手房住宅行情", text(row, R.id.tv_history_item_title));
        assertEquals("30.0元", text(row, R.id.tv_history_item_price));
        assertEquals("2030-06-28到期 （使用期5年）", text(row, R.id.tv_history_item_status));
        assertEquals(View.GONE, history.findViewById(R.id.ll_buycall_empty).getVisibility());

        shadowOf(history).clearNextStartedActivities();
        row.performClick();
        Intent trend = shadowOf(history).getNextStartedActivity();
        assertEquals(HousingInfoDetailActivity.class.getName(), trend.getComponent().getClassName());
        BasicInfo info = (BasicInfo) trend.getSerializableExtra("info");
        assertEquals("sh0015", info.getHaid());
        assertEquals("sh", info.getCityCode());
        assertEquals(0, info.getHousingflag());
        assertEquals(11, info.getProducttype());
    }

    @Test
    public void withNothingBoughtTheEmptyTextLeadsToThePurchase() {
        BuyHistoryActivity history = Robolectric.buildActivity(BuyHistoryActivity.class).setup().get();
        View empty = history.findViewById(R.id.ll_buycall_empty);
        PurchaseTestSupport.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, history.adapter.getCount());

        shadowOf(history).clearNextStartedActivities();
        history.findViewById(R.id.tv_home_empty).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(BuyDataActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertNull(((BasicInfo) buy.intent.getSerializableExtra("info")).getCityCode());
    }

    @Test
    public void theListIsLoadedAgainWhenThePurchaseReturns() {
        BuyHistoryActivity history = Robolectric.buildActivity(BuyHistoryActivity.class).setup().get();
        PurchaseTestSupport.await(() -> history.findViewById(R.id.ll_buycall_empty).getVisibility() == View.VISIBLE);
        history.findViewById(R.id.tv_home_empty).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(history).getNextStartedActivityForResult();
        server.data.restoreOrders(PurchaseTestSupport.USER_ID);
        shadowOf(history).receiveResult(buy.intent, BuyActivity.RESULT_PURCHASED, null);
        PurchaseTestSupport.await(() -> history.adapter.getCount() == 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
