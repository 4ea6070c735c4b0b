package cn.ixrelia.creprice.trend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixlezo.entity.BasicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/**
 * The trend screens of a place (nearby, city, district, town, estate), opened as the map and the
 * lists open them, with the place in the extra "info": each shows the trend page of its own level.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendDetailScreensTest {
    private static final String PAGE = "https://h5.housing.example/LocalIndex?channel=housePriceApp&search=true";

    private static BasicInfo place() {
        BasicInfo info = new BasicInfo();
        info.setCityCode("sh");
        info.setCityName("上海");
        info.setRegioncode("310115");
        info.setRegionname("浦东新区");
        info.setTownCode("310115001");
        info.setTowname("陆家嘴");
        info.setHaid("ha01");
        info.setHaname("仁恒滨江园");
        info.setCoordtype("bd09ll");
        info.setBdlongitude(121.50571);
        info.setBdlatitude(31.24456);
        info.setAddr("浦明路");
        info.setHousingflag(0);
        info.setProducttype(11);
        return info;
    }

    private static Activity open(Class<? extends Activity> screen, BasicInfo info) {
        Intent intent = new Intent().putExtra("info", info);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String page(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void eachScreenShowsThePageOfItsPlace() {
        String tail = "&sellOrRent=sale&haProptype=11";
        assertEquals(PAGE + "&locationtype=city&cityCode=sh&cityName=上海" + tail,
                page(open(CityOneActivity.class, place())));
        assertEquals(PAGE + "&locationtype=dist&cityCode=sh&cityName=上海&code=310115&name=浦东新区" + tail,
                page(open(RegionActivity.class, place())));
        assertEquals(PAGE + "&locationtype=town&cityCode=sh&cityName=上海&distCode=310115&distName=浦东新区"
                + "&code=310115001&name=陆家嘴" + tail, page(open(TownActivity.class, place())));
        assertEquals(PAGE + "&locationtype=ha&cityCode=sh&cityName=上海&distCode=310115&distName=浦东新区"
                + "&code=ha01&name=仁恒滨江园" + tail, page(open(HousingInfoDetailActivity.class, place())));
        assertEquals(PAGE + "&locationtype=noha&cityCode=sh&cityName=上海&distCode=310115&distName=浦东新区"
                + "&gps=121.5057,31.2446&name=浦明路" + tail, page(open(TrendActivity.class, place())));
    }

    @Test
    public void nearbyWithoutBaiduCoordinatesSendsNoPoint() {
        BasicInfo info = place();
        info.setCoordtype("wgs84");
        info.setHousingflag(1);
        String url = page(open(TrendActivity.class, info));
        assertTrue(url, url.contains("&gps=null&name=浦明路&sellOrRent=rent&"));
    }

    @Test
    public void backLeavesTheScreenOnceThePageHasNoHistory() {
        Activity screen = open(RegionActivity.class, place());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.back).getVisibility());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());

        Activity other = open(TownActivity.class, place());
        WebView web = other.findViewById(R.id.webView);
        // The page went on to a second page: back returns to the first one.
        shadowOf(web).pushEntryToHistory(page(other));
        shadowOf(web).pushEntryToHistory(PAGE + "&locationtype=ha");
        other.findViewById(R.id.back).performClick();
        assertFalse(other.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}
