package cn.ixrelia.creprice.trend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import cn.ixrelia.creprice.R;
import server.BackendServer;

/**
 * A listing's detail (HouseDetailActivity), opened with the listing in the extra "info": its price,
 * rooms and attributes from the city's listing service, and a call to its contact.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseDetailActivityTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.ensureStarted();
    }

    private static HouseDetailActivity open(String houseId, int housingFlag) throws InterruptedException {
        BasicInfo info = new BasicInfo();
        info.setCityCode("sh");
        info.setHouseid(houseId);
        info.setHousingflag(housingFlag);
        Intent intent = new Intent().putExtra("info", info).putExtra("title", "陆家嘴 两室朝南")
                .putExtra("publish", "2024-05-06 00:00:00").putExtra("floor", "12/30");
        HouseDetailActivity screen = Robolectric.buildActivity(HouseDetailActivity.class, intent).setup().get();
        waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        return screen;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out", cn.ixrelia.creprice.MeTabSupport.until(done));
    }

    private static String text(HouseDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aListingShowsItsPriceAndAttributesAndCallsItsContact() throws Exception {
        // The second sale listing of 陆家嘴东方名城 (sh0015): two rooms, 75 ㎡, at the estate's
        // 80840 元/㎡ for two rooms (factor 1.0).
        HouseDetailActivity screen = open("sh0015-2", 0);
        assertEquals("二手房详情", text(screen, R.id.tv_main_title));
        assertEquals("陆家嘴 两室朝南", text(screen, R.id.tv_title));
        assertEquals("606.3", text(screen, R.id.tv_price));
        assertEquals("万元", text(screen, R.id.unit));
        assertEquals("80,840元/㎡", text(screen, R.id.unit_price));
        assertEquals("二居", text(screen, R.id.tv_room));
        assertEquals("75㎡", text(screen, R.id.tv_size));
        assertEquals("房屋类型: 住宅", text(screen, R.id.tv_house_type));
        assertEquals("建筑年代: 2019年", text(screen, R.id.tv_house_owner));
        assertEquals("楼层: 12/30", text(screen, R.id.tv_build_age));
        assertEquals("发布时间: 2024-05-06 ", text(screen, R.id.tv_build_type));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_fix_desc).getVisibility());
        assertEquals("上海浦东新区陆家嘴路25号", text(screen, R.id.tv_intro_desc));
        assertEquals("客服", text(screen, R.id.tv_contact_caption));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.menu_bar).getVisibility());

        screen.findViewById(R.id.btn_call_phone).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否拨打电话：400-000-0000", shadowOf(ask).getMessage().toString());
        shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(screen).getNextStartedActivity();
        while (call != null && !Intent.ACTION_CALL.equals(call.getAction())) {
            call = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void aRentalIsPricedByTheMonthAndAnUnknownListingShowsNoContact() throws Exception {
        HouseDetailActivity rental = open("sh0015-1", 1);
        assertEquals("租房详情", text(rental, R.id.tv_main_title));
        // One room, 45 ㎡ at 121.3 元/㎡/月 × 1.06: 5786 元/月.
        assertEquals("5,786", text(rental, R.id.tv_price));
        assertEquals("元/月       (6.9万元/年)", text(rental, R.id.unit));
        assertEquals("45㎡", text(rental, R.id.tv_size));

        HouseDetailActivity unknown = open("sh0015-999", 0);
        assertEquals(View.GONE, unknown.findViewById(R.id.menu_bar).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.intro_desc).getVisibility());
    }
}
