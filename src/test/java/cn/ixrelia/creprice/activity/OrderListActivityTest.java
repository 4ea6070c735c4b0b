package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;

import com.google.gson.JsonObject;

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
 * My orders. The paid orders are listed with their city, price and period, their service's
 * expiry (or that it has expired) and their invoice state; an order not yet invoiced opens the invoice form, and an applied
 * invoice shows as waiting. Without a paid order the list is empty and offers the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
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
    public void paidOrdersAreListedWithExpiryAndInvoiceState() {
        JsonObject paid = PurchaseTestSupport.order(server, "bj", "1year");
        PurchaseTestSupport.markPaid(server, paid);
        PurchaseTestSupport.order(server, "sh", "1month");
        JsonObject old = PurchaseTestSupport.order(server, "gz", "1month");
        PurchaseTestSupport.markPaid(server, old);
        old.addProperty("createTime", "2020-01-31 10:00:00");

        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        PurchaseTestSupport.await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("服务已过期", text(rows.getAdapter().getView(0, null, rows), R.id.expiry_view));
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("北京行情-98元/1年", text(row, R.id.title_view));
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(expiry.getTime()) + "服务到期 （使用期1年）",
                text(row, R.id.expiry_view));
        assertEquals("开具发票", text(row, R.id.invoice_view));

        row.findViewById(R.id.invoice_view).performClick();
        ShadowActivity.IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ApplyInvoiceActivity.class.getName(), form.intent.getComponent().getClassName());
        String code = paid.get("orderCode").getAsString();
        assertEquals(code, form.intent.getStringExtra("orderCode"));

        shadowOf(list).receiveResult(form.intent, 4001, new Intent().putExtra("orderCode", code));
        row = rows.getAdapter().getView(1, null, rows);
        assertEquals("待开票", text(row, R.id.invoice_view));
        // an invoice applied for is not applied for again
        shadowOf(list).clearNextStartedActivities();
        row.findViewById(R.id.invoice_view).performClick();
        assertNull(shadowOf(list).getNextStartedActivityForResult());
    }

    @Test
    public void withoutPaidOrdersTheEmptyStateLeadsToThePurchase() {
        PurchaseTestSupport.order(server, "sh", "1month");

        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        View empty = list.findViewById(R.id.empty_layout);
        PurchaseTestSupport.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.list_view).getVisibility());

        shadowOf(list).clearNextStartedActivities();
        list.findViewById(R.id.city_info_view).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(BuyDataActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(666, buy.requestCode);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
