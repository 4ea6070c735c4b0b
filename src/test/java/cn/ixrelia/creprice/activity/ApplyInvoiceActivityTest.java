package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.Util;

import com.google.gson.JsonObject;
import com.seltarel.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.BackendServer;

/**
 * Apply for an invoice. The invoice page opens for the order with the user's token, the
 * server's page records the application on the order, and the page's success link returns the
 * order to the order list.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyInvoiceActivityTest {

    @Test
    public void theInvoicePageReturnsTheInvoicedOrder() {
        PurchaseTestSupport.signIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ApplyInvoiceActivity.class).putExtra("orderCode", "CP1001");
        ApplyInvoiceActivity form = Robolectric.buildActivity(ApplyInvoiceActivity.class, start).setup().get();
        WebView web = form.findViewById(R.id.web_view);
        assertEquals("https://h5.m.example/applicationinvoice?token=" + UserSessionManager.getInstance().getUserInfo().getUserToken()
                + "&apiKey=" + Util.getApiKey() + "&record=CP1001", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://successforinvoice?order=CP1001");
        assertTrue(form.isFinishing());
        assertEquals(4001, shadowOf(form).getResultCode());
        assertEquals("CP1001", shadowOf(form).getResultIntent().getStringExtra("orderCode"));
    }

    /**
     * The page of a paid order is its form; the application sent with a title is recorded on the
     * order, the answer leads the app back with the order, and my orders shows it waiting.
     */
    @Test
    public void theFormRecordsTheApplicationOnTheOrder() throws Exception {
        BackendServer server = PurchaseTestSupport.signIn();
        JsonObject paid = PurchaseTestSupport.order(server, "bj", "1year");
        PurchaseTestSupport.markPaid(server, paid);
        String code = paid.get("orderCode").getAsString();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ApplyInvoiceActivity.class).putExtra("orderCode", code);
        ApplyInvoiceActivity form = Robolectric.buildActivity(ApplyInvoiceActivity.class, start).setup().get();
        String page = shadowOf((WebView) form.findViewById(R.id.web_view)).getLastLoadedUrl();

        HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, get.getResponseCode());
        assertTrue(read(get.getInputStream()).contains("name=\"invoiceTitle\""));

        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(("invoiceTitle=" + URLEncoder.encode("示例公司", "UTF-8") + "&taxNo=91310000").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        assertTrue(read(post.getInputStream()).contains("js://successforinvoice?order=" + code));

        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView rows = orders.findViewById(R.id.list_view);
        PurchaseTestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("待开票", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.invoice_view)).getText().toString());
        PurchaseTestSupport.clear(server);
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
