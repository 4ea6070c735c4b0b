package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ixrelia.creprice.MeJobSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.manager.AppState;

/**
 * Job 57, the estates of a district: the stand-in server lists the district's homes, and the
 * price header sorts them from the dearest, then, tapped again, from the cheapest.
 */
@RunWith(RobolectricTestRunner.class)
public class DistrictEstatesTest {

    @BeforeClass
    public static void server() {
        MeJobSupport.setUp();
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
        assertTrue(MeJobSupport.until(() -> list.getAdapter().getCount() == 5));

        page.findViewById(R.id.ll_price).performClick();
        assertTrue(MeJobSupport.until(() -> "陆家嘴绿地公馆二期".equals(name(list, 0))));
        page.findViewById(R.id.ll_price).performClick();
        assertTrue(MeJobSupport.until(() -> "张江世纪城".equals(name(list, 0))));
        assertEquals("64,980", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tePriceItem)).getText().toString());
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_ha)).getText().toString();
    }
}
