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
import com.lib.entity.CityInfo;
import com.lib.entity.DistrictInfo;
import com.lib.entity.ProvinceInfo;
import com.lib.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.ixrelia.creprice.R;

/** Pick a city and a district in the housekeeper's city list, by pinyin or by province. */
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

    @After
    public void reloadCities() {
        Util.provincelist = null;
    }

    @Test
    public void aCityWithoutDistrictsKeepsTheCitiesAfterItAndGetsTheWholeCity() {
        Util.provincelist = null;
        CityManager.getInstance(app()).loadCityInfo();
        waitFor("the city list", () -> !Util.isListEmpty(Util.provincelist));
        for (ProvinceInfo province : Util.provincelist) {
            for (CityInfo city : province.getCityList()) {
                if ("青岛".equals(city.getName())) {
                    city.setDistlist(new ArrayList<DistrictInfo>());
                }
            }
        }

        CityListActivity screen = start(CityListActivity.class, new Intent(app(), CityListActivity.class).putExtra("fromflg", 1));
        ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(R.id.country_lvcountry)).getExpandableListAdapter();
        assertEquals("全市", ((DistrictInfo) adapter.getChild(group(adapter, "青岛"), 0)).getName());
        assertEquals("全市", ((DistrictInfo) adapter.getChild(group(adapter, "深圳"), 0)).getName());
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

        // 按省份: the cities in the order of the data's provinces; a whole city picked there
        screen = start(CityListActivity.class, new Intent(app(), CityListActivity.class).putExtra("fromflg", 1));
        click(screen, R.id.tv_shengfen);
        list = screen.findViewById(R.id.country_lvcountry);
        adapter = list.getExpandableListAdapter();
        StringBuilder provinces = new StringBuilder();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            provinces.append(((SortModel) adapter.getGroup(i)).getSortLetters()).append(' ');
            list.collapseGroup(i);
        }
        assertEquals("北京 上海 山东 山东 广东 广东 ", provinces.toString());
        int qingdao = group(adapter, "青岛");
        list.expandGroup(qingdao);
        list.performItemClick(null, qingdao + 1, 0);
        assertEquals("qd", LocationUtil.locationInfo.getSelectCitycode());
        assertEquals("", LocationUtil.locationInfo.getSelectRegioncode());
        assertEquals(10, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
