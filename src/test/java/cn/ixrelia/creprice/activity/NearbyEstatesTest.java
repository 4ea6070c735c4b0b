package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.location.CoordinateUtil;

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
 * Job 56, the nearby estate list, opened as the old home map opens it (the point of the map's
 * centre, 500 m, the estates): the photo wall shows the estates around the point with their
 * prices, and a tap opens the estate's page.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyEstatesTest {

    @BeforeClass
    public static void server() {
        MeJobSupport.setUp();
    }

    @Test
    public void theEstatesAroundThePointWithTheirPrices() throws Exception {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        BasicInfo info = new BasicInfo();
        info.setCityCode("sh");
        info.setCityName("上海");
        info.setRegioncode("310115");
        info.setProducttype(11);
        info.setDistance(500);
        // the map's centre in Lujiazui, as a query point
        CoordinateUtil.CoordinatePoint point = CoordinateUtil.toQueryPoint(31.2386, 121.5013);
        info.setLatitude(point.getLatitude());
        info.setLongitude(point.getLongitude());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NearbyListActivity.class).putExtra("info", info)
                .putExtra("nearby", true).putExtra("fixed_count", true)
                .putExtra("surroudingCode", "pa").putExtra("surroudingName", "楼盘小区");
        NearbyListActivity page = Robolectric.buildActivity(NearbyListActivity.class, start).setup().get();
        assertEquals("楼盘小区", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        GridView wall = page.findViewById(R.id.gv_photowall);
        assertTrue(MeJobSupport.until(() -> wall.getChildCount() == 2));
        assertEquals("陆家嘴东方名城 80,840元/m²", row(wall.getChildAt(0)));
        assertEquals("陆家嘴绿地公馆二期 84,380元/m²", row(wall.getChildAt(1)));

        wall.performItemClick(wall.getChildAt(1), 1, 1);
        Intent estate = shadowOf(page).getNextStartedActivity();
        assertEquals(HousingInfoDetailActivity.class.getName(), estate.getComponent().getClassName());
        BasicInfo ha = (BasicInfo) estate.getSerializableExtra("info");
        assertEquals("sh0016", ha.getHaid());
        assertEquals("陆家嘴绿地公馆二期", ha.getHaname());
        assertEquals(0, ha.getDistance());
    }

    private static String row(View item) {
        return ((TextView) item.findViewById(R.id.TextView_name_ha_list_item)).getText() + " "
                + ((TextView) item.findViewById(R.id.TextView_price_ha_list_item)).getText()
                + ((TextView) item.findViewById(R.id.TextView_price_unit_ha_list_item)).getText();
    }
}
