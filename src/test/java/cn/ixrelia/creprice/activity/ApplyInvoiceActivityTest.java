package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.Util;

import com.seltarel.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 40: apply for an invoice. The invoice page opens for the order with the user's token, and
 * the page's success link returns the order to the order list.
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
}
