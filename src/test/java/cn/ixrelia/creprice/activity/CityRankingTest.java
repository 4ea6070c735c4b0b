package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;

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
 * The national city ranking: every city of the stand-in server with its latest resale
 * price, in the order of their letters; a tap opens that city's trend page.
 */
@RunWith(RobolectricTestRunner.class)
public class CityRankingTest {

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    @Test
    public void citiesByLetterAndATapOpensTheCity() throws Exception {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        BasicInfo resale = new BasicInfo();
        resale.setCityCode("bj");
        resale.setProducttype(11);
        resale.setPricetype(2);
        RankingActivity page = Robolectric.buildActivity(RankingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class).putExtra("info", resale)).setup().get();
        ListView list = page.findViewById(R.id.main_content_ranking_id_listview);
        assertTrue(MeTabSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
        assertEquals("北京", title(list, 0));
        assertEquals("上海", title(list, 4));
        assertEquals("65000", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.tv_price)).getText().toString());

        list.performItemClick(null, 4, 4);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(CityOneActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("sh", ((BasicInfo) opened.getSerializableExtra("info")).getCityCode());
    }

    /** The ranking from the sale-to-rent page (isZushou): each city's ratio, its sale price and its rent. */
    @Test
    public void theRatioRankingShowsEachCitysRatio() throws Exception {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        BasicInfo ratio = new BasicInfo();
        ratio.setCityCode("sh");
        ratio.setProducttype(11);
        ratio.setHousingflag(3);
        RankingActivity page = Robolectric.buildActivity(RankingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RankingActivity.class).putExtra("info", ratio).putExtra("isZushou", true)).setup().get();
        ListView list = page.findViewById(R.id.main_content_ranking_id_listview);
        assertTrue(MeTabSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
        assertEquals("上海", title(list, 4));
        View shanghai = list.getAdapter().getView(4, null, list);
        assertEquals("≈54", ((TextView) shanghai.findViewById(R.id.tv_zushoubi)).getText().toString());
        assertEquals("65000", ((TextView) shanghai.findViewById(R.id.tv_avgprice)).getText().toString());
        assertEquals("100.0", ((TextView) shanghai.findViewById(R.id.tv_avgrent)).getText().toString());
    }

    private static String title(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.ranking_list_item_id_title)).getText().toString();
    }
}
