package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.trend.activity.HousingInfoDetailActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixlezo.entity.BasicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import server.BackendServer;

/**
 * Job 41: the purchase history lists the bought data services (the app asks for the "photo_"
 * ones), each with its title, price and expiry, and a row opens the bought estate's trend. With
 * nothing bought, the empty text leads to the purchase screen.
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
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        // the estate's data, bought elsewhere and paid: only a test puts a paid order on the server
        JsonObject estate = new Gson().fromJson("{orderCode:'CP9',status:'paid',serviceCode:'photo_ha',serviceTitle:'楼盘数据',total:30,"
                + "effectiveTime:" + System.currentTimeMillis() + ",expireTime:" + end.getTimeInMillis() + ",attributes:["
                + "{attributeKey:'cityCode',attributeValue:'bj',attributeValueName:'北京'},"
                + "{attributeKey:'servicePeriod',attributeValue:'1year',attributeValueName:'1年'},"
                + "{attributeKey:'levelContent',attributeValue:'bj0001',attributeValueName:'望京金色家园'},"
                + "{attributeKey:'dataDeal',attributeValue:'1',attributeValueName:'二手房'},"
                + "{attributeKey:'dataUse',attributeValue:'11',attributeValueName:'住宅'}]}", JsonObject.class);
        synchronized (server.data) {
            server.data.orders.get(PurchaseTestSupport.USER_ID).add(0, estate);
        }

        BuyHistoryActivity history = Robolectric.buildActivity(BuyHistoryActivity.class).setup().get();
        PurchaseTestSupport.await(() -> history.adapter.getCount() > 0);
        assertEquals(1, history.adapter.getCount());
        ListView list = history.findViewById(R.id.lv_buy_history);
        View row = history.adapter.getView(0, null, list);
        assertEquals("北京望京金色家园二手房住宅行情", text(row, R.id.tv_history_item_title));
        assertEquals("30.0元", text(row, R.id.tv_history_item_price));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end.getTime()) + "到期 （使用期1年）",
                text(row, R.id.tv_history_item_status));
        assertEquals(View.GONE, history.findViewById(R.id.ll_buycall_empty).getVisibility());

        shadowOf(history).clearNextStartedActivities();
        row.performClick();
        Intent trend = shadowOf(history).getNextStartedActivity();
        assertEquals(HousingInfoDetailActivity.class.getName(), trend.getComponent().getClassName());
        BasicInfo info = (BasicInfo) trend.getSerializableExtra("info");
        assertEquals("bj0001", info.getHaid());
        assertEquals("bj", info.getCityCode());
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

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
