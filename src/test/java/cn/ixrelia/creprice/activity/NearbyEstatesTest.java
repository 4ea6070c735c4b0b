package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HaEntity;
import com.ixlezo.location.CoordinateUtil;
import com.ixlezo.parser.JsonParseCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.manager.AppState;
import cn.ixrelia.creprice.tmp.HousingInfoDataParser;

/**
 * The nearby estate list, opened as the old home map opens it (the point of the map's
 * centre, 500 m, the estates): the photo wall shows the estates around the point with their
 * prices, and a tap opens the estate's page.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyEstatesTest {

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    /** The list as the old home map opens it: the map's centre in Lujiazui, 500 m, of a kind. */
    private static NearbyListActivity open(String code, String name) {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        BasicInfo info = new BasicInfo();
        info.setCityCode("sh");
        info.setCityName("上海");
        info.setRegioncode("310115");
        info.setProducttype(11);
        info.setDistance(500);
        CoordinateUtil.CoordinatePoint point = CoordinateUtil.toQueryPoint(31.2386, 121.5013);
        info.setLatitude(point.getLatitude());
        info.setLongitude(point.getLongitude());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NearbyListActivity.class).putExtra("info", info)
                .putExtra("nearby", true).putExtra("fixed_count", true)
                .putExtra("surroudingCode", code).putExtra("surroudingName", name);
        return Robolectric.buildActivity(NearbyListActivity.class, start).setup().get();
    }

    @Test
    public void theEstatesAroundThePointWithTheirPrices() throws Exception {
        NearbyListActivity page = open("pa", "楼盘小区");
        assertEquals("楼盘小区", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        GridView wall = page.findViewById(R.id.gv_photowall);
        assertTrue(MeTabSupport.until(() -> wall.getChildCount() == 2));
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

    /** Another kind than estates and offices comes from the surroundings around the point, each with its distance and address. */
    @Test
    public void theShopsAroundThePointWithTheirDistance() throws Exception {
        NearbyListActivity page = open("sa", "商业");
        GridView wall = page.findViewById(R.id.gv_photowall);
        assertTrue(MeTabSupport.until(() -> wall.getChildCount() == 1));
        View shop = wall.getChildAt(0);
        assertEquals("陆家嘴商业广场", ((TextView) shop.findViewById(R.id.TextView_name_ha_list_item)).getText().toString());
        String distance = ((TextView) shop.findViewById(R.id.TextView_distance_ha_list_item)).getText().toString();
        assertTrue(distance, distance.matches("[0-9]+m") && Integer.parseInt(distance.replace("m", "")) <= 500);
        assertEquals("陆家嘴大街120号", ((TextView) shop.findViewById(R.id.TextView_address_ha_list_item)).getText().toString());
    }

    /** The shops around come in one answer, not pages: reaching the list's end asks again and each shop stays listed once. */
    @Test
    public void theEndOfTheShopsListsEachShopOnce() throws Exception {
        NearbyListActivity page = open("sa", "商业");
        GridView wall = page.findViewById(R.id.gv_photowall);
        SwipeRefreshLayout refresh = page.findViewById(R.id.srl_center);
        assertTrue(MeTabSupport.until(() -> wall.getCount() == 1 && !refresh.isRefreshing()));
        refresh.setRefreshing(true);
        page.loadList(); // as the grid does when it stops on its last item
        assertTrue(MeTabSupport.until(() -> !refresh.isRefreshing()));
        assertEquals(1, wall.getCount());
    }

    /** A kind with nothing around leaves the list empty; a pull to refresh asks again and ends. */
    @Test
    public void aKindWithNothingAroundCanBeAskedAgain() throws Exception {
        NearbyListActivity page = open("hp", "医疗");
        SwipeRefreshLayout refresh = page.findViewById(R.id.srl_center);
        assertTrue(MeTabSupport.until(() -> !refresh.isRefreshing()));
        assertEquals(0, ((GridView) page.findViewById(R.id.gv_photowall)).getChildCount());

        page.refresh();
        assertTrue(MeTabSupport.until(() -> !refresh.isRefreshing()));
    }

    /** The list's parser keeps the codes of an estate's street and district, and its picture's flag. */
    @Test
    public void anEstateKeepsTheCodesOfItsStreetAndDistrict() throws Exception {
        ArrayList<HaEntity> estates = new ArrayList<>();
        new HousingInfoDataParser().startParser("<result><resultlist><ha><id>bj0001</id><street id=\"110105001\">望京</street>"
                + "<district id=\"110105\">朝阳区</district><imageurl valid=\"1\">http://img.example/bj0001.jpg</imageurl></ha>"
                + "</resultlist></result>", new JsonParseCallback.ParserListener<HaEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(ArrayList<HaEntity> dataList) {
                estates.addAll(dataList);
            }
        });
        assertTrue(MeTabSupport.until(() -> !estates.isEmpty()));
        assertEquals("110105001", estates.get(0).getmStreetID());
        assertEquals("110105", estates.get(0).getmDistrictID());
        assertEquals("1", estates.get(0).getmImageurlValid());
    }

    private static String row(View item) {
        return ((TextView) item.findViewById(R.id.TextView_name_ha_list_item)).getText() + " "
                + ((TextView) item.findViewById(R.id.TextView_price_ha_list_item)).getText()
                + ((TextView) item.findViewById(R.id.TextView_price_unit_ha_list_item)).getText();
    }
}
