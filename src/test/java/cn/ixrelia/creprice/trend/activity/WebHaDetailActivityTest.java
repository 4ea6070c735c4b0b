package cn.ixrelia.creprice.trend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HaInfo;
import com.pririlin.activity.EnvironmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.SecondhandActivity;
import cn.ixrelia.creprice.basic.util.Util;

/**
 * The estate's page (WebHaDetailActivity): the page of the estate, and the page's links to call
 * its phones, to open its surroundings and the listings of and around it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebHaDetailActivityTest {

    private static BasicInfo estate() {
        BasicInfo info = new BasicInfo();
        info.setCityCode("sh");
        info.setCityName("上海");
        info.setRegioncode("310115");
        info.setHaid("ha01");
        info.setHaname("仁恒滨江园");
        info.setLongitude(121.50571);
        info.setLatitude(31.24456);
        info.setProducttype(22);
        return info;
    }

    private static WebHaDetailActivity open() {
        return Robolectric.buildActivity(WebHaDetailActivity.class, new Intent().putExtra("info", estate())).setup().get();
    }

    /** The page follows a link, as a tap in it does; true when the screen handles it itself. */
    private static boolean tap(WebHaDetailActivity screen, String link) {
        WebView web = screen.findViewById(R.id.webView);
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theEstatesPageCallsThePhoneChosenFromItsList() {
        WebHaDetailActivity screen = open();
        assertEquals("仁恒滨江园", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://h5.m.estate.example/housedetail?city=sh&apiKey=" + Util.getApiKey() + "&ha=ha01&dist=310115",
                shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(tap(screen, "js://webview?action=callPhone&param=021-50001111,021-50002222"));
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, list.getListView().getCount());
        shadowOf(list).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否拨打电话：021-50002222", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-50002222", call.getDataString());

        screen.findViewById(R.id.ll_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPhoneNotAllowedIsNotCalled() {
        WebHaDetailActivity screen = open();
        tap(screen, "js://webview?action=callPhone&param=021-50001111");
        assertEquals(66, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(66, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启拨打电话权限", ShadowToast.getTextOfLatestToast());
        for (Intent next; (next = next()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, next.getAction());
        }
    }

    @Test
    public void theSurroundingsAndTheListingsOpenForTheEstateOrAroundIt() {
        WebHaDetailActivity screen = open();
        next();
        assertTrue(tap(screen, "js://webview?action=AroundItemContent&param1=%E5%AD%A6%E6%A0%A1&param2=ed"));
        Intent around = next();
        assertEquals(EnvironmentActivity.class.getName(), around.getComponent().getClassName());
        HaInfo ha = (HaInfo) around.getSerializableExtra("haInfo");
        assertEquals("ha01", ha.getHaCode());
        assertEquals("121.50571,31.24456", ha.getBdlocation());
        AroundSummaryItem item = (AroundSummaryItem) around.getSerializableExtra("summaryItem");
        assertEquals("ed", item.getType());
        assertEquals("学校", item.getName());
        // An item without a type opens nothing.
        tap(screen, "js://webview?action=AroundItemContent&param1=x");
        assertEquals(null, next());

        // An estate's own listings: its code stays; a rental one of an office building.
        tap(screen, "js://webview?action=openHouseSourceActivity&param=rent&haclcode=ob&gps=121.5,31.2");
        BasicInfo own = (BasicInfo) next().getSerializableExtra("info");
        assertEquals("ha01", own.getHaid());
        assertEquals(1, own.getSecondflag());
        assertEquals(1, own.getHousingflag());
        assertEquals(21, own.getProducttype());
        // Any other kind: sales within 1 km of the point the page gives.
        tap(screen, "js://webview?action=openHouseSourceActivity&param=sale&haclcode=vi&gps=121.5,31.2");
        Intent listings = next();
        assertEquals(SecondhandActivity.class.getName(), listings.getComponent().getClassName());
        BasicInfo near = (BasicInfo) listings.getSerializableExtra("info");
        assertEquals("", near.getHaid());
        assertEquals(1000, near.getDistance());
        assertEquals("121.5,31.2", near.getHalocation());
        assertEquals("bd09ll", near.getCoordtype());
        assertEquals(0, near.getHousingflag());
        assertEquals(11, near.getProducttype());
    }
}
