package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.util.NearbyHelper;

import com.ixlezo.entity.BasicInfo;
import com.seltarel.UserSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The purchase as the map's screens reach it: NearbyHelper's offer of the data beyond 500 m,
 * confirmed, sends a user who is not signed in to log in; a signed-in one gets the purchase screen
 * for the place, from the current screens (trend BuyActivity.startPurchase, MapFragment's host) and
 * from the older ones (activity BuyActivity.openBuyData, NearbyActivity's).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFromTheMapTest {
    private BackendServer server;

    @After
    public void tearDown() {
        PurchaseTestSupport.clear(server);
    }

    @Test
    public void theOfferBeyond500mOpensThePurchaseScreenForThePlace() {
        BasicInfo place = new BasicInfo();
        place.setCityCode("bj");
        place.setCityName("北京");
        NearbyHelper helper = new NearbyHelper();
        server = PurchaseTestSupport.signIn();
        PurchaseTestSupport.locate();
        UserSessionManager.getInstance().logout();
        cn.ixrelia.creprice.trend.activity.BuyActivity map = Robolectric.buildActivity(cn.ixrelia.creprice.trend.activity.BuyActivity.class).setup().get();
        helper.showNearbyDataDialog(map, place);
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(map).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(shadowOf(map).getNextStartedActivityForResult());

        PurchaseTestSupport.signIn();
        helper.showNearbyDataDialog(map, place);
        confirm();
        purchaseScreenFor(shadowOf(map).getNextStartedActivityForResult());

        BuyActivity older = Robolectric.buildActivity(BuyActivity.class).setup().get();
        helper.showBuyDialog(older, place);
        confirm();
        BuyDataActivity buy = purchaseScreenFor(shadowOf(older).getNextStartedActivityForResult());
        assertEquals("https://www.app-vendor.example/app/appbuy.html?city=bj&page=1",
                shadowOf((WebView) buy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn).performClick();
    }

    private static BuyDataActivity purchaseScreenFor(ShadowActivity.IntentForResult started) {
        assertEquals(BuyDataActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(666, started.requestCode);
        assertEquals("bj", ((BasicInfo) started.intent.getSerializableExtra("info")).getCityCode());
        return Robolectric.buildActivity(BuyDataActivity.class, started.intent).setup().get();
    }
}
