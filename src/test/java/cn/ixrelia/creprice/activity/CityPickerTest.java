package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.basic.manager.AppState;
import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.tmp.CityListItem;

/**
 * The city picker: the cities of the stand-in server's list, and the one tapped goes back
 * to the map as the result.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    @Test
    public void theTappedCityIsHandedBack() throws Exception {
        AppState.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).init();
        OrderdCityListActivity page = Robolectric.buildActivity(OrderdCityListActivity.class).setup().get();
        ListView list = page.findViewById(cn.ixrelia.creprice.R.id.crp_keywords_content_list);
        ListView cities = list;
        assertTrue(MeTabSupport.until(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 6));
        View qingdao = null;
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount() && qingdao == null; i++) {
            View view = list.getAdapter().getView(i, null, list);
            qingdao = view instanceof CityListItem && "青岛".equals(((CityListItem) view).getCityName()) ? view : null;
            row = i;
        }
        list.performItemClick(qingdao, row, row);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        CityInfo picked = (CityInfo) shadowOf(page).getResultIntent().getSerializableExtra("BundleKeyCityInfo");
        assertEquals("青岛", picked.getName());
        assertEquals("qd", picked.getJm());
        assertTrue(page.isFinishing());
    }
}
