package cn.ixrelia.creprice.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.ixrelia.creprice.AppDriver;
import cn.ixrelia.creprice.MapTestSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.parser.BaseXmlParser;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.activity.MainTabActivity;
import cn.ixrelia.creprice.trend.activity.HousingInfoDetailActivity;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HaEntity;
import com.lanlavio.DiscoveryTestSupport;

/**
 * The radar: opened as the map opens it, it shows the estates within 500 m of the device
 * from the stand-in server, with their sale prices; the price filter's 租金 shows their rents; an
 * estate opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyListRadarActivityTest {

    /** The device goes back to the stand-in's default place, and stops reporting. */
    @After
    public void standBack() {
        DiscoveryTestSupport.standBack();
    }

    @Test
    public void estatesAroundTheDeviceShowAndFilterByRent() throws Exception {
        // a little south of 望京金色家园, facing north
        MapTestSupport.locateAt(39.992, 116.4705);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyListRadarActivity.class)
                .putExtra("info", new BasicInfo());
        NearbyListRadarActivity radar = Robolectric.buildActivity(NearbyListRadarActivity.class, intent).setup().get();

        RadarPhotoWall wall = radar.findViewById(R.id.photo_wall);
        assertTrue(MapTestSupport.until(() -> firstPrice(wall).endsWith("元/m²")));
        assertEquals("望京金色家园", firstName(wall));
        assertTrue(MapTestSupport.until(() -> "周边1000m均价".equals(((TextView) radar.findViewById(R.id.city_text)).getText().toString())));

        radar.findViewById(R.id.txt_price).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = popup.getContentView().findViewById(R.id.trend_filter_list);
        options.performItemClick(null, 2, 2);
        assertEquals("租金", ((TextView) radar.findViewById(R.id.txt_price)).getText().toString());
        assertTrue(MapTestSupport.until(() -> firstPrice(wall).endsWith("元/月/m²")));

        column(wall).getChildAt(0).performClick();
        Intent page = shadowOf(radar).getNextStartedActivity();
        assertEquals(HousingInfoDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("bj0001", ((BasicInfo) page.getSerializableExtra("info")).getHaid());
    }

    /** Offline, the title's back still closes the radar. */
    @Test
    public void theBackButtonClosesTheRadarOffline() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyListRadarActivity.class)
                .putExtra("info", new BasicInfo());
        NearbyListRadarActivity radar = Robolectric.buildActivity(NearbyListRadarActivity.class, intent).setup().get();
        // the app keeps the first connectivity service it asked for; that one goes offline
        Util.isNetworkAvailable(radar);
        java.lang.reflect.Field held = Util.class.getDeclaredField("connectivityManager");
        held.setAccessible(true);
        offline = (ConnectivityManager) held.get(null);
        online = offline.getActiveNetworkInfo();
        shadowOf(offline).setActiveNetworkInfo(null);

        radar.findViewById(R.id.title_back).performClick();
        assertTrue(radar.isFinishing());
    }

    private ConnectivityManager offline;
    private NetworkInfo online;

    /** The network comes back for the tests after this one. */
    @After
    public void backOnline() {
        if (offline != null) {
            shadowOf(offline).setActiveNetworkInfo(online);
        }
    }

    /** The radar's map button brings back the one main screen, on its map at the radar's place with its card and bubbles. */
    @Test
    public void theMapButtonShowsTheRadarsPlaceOnTheMainScreen() throws Exception {
        MapTestSupport.locateAt(39.992, 116.4705);
        AppDriver driver = new AppDriver();
        MainTabActivity main = (MainTabActivity) driver.start();
        main.findViewById(R.id.zoom_in_btn).performClick();
        assertTrue(driver.until(() -> driver.front().activity() instanceof NearbyListRadarActivity, 10000));
        NearbyListRadarActivity radar = (NearbyListRadarActivity) driver.front().activity();

        radar.findViewById(R.id.title_map).performClick();
        assertTrue(driver.until(() -> driver.front().activity() == main, 10000));
        assertTrue(radar.isDestroyed());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        LatLng centre = ((TextureMapView) main.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
        assertEquals(39.992, centre.latitude, 0.0005);
        assertEquals(116.4705, centre.longitude, 0.0005);
        assertTrue(driver.until(() -> ((TextView) main.findViewById(R.id.unit_price)).getText().toString().matches("[0-9,]+")
                && !haList(main).isEmpty(), 10000));
    }

    /** The radar's parser keeps the codes of an estate's street and district, and its picture's flag. */
    @Test
    public void anEstateKeepsTheCodesOfItsStreetAndDistrict() throws Exception {
        ArrayList<HaEntity> estates = new ArrayList<>();
        new NearbyHousingXmlParser().startParser("<result><resultlist><ha><id>bj0001</id><street id=\"110105001\">望京</street>"
                + "<district id=\"110105\">朝阳区</district><imageurl valid=\"1\">http://img.example/bj0001.jpg</imageurl></ha>"
                + "</resultlist></result>", new BaseXmlParser.ParserListener<HaEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(ArrayList<HaEntity> dataList) {
                estates.addAll(dataList);
            }
        });
        assertTrue(MapTestSupport.until(() -> !estates.isEmpty()));
        assertEquals("110105001", estates.get(0).getmStreetID());
        assertEquals("110105", estates.get(0).getmDistrictID());
        assertEquals("1", estates.get(0).getmImageurlValid());
    }

    /** The estates that the map tab shows as bubbles. */
    private static java.util.List<?> haList(MainTabActivity main) {
        try {
            java.lang.reflect.Field field = cn.ixrelia.fragment.MapFragment.class.getDeclaredField("haList");
            field.setAccessible(true);
            return (java.util.List<?>) field.get(main.getSupportFragmentManager().findFragmentByTag("0"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ViewGroup column(RadarPhotoWall wall) {
        return wall.getChildCount() == 0 ? null : (ViewGroup) wall.getChildAt(0);
    }

    private static String firstName(RadarPhotoWall wall) {
        return ((TextView) column(wall).getChildAt(0).findViewById(R.id.radar_photo_name)).getText().toString();
    }

    private static String firstPrice(RadarPhotoWall wall) {
        if (column(wall) == null || column(wall).getChildCount() == 0
                || column(wall).getChildAt(0).findViewById(R.id.radar_photo_price) == null) {
            return "";
        }
        return ((TextView) column(wall).getChildAt(0).findViewById(R.id.radar_photo_price)).getText().toString();
    }
}
