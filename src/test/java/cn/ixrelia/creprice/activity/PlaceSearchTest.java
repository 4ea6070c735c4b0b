package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.manager.AppState;

/**
 * The search of a city, district, town or estate: typed words find the places of the
 * stand-in server; a city opens its trend page, an estate far from the device asks for a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    @Test
    public void aCityOpensAndAFarEstateAsksForAPurchase() throws Exception {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        // the device at the stand-in's default place (Shanghai), far from the estate in Beijing,
        // wherever an earlier test left it
        System.clearProperty("baidu.location");
        LocationHelper.getInstance(RuntimeEnvironment.getApplication()).stopLocation();
        LocationHelper.getInstance(RuntimeEnvironment.getApplication()).startLocation();
        assertTrue(MeTabSupport.until(() -> LocationHelper.locationInfo.getLatitude() > 0));
        LocationHelper.getInstance(RuntimeEnvironment.getApplication()).stopLocation();
        BasicInfo here = new BasicInfo();
        here.setCityCode("sh");
        here.setCityName("上海");
        here.setProducttype(11);
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("info", here)).setup().get();
        TextView input = page.findViewById(R.id.et_search);
        ListView list = page.findViewById(R.id.lv_search);

        input.setText("望京金色");
        assertTrue(MeTabSupport.until(() -> list.getAdapter().getCount() == 1));
        assertEquals("望京金色家园", row(list, 0));
        list.performItemClick(null, 0, 0);
        assertEquals("查看附近500米外小区数据，需要购买北京或全国付费数据。",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ShadowDialog.getLatestDialog().dismiss();

        input.setText("上海");
        assertTrue(MeTabSupport.until(() -> list.getAdapter().getCount() > 0 && "上海".equals(row(list, 0))));
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(CityOneActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("sh", ((BasicInfo) opened.getSerializableExtra("info")).getCityCode());
        assertTrue(page.isFinishing());
    }

    private static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_ha)).getText().toString();
    }
}
