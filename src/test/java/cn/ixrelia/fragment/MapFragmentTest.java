package cn.ixrelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

import io.reactivex.disposables.Disposable;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.ixrelia.creprice.MapTestSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.CommonWebActivity;
import cn.ixrelia.creprice.activity.HelpActivity;
import cn.ixrelia.creprice.activity.MainTabActivity;
import cn.ixrelia.creprice.activity.NewsActivity;
import cn.ixrelia.creprice.activity.RankingActivity;
import cn.ixrelia.creprice.activity.RegionRankingActivity;
import cn.ixrelia.creprice.activity.SearchActivity;
import cn.ixrelia.creprice.basic.entity.ArticleInfo;
import cn.ixrelia.creprice.basic.entity.MapRankingInfo;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.tmp.RankingInfoData;
import cn.ixrelia.creprice.trend.activity.CityListActivity;
import cn.ixrelia.creprice.trend.activity.CityOneActivity;
import cn.ixrelia.creprice.trend.activity.HousingInfoDetailActivity;
import cn.ixrelia.creprice.trend.activity.NearbyListActivity;
import cn.ixrelia.creprice.trend.activity.RegionActivity;
import cn.ixrelia.creprice.trend.activity.TownActivity;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.lanlavio.DiscoveryTestSupport;

