package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.belvetra.housekeeper.citylist.SortModel;
import com.belvetra.housekeeper.manager.CityManager;
import com.belvetra.housekeeper.util.SharedPreferencesUtil;
import com.ixlezo.location.LocationUtil;
import com.lib.entity.DistrictInfo;
import com.lib.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/** Job 86: pick a city and a district in the housekeeper's city list. */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest extends HousekeeperSteps {

    private static int group(ExpandableListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (name.equals(((SortModel) adapter.getGroup(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no group " + name);
    }

    @Test
    public void aDistrictPickedForAPageGoesToTheSelectionAndToTheCommonCities() {
        Util.provincelist = null;
        CityManager.getInstance(app()).loadCityInfo();
        waitFor("the city list", () -> !Util.isListEmpty(Util.provincelist));

        CityListActivity screen = start(CityListActivity.class, new Intent(app(), CityListActivity.class).putExtra("fromflg", 1));
        ExpandableListView list = screen.findViewById(R.id.country_lvcountry);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int beijing = group(adapter, "北京");
        assertEquals("全市", ((DistrictInfo) adapter.getChild(beijing, 0)).getName());
        assertEquals("朝阳区", ((DistrictInfo) adapter.getChild(beijing, 1)).getName());
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            list.collapseGroup(i);
        }
        list.expandGroup(beijing);
        list.performItemClick(null, beijing + 2, 0);

        assertEquals("bj", LocationUtil.locationInfo.getSelectCitycode());
        assertEquals("110105", LocationUtil.locationInfo.getSelectRegioncode());
        assertEquals("朝阳区", LocationUtil.locationInfo.getSelectRegionname());
        assertEquals(10, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals("bj", SharedPreferencesUtil.getCYCityInfo(app()).getJm());
    }
}
