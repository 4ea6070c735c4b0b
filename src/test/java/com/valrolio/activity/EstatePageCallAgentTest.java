package com.valrolio.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.util.Util;
import com.valrolio.R;
import com.valrolio.fragment.PhoneListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.ixrelia.creprice.MeTabSupport;

/**
 * The estate's H5 page: the page of the estate from the stand-in server, whose link calls
 * the agents of its district; several go through the list to choose from, and the one chosen is
 * called once confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class EstatePageCallAgentTest {

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    private static WebHaDetailActivity open(String haid, String name, String district) {
        BasicInfo estate = new BasicInfo();
        estate.setCityCode("sh");
        estate.setCityName("上海");
        estate.setRegioncode(district);
        estate.setHaid(haid);
        estate.setHaname(name);
        return Robolectric.buildActivity(WebHaDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebHaDetailActivity.class).putExtra("info", estate)).setup().get();
    }

    /** A tap on the page's link that calls the agents: the page asks for it, as the WebView would. */
    private static boolean callTheAgents(WebHaDetailActivity page) throws Exception {
        WebView web = page.findViewById(R.id.webView);
        String html;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"(js://webview[^\"]*)\">联系经纪人").matcher(html);
        assertTrue(html, link.find());
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void theAgentChosenFromThePagesListIsCalled() throws Exception {
        WebHaDetailActivity page = open("sh0016", "陆家嘴绿地公馆二期", "310115");
        assertEquals("陆家嘴绿地公馆二期", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://h5.housedata.example/housedetail?city=sh&apiKey=" + Util.getAppKey() + "&ha=sh0016&dist=310115",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(callTheAgents(page));
        PhoneListFragment chooser = (PhoneListFragment) page.getSupportFragmentManager().findFragmentByTag("phontList");
        ListView phones = chooser.getView().findViewById(R.id.listview);
        assertEquals(2, phones.getAdapter().getCount());
        assertEquals("021-50001111", phones.getAdapter().getItem(0));
        assertEquals("021-50002222", phones.getAdapter().getItem(1));
        phones.performItemClick(phones.getAdapter().getView(1, null, phones), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否拨打电话：021-50002222", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-50002222", call.getDataString());
    }

    @Test
    public void aSingleAgentAsksForThePermissionAndWithoutItIsNotCalled() throws Exception {
        WebHaDetailActivity page = open("sh0021", "徐家汇金色家园", "310104");
        callTheAgents(page);
        assertEquals(66, shadowOf(page).getLastRequestedPermission().requestCode);
        page.onRequestPermissionsResult(66, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启拨打电话权限", ShadowToast.getTextOfLatestToast());
        for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, next.getAction());
        }
    }
}
