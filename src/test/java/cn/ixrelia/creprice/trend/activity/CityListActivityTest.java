package cn.ixrelia.creprice.trend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.broadcast.CityListLoader;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.Util;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.VipInfo;
import com.seltarel.UserSessionManager;

/**
 * Switch city: the map opens the picker on the cities that the stand-in server lists; a
 * city found by its first letters opens that city's page for a user without its data, and goes
 * back to the map (code 100, "cityinfo") for one who has it, the newest first in the history; the
 * province tab lists the cities under their provinces.
 */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

    @Before
    public void loadCities() throws Exception {
        MeTabSupport.setUp();
        Util.cityList = null;
        CityListLoader.getInstance(RuntimeEnvironment.getApplication()).loadCityList();
        assertTrue(MeTabSupport.until(() -> Util.cityList != null));
    }

    @After
    public void dropTheData() {
        UserSessionManager session = UserSessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.vipList = null;
        session.loadTime = null;
    }

    @Test
    public void aCityFoundByNameOpensItsPage() {
        CityListActivity picker = open();
        ListView results = pick(picker, "青");
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);

        Intent page = shadowOf(picker).getNextStartedActivity();
        assertEquals(CityOneActivity.class.getName(), page.getComponent().getClassName());
        BasicInfo city = (BasicInfo) page.getSerializableExtra("info");
        assertEquals("qd", city.getCityCode());
        assertEquals("青岛", city.getCityName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void withTheCitysDataThePickGoesBackToTheMapAndLeadsTheHistory() {
        VipInfo vip = new VipInfo();
        vip.setmUser_type("vip");
        vip.setmCity_code("all");
        vip.setmEnd_time("2999-01-01 00:00:00");
        UserSessionManager session = UserSessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.vipList = new ArrayList<>();
        session.vipList.add(vip);
        session.loadTime = "2020-01-01 00:00:00";
        PreferenceUtil.saveFirstHistoryCity(RuntimeEnvironment.getApplication(), new CityInfo("bj", "北京"));
        PreferenceUtil.saveSecondHistoryCity(RuntimeEnvironment.getApplication(), new CityInfo("sh", "上海"));

        CityListActivity picker = open();
        pick(picker, "广").performItemClick(null, 0, 0);

        assertEquals(100, shadowOf(picker).getResultCode());
        CityInfo chosen = (CityInfo) shadowOf(picker).getResultIntent().getSerializableExtra("cityinfo");
        assertEquals("gz", chosen.getCityCode());
        assertEquals("gz", PreferenceUtil.getFirstHistoryCity(picker).getCityCode());
        assertEquals("bj", PreferenceUtil.getSecondHistoryCity(picker).getCityCode());

        CityListActivity again = open();
        pick(again, "北").performItemClick(null, 0, 0);
        assertEquals("gz", PreferenceUtil.getFirstHistoryCity(again).getCityCode());
        assertEquals("bj", PreferenceUtil.getSecondHistoryCity(again).getCityCode());
    }

    @Test
    public void theProvinceTabListsTheCitiesUnderTheirProvinces() {
        CityListActivity picker = open();
        picker.findViewById(R.id.provincetab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = picker.findViewById(R.id.listview);
        View first = list.getChildAt(0);
        assertEquals(Util.cityList.get(0).getProvinceName(), ((TextView) first.findViewById(R.id.catalog)).getText().toString());
        assertEquals(Util.cityList.get(0).getCitys().get(0).getCityName(), ((TextView) first.findViewById(R.id.name)).getText().toString());
    }

    /** 返回 takes the map back (code 100, no city), as the picker's onClick closes it. */
    @Test
    public void backGoesBackToTheMap() {
        CityListActivity picker = open();
        picker.findViewById(R.id.btn_back).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(100, shadowOf(picker).getResultCode());
    }

    private static CityListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class).putExtra("fromflg", 1);
        return Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
    }

    private static ListView pick(CityListActivity picker, String letters) {
        ((TextView) picker.findViewById(R.id.et_search_topic_keyword)).setText(letters);
        ListView results = picker.findViewById(R.id.activity_list);
        assertEquals(View.VISIBLE, results.getVisibility());
        return results;
    }
}
