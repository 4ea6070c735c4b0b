package com.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.ixlezo.entity.CityInfo;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.util.LocalDataUtil;
import com.manager.ManagerTestSupport;
import com.manager.R;
import com.lib.citylist.CityItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manager's city is picked from the city list, and kept first among the recent ones. */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

    @Test
    public void thePickedCityBecomesTheManagersCity() {
        ManagerTestSupport.signIn();
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView list = cities.findViewById(R.id.country_lvcountry);
        ManagerTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CityItem && "上海".equals(((CityItem) item).getName())) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        assertTrue(cities.isFinishing());
        assertEquals(100, shadowOf(cities).getResultCode());
        assertEquals("sh", ((CityInfo) shadowOf(cities).getResultIntent().getSerializableExtra("cityinfo")).getCityCode());
        assertEquals("sh", LocationUtil.locationInfo.getSelectCityCode_manager());
        assertEquals("sh", LocalDataUtil.getFirstCity(cities).getCityCode());
    }
}
