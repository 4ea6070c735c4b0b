package cn.ixrelia.creprice.tmpnavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonObject;
import com.ixlezo.entity.BasicInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.DecimalFormat;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.HousingInfoDetailActivity;
import cn.ixrelia.creprice.map.LocationManager;
import server.BackendServer;
import server.Json;

/**
 * The old navigation screen (NearbyListNavigationActivity) started by its class name: it
 * turns the location service on, and once the device's place and city are known it marks the
 * priced estates around on the map with their average price; a marker opens the estate's trend
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyListNavigationActivityTest {
    private static BackendServer server;
    private ActivityController<NearbyListNavigationActivity> controller;

    @BeforeClass
    public static void startServer() {
        server = MeTabSupport.setUp();
    }

    @After
    public void standStill() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("baidu.location");
    }

    @Test
    public void theEstatesAroundAreMarkedAndAMarkerOpensTheEstate() throws Exception {
        // The device stands at 望京金色家园 (bj0001, GPS; 39.994005,116.471206 on the map).
        System.setProperty("baidu.location", "39.987013,116.458426,北京市,北京市,朝阳区,望京路,11号");
        BasicInfo info = new BasicInfo();
        info.setPricetype(2);
        info.setProducttype(11);
        info.setHousingflag(0);
        controller = Robolectric.buildActivity(NearbyListNavigationActivity.class, new Intent().putExtra("info", info)).setup();
        NearbyListNavigationActivity screen = controller.get();

        TextView title = screen.findViewById(R.id.fragment_navigation_id_title);
        assertTrue(MeTabSupport.until(() -> title.getText().length() > 0));
        double sum = 0;
        int count = 0;
        LatLng device = LocationManager.gps2BaiduCoords(new LatLng(39.987013, 116.458426), CoordinateConverter.CoordType.GPS);
        for (JsonObject estate : server.data.estatesNear(device.latitude, device.longitude, 1000)) {
            if ("pa".equals(Json.str(estate, "propType"))) {
                sum += Json.num(estate, "sale");
                count++;
            }
        }
        assertEquals("附近均价：" + new DecimalFormat("##,###,###").format(Math.round(sum / count)) + "元/㎡",
                title.getText().toString());

        ViewGroup mapGroup = screen.findViewById(R.id.fragment_navigation_id_map_group);
        MapView map = null;
        for (int i = 0; i < mapGroup.getChildCount(); i++) {
            if (mapGroup.getChildAt(i) instanceof MapView) {
                map = (MapView) mapGroup.getChildAt(i);
            }
        }
        LatLng estate = new LatLng(39.994005, 116.471206);
        MapView shown = map;
        Intent[] detail = new Intent[1];
        assertTrue(MeTabSupport.until(() -> {
            Point p = shown.getMap().getProjection().toScreenLocation(estate);
            long now = SystemClock.uptimeMillis();
            shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
            shown.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (HousingInfoDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                    detail[0] = next;
                }
            }
            return detail[0] != null;
        }));
        BasicInfo estateInfo = (BasicInfo) detail[0].getSerializableExtra("info");
        assertEquals("望京金色家园", estateInfo.getHaname());
        assertEquals("bj0001", estateInfo.getHaid());
        assertEquals("bj", estateInfo.getCityCode());
    }
}
