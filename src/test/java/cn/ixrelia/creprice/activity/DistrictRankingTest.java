package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.location.LocationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.manager.AppState;

/**
 * The district ranking of a city: the districts come from the stand-in server, dearest
 * first; without a purchase only the district where the device stands opens its trend page, and
 * the others, like sorting, ask for a purchase; the town ranking of a district lists its towns.
 */
@RunWith(RobolectricTestRunner.class)
public class DistrictRankingTest {

    /** The device stands where the location stand-in puts it by default, in Shanghai's Pudong. */
    @Before
    public void inPudong() {
        System.clearProperty("baidu.location");
    }

    /** The located screens leave the shared location client reporting; later tests place the device elsewhere. */
    @After
    public void stopLocating() {
        LocationUtil.getInstance(RuntimeEnvironment.getApplication()).stopLocation();
    }

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    @Test
    public void districtsDearestFirstAndOnlyTheLocatedOneOpensUnpaid() throws Exception {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        LocationUtil location = LocationUtil.getInstance(RuntimeEnvironment.getApplication());
        location.startLocation();
        assertTrue(MeTabSupport.until(() -> "310115".equals(location.getCurrentLocation().getDistCode())));

        BasicInfo city = new BasicInfo();
        city.setCityCode("sh");
        city.setCityName("上海");
        RegionRankingActivity page = Robolectric.buildActivity(RegionRankingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegionRankingActivity.class).putExtra("info", city)).setup().get();
        ListView list = page.findViewById(R.id.main_content_ranking_id_listview);
        assertTrue(MeTabSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertEquals("徐汇区", name(list, 0));

        int dearest = 0;
        int located = -1;
        for (int i = 0; i < 3; i++) {
            located = "浦东新区".equals(name(list, i)) ? i : located;
        }
        list.performItemClick(null, dearest, dearest);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("查看徐汇区数据，需要购买上海或全国付费服务", shadowOf(refused).getMessage().toString());
        refused.dismiss();

        list.performItemClick(null, located, located);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(RegionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("310115", ((BasicInfo) opened.getSerializableExtra("info")).getRegioncode());

        page.findViewById(R.id.ll_price).performClick();
        assertEquals("购买服务后才能使用排序功能",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** The town ranking of a district (北京 朝阳区) lists that district's towns only. */
    @Test
    public void theTownsOfTheDistrict() throws Exception {
        BasicInfo district = new BasicInfo();
        district.setCityCode("bj");
        district.setCityName("北京");
        district.setRegioncode("110105");
        RegionRankingActivity page = Robolectric.buildActivity(RegionRankingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegionRankingActivity.class).putExtra("info", district)
                        .putExtra("isTownRank", true)).setup().get();
        ListView list = page.findViewById(R.id.main_content_ranking_id_listview);
        assertTrue(MeTabSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        assertEquals("望京 三里屯", name(list, 0) + " " + name(list, 1));
        assertEquals(2, list.getAdapter().getCount());
    }

    private static String name(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.ranking_list_item_id_title)).getText().toString();
    }
}
