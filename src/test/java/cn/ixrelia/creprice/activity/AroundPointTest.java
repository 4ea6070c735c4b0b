package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.location.CoordinateUtil;
import com.ixlezo.location.LocationUtil;

import org.junit.After;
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
 * The estates around a point: the average resale price of the stand-in server's homes
 * within 500 m of the point; without a purchase only around the device itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AroundPointTest {

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    /** The device goes back to the stand-in's default place, and stops reporting. */
    @After
    public void stopLocating() {
        System.clearProperty("baidu.location");
        LocationUtil.getInstance(RuntimeEnvironment.getApplication()).stopLocation();
    }

    @Test
    public void pricesAroundTheDeviceButNotFarFromItUnpaid() throws Exception {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        // the device stands in 陆家嘴 (GPS)
        System.setProperty("baidu.location", "31.2346,121.4903,上海市,上海市,浦东新区,陆家嘴环路,1号");
        LocationUtil location = LocationUtil.getInstance(RuntimeEnvironment.getApplication());
        location.startLocation();
        assertTrue(MeTabSupport.until(() -> Math.abs(LocationUtil.currentLocation.getLatitude() - 31.2346) < 0.01));
        // the points that the screen is given are the server's (GPS)
        CoordinateUtil.CoordinatePoint here = CoordinateUtil.toServerPoint(LocationUtil.currentLocation.getLatitude(),
                LocationUtil.currentLocation.getLongitude());

        NearbyOtherActivity near = open(here.getLatitude(), here.getLongitude());
        TextView average = near.findViewById(R.id.tv_avprice);
        // the two homes of 陆家嘴 there, 80840 and 84380
        assertTrue(MeTabSupport.until(() -> !average.getText().toString().isEmpty()));
        assertEquals("82610", average.getText().toString());
        assertEquals("住宅 二手房", ((TextView) near.findViewById(R.id.tv_select)).getText().toString());
        assertEquals("楼盘小区", ((TextView) near.findViewById(R.id.iv_surrounding)).getText().toString());

        // 徐家汇, some 7 km away
        CoordinateUtil.CoordinatePoint xujiahui = CoordinateUtil.toQueryPoint(31.1935, 121.4359);
        NearbyOtherActivity far = open(xujiahui.getLatitude(), xujiahui.getLongitude());
        TextView unit = far.findViewById(R.id.tv_avprice_unit);
        assertTrue(MeTabSupport.until(() -> "免费用户可查看附近500米内数据，超出需付费使用".equals(unit.getText().toString())));
        assertEquals("", ((TextView) far.findViewById(R.id.tv_avprice)).getText().toString());
    }

    private static NearbyOtherActivity open(double latitude, double longitude) {
        BasicInfo point = new BasicInfo();
        point.setCityCode("sh");
        point.setCityName("上海");
        point.setLatitude(latitude);
        point.setLongitude(longitude);
        return Robolectric.buildActivity(NearbyOtherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearbyOtherActivity.class).putExtra("info", point)).setup().get();
    }
}
