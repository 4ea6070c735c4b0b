package com.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;
import com.lib.entity.AssessParam;
import com.lib.entity.EstateInfo;
import com.manager.ManagerTestSupport;
import com.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.BackendServer;

/**
 * The estate's page, opened from a valuation report, asks for the estate's detail (its
 * picture count: none, so no picture pager) and its price lines, which show the estate's price.
 */
@RunWith(RobolectricTestRunner.class)
public class HousingInfoDetailActivityTest {

    @Test
    public void showsTheEstatesDetailAndPrice() {
        BackendServer server = ManagerTestSupport.signIn();
        ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90);
        EstateInfo estate = new EstateInfo();
        estate.setSuitcode("S1");
        AssessParam term = new AssessParam();
        term.setCity("bj");
        term.setHacode("bj0001");
        term.setHaname("望京金色家园");
        term.setBldgarea(90);
        estate.setTerm(term);
        EstatePriceDetailActivity report = Robolectric.buildActivity(EstatePriceDetailActivity.class,
                new Intent().putExtra("estateInfo", estate).putExtra("flag", 1).putExtra("isFromAddEstate", true)).setup().get();
        TextView total = report.findViewById(R.id.txt_totalmoney);
        ManagerTestSupport.await(() -> total.getText().length() > 0);

        report.findViewById(R.id.ll_trend).performClick();
        Intent page = shadowOf(report).getNextStartedActivity();
        assertEquals(HousingInfoDetailActivity.class.getName(), page.getComponent().getClassName());
        HousingInfoDetailActivity detail = Robolectric.buildActivity(HousingInfoDetailActivity.class, page).setup().get();
        TextView price = detail.findViewById(R.id.tv_avprice);
        ManagerTestSupport.await(() -> price.getText().length() > 0 && detail.findViewById(R.id.adview_images).getVisibility() == View.GONE);
        assertEquals(String.format("%,d", Math.round(server.data.estate("bj0001").get("sale").getAsDouble())), price.getText().toString());
    }

    /**
     * A tab chosen by a switch (租金 on an estate opened on 房价) shows on the basic colour, and its
     * chart takes the place of the one before.
     */
    @Test
    public void aTabChosenLaterShowsOnTheBasicColour() {
        ManagerTestSupport.signIn();
        BasicInfo info = new BasicInfo();
        info.setHaid("bj0001");
        info.setCityCode("bj");
        info.setHaname("望京金色家园");
        info.setPricetype(2);
        ActivityController<HousingInfoDetailActivity> page = Robolectric.buildActivity(HousingInfoDetailActivity.class,
                new Intent().putExtra("info", info)).setup();
        HousingInfoDetailActivity detail = page.get();
        TextView price = detail.findViewById(R.id.tv_avprice);
        ManagerTestSupport.await(() -> price.getText().length() > 0);
        TextView rent = detail.findViewById(R.id.tv_zujin);
        rent.performClick();
        ManagerTestSupport.await(() -> price.getText().length() > 0);
        int basic = detail.getResources().getColor(R.color.basic);
        assertEquals(basic, ((ColorDrawable) rent.getBackground()).getColor());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.rl_two)).getChildCount());
        page.pause().stop().destroy();
    }

    /** A photo whose upload fails (the server refuses it) leaves the page out of its loading state. */
    @Test
    public void aFailedPhotoUploadStopsTheProgress() throws Exception {
        ManagerTestSupport.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BasicInfo info = new BasicInfo();
        info.setHaid("bj0001");
        info.setCityCode("bj");
        info.setHaname("望京金色家园");
        HousingInfoDetailActivity detail = Robolectric.buildActivity(HousingInfoDetailActivity.class,
                new Intent().putExtra("info", info)).setup().get();
        TextView price = detail.findViewById(R.id.tv_avprice);
        ManagerTestSupport.await(() -> price.getText().length() > 0);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        com.ixlezo.util.Util.photoPath = photo.getPath();
        int toasts = ShadowToast.shownToastCount();
        detail.onActivityResult(1888, Activity.RESULT_OK, new Intent());
        ManagerTestSupport.await(() -> ShadowToast.shownToastCount() == toasts + 2); // the upload's start and its failure
        assertEquals(View.GONE, detail.findViewById(R.id.account_login_id_login_progress).getVisibility());
    }
}
