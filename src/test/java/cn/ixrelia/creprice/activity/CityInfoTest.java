package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.util.Util;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.broadcast.CityListLoader;
import cn.ixrelia.creprice.widget.ViewFlow;

/**
 * City info: the picked city (广州) with its place among the cities on its pages of
 * prices, and from the second-hand page the city's districts ranked with their prices, from the
 * stand-in server (the picker also lists the cities by province); the shops of a city neither
 * bought nor located ask for a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class CityInfoTest {

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    @After
    public void forgetTheCity() {
        Util.viewedCityCode = null;
        Util.viewedCityName = null;
    }

    /** The next page of that class that the screen started, or null. */
    private static Intent started(Activity screen, Class<?> page) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && !page.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theCitysRankAndItsDistrictsRankedWithTheirPrices() throws Exception {
        CityInfoActivity screen = Robolectric.buildActivity(CityInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityInfoActivity.class)).setup().get();
        screen.findViewById(R.id.ll_city).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        while (!CityListActivity.class.getName().equals(picker.intent.getComponent().getClassName())) {
            picker = shadowOf(screen).getNextStartedActivityForResult();
        }
        // the picker's second tab lists the cities under their provinces
        CityListLoader.getInstance(RuntimeEnvironment.getApplication()).loadCityList();
        assertTrue(MeTabSupport.until(() -> !Util.isListEmpty(Util.cityList)));
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, picker.intent).setup().get();
        cities.findViewById(R.id.tv_shengfen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup firstCity = (ViewGroup) ((ListView) cities.findViewById(R.id.country_lvcountry)).getChildAt(0);
        assertEquals(Util.cityList.get(0).getCitys().get(0).getCityName(), ((TextView) firstCity.getChildAt(1)).getText().toString());
        shadowOf(screen).receiveResult(picker.intent, 100, new Intent().putExtra("cityinfo", new CityInfo("gz", "广州")));
        assertEquals("广州", ((TextView) screen.findViewById(R.id.tv_city)).getText().toString());

        // The second-hand page: 广州 is fourth of the cities at 38,000 元/m².
        ViewFlow pages = screen.findViewById(R.id.viewflow);
        pages.setSelection(2);
        assertTrue(MeTabSupport.until(() -> "4位".equals(text(pages.getChildAt(0), R.id.tv_wei))));
        View page = pages.getChildAt(0);
        assertEquals("2026年11月 二手房 均价", text(page, R.id.tv_time));
        assertEquals("38,000", text(page, R.id.tv_price));
        assertEquals("元/m²", text(page, R.id.tv_price_unit));
        assertEquals("广州各行政区", text(page, R.id.tv_region));

        page.findViewById(R.id.ll_region).performClick();
        Intent ranking = started(screen, RegionRankingActivity.class);
        assertEquals("gz", ((BasicInfo) ranking.getSerializableExtra("info")).getCityCode());

        RegionRankingActivity districts = Robolectric.buildActivity(RegionRankingActivity.class, ranking).setup().get();
        ListView list = districts.findViewById(R.id.main_content_ranking_id_listview);
        assertTrue(MeTabSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // in the order of their codes, as the district ranking lists them before any sorting
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("海珠区", text(first, R.id.ranking_list_item_id_title));
        assertEquals("42000", text(first, R.id.tv_price));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("天河区", text(second, R.id.ranking_list_item_id_title));
        assertEquals("58000", text(second, R.id.tv_price));
    }

    /**
     * 上海 among the cities by the sale-to-rent ratio (深圳 56.2, 北京 54.4, 上海 54.2 years of rent), its
     * districts by theirs, and by the price of its new estates (72,870 元/m², after 深圳's 93,360).
     */
    @Test
    public void theRatioAndNewEstatesPagesRankTheCityByTheirOwnValues() throws Exception {
        Util.viewedCityCode = "sh";
        Util.viewedCityName = "上海";
        CityInfoActivity screen = Robolectric.buildActivity(CityInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityInfoActivity.class)).setup().get();
        ViewFlow pages = screen.findViewById(R.id.viewflow);
        assertTrue(MeTabSupport.until(() -> "3位".equals(text(pages.getChildAt(0), R.id.tv_wei))));
        assertEquals("2026年11月 售租比", text(pages.getChildAt(0), R.id.tv_time));
        assertEquals("54", text(pages.getChildAt(0), R.id.tv_price));

        // its districts by the ratio, with their sale and rent prices (徐汇区 82,000 over 115 a month)
        pages.getChildAt(0).findViewById(R.id.ll_region).performClick();
        RegionRankingActivity districts = Robolectric.buildActivity(RegionRankingActivity.class,
                started(screen, RegionRankingActivity.class)).setup().get();
        ListView list = districts.findViewById(R.id.main_content_ranking_id_listview);
        assertTrue(MeTabSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("徐汇区 ≈59 82000 115.0", text(first, R.id.ranking_list_item_id_title) + " " + text(first, R.id.tv_zushoubi)
                + " " + text(first, R.id.tv_avgprice) + " " + text(first, R.id.tv_avgrent));

        pages.setSelection(1);
        assertTrue(MeTabSupport.until(() -> "2位".equals(text(pages.getChildAt(0), R.id.tv_wei))));
        assertEquals("2026年11月 新楼盘 均价", text(pages.getChildAt(0), R.id.tv_time));
        assertEquals("72,870", text(pages.getChildAt(0), R.id.tv_price));
    }

    @Test
    public void shopsOfACityNotBoughtNorLocatedAskForAPurchase() throws Exception {
        Util.viewedCityCode = "gz";
        Util.viewedCityName = "广州";
        CityInfoActivity screen = Robolectric.buildActivity(CityInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityInfoActivity.class)).setup().get();
        assertEquals(View.GONE, screen.buyView.getVisibility());
        assertNull(started(screen, BuyDataActivity.class));

        screen.findViewById(R.id.tv_sp).performClick();
        assertEquals(View.VISIBLE, screen.buyView.getVisibility());
        Intent buy = started(screen, BuyDataActivity.class);
        assertEquals(22, ((BasicInfo) buy.getSerializableExtra("info")).getProducttype());
        assertTrue(buy.getBooleanExtra("isCity", false));
    }
}
