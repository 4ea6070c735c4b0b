package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.location.LocationUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.manager.AppState;

/**
 * The estates of a district: the stand-in server lists the district's homes, and the
 * price header sorts them from the dearest, then, tapped again, from the cheapest; an estate
 * near the device opens its page without a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class DistrictEstatesTest {

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    @Test
    public void theDistrictsEstatesSortedByPrice() throws Exception {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        BasicInfo district = new BasicInfo();
        district.setCityCode("sh");
        district.setCityName("上海");
        district.setRegioncode("310115");
        district.setRegionname("浦东新区");
        district.setProducttype(11);
        HaListActivity page = Robolectric.buildActivity(HaListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HaListActivity.class).putExtra("info", district)).setup().get();
        ListView list = page.findViewById(R.id.lv_halist);
        assertTrue(MeTabSupport.until(() -> list.getAdapter().getCount() == 5));

        page.findViewById(R.id.ll_price).performClick();
        assertTrue(MeTabSupport.until(() -> "陆家嘴绿地公馆二期".equals(name(list, 0))));
        page.findViewById(R.id.ll_price).performClick();
        assertTrue(MeTabSupport.until(() -> "张江世纪城".equals(name(list, 0))));
        assertEquals("64,980", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tePriceItem)).getText().toString());

        // 世纪公园华府, some 200 m from the device, opens its page unpaid
        LocationUtil location = LocationUtil.getInstance(RuntimeEnvironment.getApplication());
        location.startLocation();
        assertTrue(MeTabSupport.until(() -> "310115".equals(location.getCurrentLocation().getDistCode())));
        assertEquals("世纪公园华府", name(list, 1));
        list.getAdapter().getView(1, null, list).performClick();
        Intent estate = shadowOf(page).getNextStartedActivity();
        assertEquals("sh0055", ((BasicInfo) estate.getSerializableExtra("info")).getHaid());
    }

    /** The device goes back to the location stand-in's default place, and stops reporting. */
    @After
    public void stopLocating() {
        System.clearProperty("baidu.location");
        LocationUtil.getInstance(RuntimeEnvironment.getApplication()).stopLocation();
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_ha)).getText().toString();
    }
}
