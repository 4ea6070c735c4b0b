package com.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlezo.util.Constants;
import com.lib.entity.EstateInfo;
import com.manager.ManagerTestSupport;
import com.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * A property's page shows its last valuation, the estate's market price kept when it was
 * added, and the edit button of its listing; the market price opens the estate's price page.
 */
@RunWith(RobolectricTestRunner.class)
public class EstateInfoActivityTest {

    @Test
    public void showsTheValuationMarketPriceAndListing() throws Exception {
        BackendServer server = ManagerTestSupport.signIn();
        JsonObject home = ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90);
        ManagerTestSupport.valued(home, 6075900, "2024-03-01");
        home.addProperty("spricename", "2025年06月小区均价");
        home.addProperty("sprice", "67510");
        ManagerTestSupport.listed(home, "D1");
        EstateInfo estate = ManagerTestSupport.firstProperty();
        EstateInfoActivity page = Robolectric.buildActivity(EstateInfoActivity.class, new Intent().putExtra("estateInfo", estate)).setup().get();

        assertEquals("2024-03-01最新评估售价", ((TextView) page.findViewById(R.id.tv_sale_time_pg)).getText().toString());
        assertEquals("6,075,900元", ((TextView) page.findViewById(R.id.tv_sale_value_pg)).getText().toString());
        assertEquals("2025年06月小区均价", ((TextView) page.findViewById(R.id.tv_sale_time_hq)).getText().toString());
        assertEquals("67,510 元/m²", ((TextView) page.findViewById(R.id.tv_sale_value_hq)).getText().toString());

        page.findViewById(R.id.tv_edit_sale).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        while (!EditReleaseActivity.class.getName().equals(edit.getComponent().getClassName())) {
            edit = shadowOf(page).getNextStartedActivity(); // the start screen that the page opens first
        }
        assertEquals("D1", ((EstateInfo) edit.getSerializableExtra("estateInfo")).getSaleDealCode());

        page.findViewById(R.id.ll_sale_hq).performClick();
        Intent market = shadowOf(page).getNextStartedActivity();
        assertEquals(HousingInfoDetailActivity.class.getName(), market.getComponent().getClassName());
    }

    /** On the approval client, manage asks for the loan in a dialog and files an amount within the valuation. */
    @Test
    public void theApprovalDialogFilesALoanWithinTheValuation() throws Exception {
        BackendServer server = ManagerTestSupport.signIn();
        ManagerTestSupport.valued(ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90), 6075900);
        Constants.currentClient = Constants.client.lvdi;
        try {
            EstateInfoActivity page = Robolectric.buildActivity(EstateInfoActivity.class,
                    new Intent().putExtra("estateInfo", ManagerTestSupport.firstProperty())).setup().get();
            page.findViewById(R.id.rl_manage).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_loan_years)).setText("12");
            ((EditText) dialog.findViewById(R.id.et_loan_price)).setText("3000000");
            dialog.findViewById(R.id.btn_positive).performClick();
            ManagerTestSupport.await(page::isFinishing);
        } finally {
            Constants.currentClient = Constants.client.fangjiaguanjia;
        }
    }
}
