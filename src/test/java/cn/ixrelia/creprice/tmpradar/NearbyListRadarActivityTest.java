package cn.ixrelia.creprice.tmpradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonObject;
import com.ixlezo.entity.BasicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.DecimalFormat;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.entity.LocationInfo;
import cn.ixrelia.creprice.map.LocationManager;
import server.BackendServer;
import server.Json;

/**
 * The old radar screen (NearbyListRadarActivity) started by its class name with the
 * chosen product and price in "info": once the device knows where it stands, the screen asks the
 * stand-in server for the estates within 1000 m and shows their average sale price; started alone,
 * it starts the location service and waits for the place.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyListRadarActivityTest {
    private static BackendServer server;
    private ActivityController<NearbyListRadarActivity> controller;

    @BeforeClass
    public static void startServer() {
        server = MeTabSupport.setUp();
    }

    /** Each test starts with a device that nothing has located yet. */
    @Before
    public void unlocated() {
        LocationManager.mlLocation = null;
        LocationManager.locationInfo = new LocationInfo();
    }

    @After
    public void standStill() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LocationManager.getInstance(RuntimeEnvironment.getApplication()).stopGps();
        System.clearProperty("baidu.location");
    }

    @Test
    public void theRadarShowsTheAveragePriceOfTheEstatesAroundTheDevice() throws Exception {
        // The device stands at 望京金色家园 (bj0001, GPS); the location service finds its city's code.
        System.setProperty("baidu.location", "39.987013,116.458426,北京市,北京市,朝阳区,望京路,11号");
        LocationManager.getInstance(RuntimeEnvironment.getApplication()).startGps();
        assertTrue(MeTabSupport.until(() -> "bj".equals(LocationManager.locationInfo.getCitycode())));

        NearbyListRadarActivity screen = startRadar();
        View priceGroup = screen.findViewById(R.id.fragment_nearby_radar_id_nearby_price_group);
        assertTrue(MeTabSupport.until(() -> priceGroup.getVisibility() == View.VISIBLE));
        assertEquals(averageSalePriceAround(39.987013, 116.458426),
                ((TextView) screen.findViewById(R.id.fragment_nearby_radar_id_price)).getText().toString());
        assertEquals("附近1000米", ((TextView) screen.findViewById(R.id.fragment_nearby_radar_id_bounds)).getText().toString());
        assertEquals("楼盘小区", ((TextView) screen.findViewById(R.id.iv_surrounding)).getText().toString());
    }

    @Test
    public void startedAloneTheRadarLocatesTheDeviceBeforeItAsks() throws Exception {
        // Nothing has located the device yet: the screen starts the location service itself and
        // asks for the estates around once the service knows the place and its city.
        System.setProperty("baidu.location", "31.2346,121.4903,上海市,上海市,浦东新区,陆家嘴环路,1号");

        NearbyListRadarActivity screen = startRadar();
        View priceGroup = screen.findViewById(R.id.fragment_nearby_radar_id_nearby_price_group);
        assertTrue(MeTabSupport.until(() -> priceGroup.getVisibility() == View.VISIBLE));
        assertEquals("sh", LocationManager.locationInfo.getCitycode());
        assertEquals(averageSalePriceAround(31.2346, 121.4903),
                ((TextView) screen.findViewById(R.id.fragment_nearby_radar_id_price)).getText().toString());
    }

    /** The screen as it is started by its class name, with the chosen product and price. */
    private NearbyListRadarActivity startRadar() {
        BasicInfo info = new BasicInfo();
        info.setPricetype(2);
        info.setProducttype(11);
        info.setHousingflag(0);
        controller = Robolectric.buildActivity(NearbyListRadarActivity.class, new Intent().putExtra("info", info)).setup();
        return controller.get();
    }

    /**
     * The radar asks for the estates ("pa") within 1000 m of the device's GPS point, not the offices
     * and shops among them; the data's points are the map's (BD-09).
     */
    private static String averageSalePriceAround(double lat, double lng) {
        double sum = 0;
        int count = 0;
        LatLng at = LocationManager.gps2BaiduCoords(new LatLng(lat, lng), CoordinateConverter.CoordType.GPS);
        for (JsonObject estate : server.data.estatesNear(at.latitude, at.longitude, 1000)) {
            if ("pa".equals(Json.str(estate, "propType"))) {
                sum += Json.num(estate, "sale");
                count++;
            }
        }
        return new DecimalFormat("##,###,###").format(Math.round(sum / count)) + "元/㎡";
    }
}