/**
 * The map tab as MainTabActivity hosts it, the device at 望京金色家园 (the location
 * permission granted, as the start leaves it), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapFragmentTest {
    private static final LatLng ESTATE = new LatLng(39.994005, 116.471206);
    private static final LatLng TOWN = new LatLng(39.9362, 116.4551);
    private static final LatLng DISTRICT = new LatLng(39.9215, 116.4431);
    private static final LatLng CITY = new LatLng(39.9042, 116.4074);

    @Before
    public void atTheEstate() throws Exception {
        // Robolectric steps a view animation that repeats for ever (the panel's loading spin)
        // without end; the device draws it instead.
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        ShadowView.setUseRealViewAnimations(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(TrendBasicActivity.permissions);
        MapTestSupport.locateAt(ESTATE.latitude, ESTATE.longitude);
    }

    /** The main screens that the test opened, closed after it (an open map would go on answering fixes and cancelling requests). */
    private static final java.util.List<ActivityController<MainTabActivity>> SCREENS = new java.util.ArrayList<>();

    /** The screens closed, Robolectric's animations as before, and the device back at the stand-in's default place. */
    @After
    public void back() {
        for (ActivityController<MainTabActivity> screen : SCREENS) {
            screen.pause().stop().destroy();
        }
        SCREENS.clear();
        ShadowView.setUseRealViewAnimations(false);
        DiscoveryTestSupport.standBack();
    }

    /** The cards show the prices around the centre, the map the estates, towns, districts and cities by zoom. */
    @Test
    public void priceCardsAndBubblesFollowTheZoom() throws Exception {
        MainTabActivity main = openMap(new Intent());
        // the card names the estate, or its street when the map's address look-up answers after the estate's;
        // the count comes with the summary, which may answer after the card
        MapTestSupport.until(() -> "望京金色家园".equals(text(main, R.id.item_addr)) && text(main, R.id.unit_price).matches("[0-9,]+")
                && !text(main, R.id.ha_count_text).isEmpty());
        assertTrue(text(main, R.id.item_addr), text(main, R.id.item_addr).matches("望京金色家园|.*望京路11号"));
        assertTrue(text(main, R.id.item_addr) + " " + text(main, R.id.unit_price), text(main, R.id.unit_price).matches("[0-9,]+"));
        assertEquals("元/m²", text(main, R.id.unit));
        assertEquals("(1)", text(main, R.id.ha_count_text));
        TextureMapView map = main.findViewById(R.id.bmapView);

        Intent page = tapUntilOpened(main, map, ESTATE, false);
        assertEquals(HousingInfoDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("bj0001", info(page).getHaid());

        zoom(map, 13);
        page = tapUntilOpened(main, map, TOWN, true);
        assertEquals(TownActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("110105002", info(page).getTownCode());
        assertEquals("三里屯", info(page).getTowname());

        zoom(map, 11);
        assertTrue(MapTestSupport.until(() -> loaded(main, "districtRankList")));
        page = tapUntilOpened(main, map, DISTRICT, true);
        assertEquals(RegionActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("110105", info(page).getRegioncode());

        zoom(map, 8);
        assertTrue(MapTestSupport.until(() -> loaded(main, "cityRankList")));
        page = tapUntilOpened(main, map, CITY, true);
        assertEquals(CityOneActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("bj", info(page).getCityCode());
    }

    /** The city picker's choice becomes the map's city. */
    @Test
    public void aPickedCityMovesTheMap() throws Exception {
        MainTabActivity main = openMap(new Intent());
        main.findViewById(R.id.city_layout).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityListActivity.class.getName(), picker.intent.getComponent().getClassName());

        shadowOf(main).receiveResult(picker.intent, 100, new Intent().putExtra("cityinfo", new CityInfo("sh", "上海")));
        assertEquals("上海", text(main, R.id.city_text));
        main.findViewById(R.id.nearby_layout).performClick();
        assertEquals("sh", info(shadowOf(main).getNextStartedActivity()).getCityCode());
    }

    /**
     * The nearby button lists the estates around the centre at estate level, and
     * opens the ranking of the level's places above it.
     */
    @Test
    public void theNearbyButtonListsTheEstatesOrRanksThePlaces() throws Exception {
        MainTabActivity main = openMap(new Intent());
        // a late answer of the first load would move the map back to the estates
        assertTrue(MapTestSupport.until(() -> framed(main)));
        main.findViewById(R.id.nearby_layout).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(NearbyListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("pa", list.getStringExtra("surroudingCode"));
        assertEquals("bj", info(list).getCityCode());
        assertEquals(ESTATE.latitude, info(list).getLatitude(), 0.01);

        TextureMapView map = main.findViewById(R.id.bmapView);
        zoom(map, 13);
        Intent ranking = nearby(main);
        assertEquals(RegionRankingActivity.class.getName(), ranking.getComponent().getClassName());
        assertTrue(ranking.getBooleanExtra("isTownRank", false));
        zoom(map, 11);
        // the map ranks the districts in view highest first: 海淀区 at 78,000, before 朝阳区 and 丰台区
        assertTrue(MapTestSupport.until(() -> loaded(main, "districtRankList") && !places(main, "districtRankList").isEmpty()));
        assertEquals("海淀区", places(main, "districtRankList").get(0).getDistName());
        ranking = nearby(main);
        assertEquals(RegionRankingActivity.class.getName(), ranking.getComponent().getClassName());
        assertFalse(ranking.getBooleanExtra("isTownRank", false));
        assertEquals(2, info(ranking).getPricetype());
        zoom(map, 8);
        ranking = nearby(main);
        assertEquals(RankingActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("bj", info(ranking).getCityCode());

        RankingActivity cities = Robolectric.buildActivity(RankingActivity.class, ranking).setup().get();
        ListView rows = cities.findViewById(R.id.main_content_ranking_id_listview);
        assertTrue(MapTestSupport.until(() -> rows.getAdapter().getCount() == 6));
        boolean shanghai = false;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            RankingInfoData row = (RankingInfoData) rows.getAdapter().getItem(i);
            shanghai |= "上海".equals(row.getmKey()) && "65000".equals(row.getmPrice());
        }
        assertTrue(shanghai);
    }

    /** The search field opens the search in the map's city, which lists the places and estates named so. */
    @Test
    public void theSearchListsWhatIsNamed() throws Exception {
        MainTabActivity main = openMap(new Intent());
        main.findViewById(R.id.dest_edit).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bj", info(intent).getCityCode());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText("望京");
        ListView results = search.findViewById(R.id.lv_search);
        assertTrue(MapTestSupport.until(() -> results.getAdapter().getCount() > 1));
        assertEquals("望京", row(results, 0));
        assertEquals("望京金色家园", row(results, 1));

        ((TextView) search.findViewById(R.id.et_search)).setText("望");
        assertEquals(0, results.getAdapter().getCount());
    }

    private static String row(ListView results, int i) {
        return ((TextView) results.getAdapter().getView(i, null, results).findViewById(R.id.tv_ha)).getText().toString();
    }

    /** Without a network the map's buttons open nothing and say so. */
    @Test
    public void withoutANetworkTheButtonsOpenNothing() throws Exception {
        MainTabActivity main = openMap(new Intent());
        // the connectivity service as the app holds it (Util keeps the first one it gets)
        java.lang.reflect.Field held = Util.class.getDeclaredField("connectivityManager");
        held.setAccessible(true);
        ConnectivityManager network = (ConnectivityManager) held.get(null);
        shadowOf(network).setActiveNetworkInfo(null);
        main.findViewById(R.id.nearby_layout).performClick();
        main.findViewById(R.id.dest_edit).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.err_no_network), ShadowToast.getTextOfLatestToast());
    }

    /** The first launch shows the help once; the newest advert pops up over the map and opens its page. */
    @Test
    public void firstLaunchHelpAndTheAdvert() throws Exception {
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "first", false);
        ShadowAlertDialog.reset();
        MainTabActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MapTestSupport.until(() -> advertOver(main) != null));
        AlertDialog advert = advertOver(main);
        assertEquals("城市会员限时优惠", shadowOf(advert).getMessage().toString());
        advert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (page != null && !CommonWebActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(page);
        assertEquals("https://www.app-vendor.example/app/appbuy.html", page.getStringExtra("web_url_key"));

        MainTabActivity again = open(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        Intent next = shadowOf(again).getNextStartedActivity();
        assertTrue(next == null || !HelpActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** The advert over this main screen (the advert request of an earlier test's screen may answer late, over that one). */
    private static AlertDialog advertOver(MainTabActivity main) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && ((ContextWrapper) dialog.getContext()).getBaseContext() == main) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** A pushed article that starts the main screen opens in the article page. */
    @Test
    public void aPushedArticleOpens() throws Exception {
        ArticleInfo article = new ArticleInfo();
        article.setArticleId("1001");
        article.setArticleTitle("三分钟看懂房价指数");
        MainTabActivity main = openMap(new Intent().putExtra("newsInfo", article));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1001", ((ArticleInfo) page.getSerializableExtra("newsInfo")).getArticleId());
    }

    /** The map tab, past the first launch, once the sale card has its price. */
    private static MainTabActivity openMap(Intent extras) throws Exception {
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "first", true);
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        MainTabActivity main = open(intent);
        assertTrue(MapTestSupport.until(() -> !text(main, R.id.unit_price).isEmpty() && !text(main, R.id.item_addr).isEmpty()));
        return main;
    }

    /** The main screen, opened as the intent says, to be closed after the test. */
    private static MainTabActivity open(Intent intent) {
        SCREENS.add(Robolectric.buildActivity(MainTabActivity.class, intent).setup());
        return SCREENS.get(SCREENS.size() - 1).get();
    }

    /** Whether the map tab holds the places of the level it was zoomed to (its markers answer taps then). */
    private static boolean loaded(MainTabActivity main, String places) {
        return places(main, places) != null;
    }

    /** The places of the level as the map tab holds them (cityRankList, districtRankList, townRankList). */
    @SuppressWarnings("unchecked")
    private static java.util.List<MapRankingInfo> places(MainTabActivity main, String places) {
        try {
            java.lang.reflect.Field field = MapFragment.class.getDeclaredField(places);
            field.setAccessible(true);
            return (java.util.List<MapRankingInfo>) field.get(main.getSupportFragmentManager().findFragmentByTag("0"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Whether the map's first load is over: its answers arrived and the estates around the centre
     * are framed (the map zooms in step by step until they are), so no more of it moves the map.
     */
    private static boolean framed(MainTabActivity main) {
        try {
            Object tab = main.getSupportFragmentManager().findFragmentByTag("0");
            java.lang.reflect.Field pending = MapFragment.class.getDeclaredField("pendingLoad");
            java.lang.reflect.Field framing = MapFragment.class.getDeclaredField("clusterDisposable");
            pending.setAccessible(true);
            framing.setAccessible(true);
            Disposable steps = (Disposable) framing.get(tab);
            return !(Boolean) pending.get(tab) && (steps == null || steps.isDisposed());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(MainTabActivity main, int id) {
        TextView view = main.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static BasicInfo info(Intent intent) {
        return (BasicInfo) intent.getSerializableExtra("info");
    }

    /** A pinch to the zoom, around the map's centre. */
    private static void zoom(TextureMapView map, float level) throws Exception {
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(map.getMap().getMapStatus().target, level));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nearby(MainTabActivity main) {
        main.findViewById(R.id.nearby_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Taps the marker at the point (and then its info window) until a page opens. */
    private static Intent tapUntilOpened(MainTabActivity main, TextureMapView map, LatLng at, boolean window) throws Exception {
        BooleanSupplier opened = () -> {
            Point p = map.getMap().getProjection().toScreenLocation(at);
            tap(map, p.x, window ? p.y : p.y - 10);
            if (window) {
                tap(map, p.x, p.y - 68);
            }
            // the next try's taps are taps of their own, not the second half of a double tap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
            return shadowOf(main).peekNextStartedActivity() != null;
        };
        assertTrue(MapTestSupport.until(opened));
        return shadowOf(main).getNextStartedActivity();
    }

    private static void tap(TextureMapView map, float x, float y) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
