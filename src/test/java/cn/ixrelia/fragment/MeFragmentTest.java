package cn.ixrelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.AccountSteps;
import cn.ixrelia.creprice.activity.DiagnoseActivity;
import cn.ixrelia.creprice.activity.FeedbackActivity;
import cn.ixrelia.creprice.activity.LoginActivity;
import cn.ixrelia.creprice.activity.MainTabActivity;
import cn.ixrelia.creprice.activity.MyFocusActivity;
import cn.ixrelia.creprice.activity.NewsListActivity;
import cn.ixrelia.creprice.activity.RegisterActivity;
import cn.ixrelia.creprice.activity.SettingActivity;
import cn.ixrelia.creprice.activity.UserInfoActivity;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;

/**
 * The Me tab in the main screen: its entries open their screens (those of an account through the
 * login first), the version's double tap opens the diagnostics; the user's VIP service
 * from the stand-in server; sharing through the stand-ins; the call to
 * customer service and clearing the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest extends AccountSteps {
    private MainTabActivity main;

    private View meTab() {
        shadowOf(app()).grantPermissions(TrendBasicActivity.permissions);
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        settle();
        click(main, R.id.tv_mine);
        settle();
        return main.getSupportFragmentManager().findFragmentByTag("3").requireView();
    }

    private static void opens(View tab, int entry, Class<? extends android.app.Activity> screen) {
        tab.findViewById(entry).performClick();
        assertNotNull(screen.getSimpleName(), started(screen));
    }

    @Test
    public void entriesOpenTheirScreensAndTheAccountOnesAskForALogin() {
        View tab = meTab();
        opens(tab, R.id.news, NewsListActivity.class);
        opens(tab, R.id.feedback, FeedbackActivity.class);
        opens(tab, R.id.rl_me_setting, SettingActivity.class);
        opens(tab, R.id.btn_city_register, RegisterActivity.class);
        tab.findViewById(R.id.tv_order_list).performClick();
        assertEquals("OrderListActivity", started(LoginActivity.class).getStringExtra("from"));
        opens(tab, R.id.focus_home, LoginActivity.class);

        // a single tap on the version does nothing; two within half a second open the diagnostics
        SystemClock.sleep(1000);
        tab.findViewById(R.id.tv_me_appversion).performClick();
        assertEquals(null, started(DiagnoseActivity.class));
        SystemClock.sleep(300);
        opens(tab, R.id.tv_me_appversion, DiagnoseActivity.class);

        JsonObject user = newUser();
        user.addProperty("nickName", "");
        signIn(user);
        main = null;
        tab = meTab();
        assertEquals(str(user, "phone"), ((TextView) tab.findViewById(R.id.tv_user_name)).getText().toString());
        opens(tab, R.id.focus_home, MyFocusActivity.class);
        opens(tab, R.id.tv_user_name, UserInfoActivity.class);
    }

    @Test
    public void aLiveServiceShowsItsPanelAndExpiry() {
        JsonObject user = newUser();
        JsonObject order = new JsonObject();
        order.addProperty("status", "paid");
        order.addProperty("serviceCode", "vip_20");
        order.addProperty("city", "");
        order.addProperty("expireTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        List<JsonObject> orders = new ArrayList<>();
        orders.add(order);
        data.orders.put(str(user, "userId"), orders);
        signIn(user);
        View tab = meTab();
        waitFor("the service", () -> tab.findViewById(R.id.fl_me_country_vip).getVisibility() == View.VISIBLE);
        String expiry = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(order.get("expireTime").getAsLong()));
        assertEquals(expiry + "到期", ((TextView) tab.findViewById(R.id.tv_me_country_vip_expire)).getText().toString());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.fl_me_no_vip).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_me_crown).getVisibility());
    }

    @Test
    public void aServiceAnswerAfterTheScreenIsGoneIsDropped() throws Exception {
        signIn(newUser());
        shadowOf(app()).grantPermissions(TrendBasicActivity.permissions);
        ActivityController<MainTabActivity> screen = Robolectric.buildActivity(MainTabActivity.class).setup();
        settle();
        click(screen.get(), R.id.tv_mine);
        screen.get().getSupportFragmentManager().executePendingTransactions();
        // the user leaves (or turns the phone) before the server answers the tab's service lookup
        screen.pause().stop().destroy();
        assertTrue(MeTabSupport.untilAnswered(request -> request.url().encodedPath().endsWith("/myservices")));
    }

    /** The stand-in's API, answering that its app is here, handing on to the stand-in what the app sends it. */
    private static Object withTheApp(Object standIn, Class<?> api, List<Object> sent) {
        return Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "isWXAppInstalled":
                case "isWeiboAppSupportAPI":
                    return true;
                case "getWeiboAppSupportAPI":
                    return 10351;
                case "sendReq":
                case "sendRequest":
                    sent.add(args[args.length - 1]);
                    break;
                default:
            }
            return method.invoke(standIn, args);
        });
    }

    private static void swap(Object owner, String field, Class<?> api, List<Object> sent) throws Exception {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, withTheApp(f.get(owner), api, sent));
    }

    @Test
    public void theShareGridShowsItsThreeTargetsAndEachReachesItsStandInWithTheAppsContent() throws Exception {
        View tab = meTab();
        tab.findViewById(R.id.share_to).performClick();
        settle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.gridpopup);
        String[] names = {"微博", "微信好友", "微信朋友圈"};
        assertEquals(names.length, grid.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.gridview_item_text)).getText().toString());
        }
        assertEquals("取消", ((TextView) popup.getContentView().findViewById(R.id.gridpopup_closebutton)).getText().toString());
        // without their apps on this device the stand-ins say so
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("请先安装微信客户端", toast());
        assertTrue(!popup.isShowing());
        tab.findViewById(R.id.share_to).performClick();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("微博客户端未安装或版本过低，无法分享", toast());

        Field helper = MeFragment.class.getDeclaredField("shareUtil");
        helper.setAccessible(true);
        Object share = helper.get(main.getSupportFragmentManager().findFragmentByTag("3"));
        List<Object> sent = new ArrayList<>();
        swap(share, "weiboShareApi", IWeiboShareAPI.class, sent);
        swap(share, "wxApi", IWXAPI.class, sent);
        for (int i = 0; i < names.length; i++) {
            tab.findViewById(R.id.share_to).performClick();
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        String page = "http://a.app.qq.com/o/simple.jsp?pkgname=cn.ixrelia.creprice";
        assertEquals(page, ((SendMultiMessageToWeiboRequest) sent.get(0)).multiMessage.textObject.text);
        for (int scene = 0; scene < 2; scene++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(1 + scene);
            assertEquals(scene, req.scene);
            assertEquals("中国房价行情", req.message.title);
            assertEquals(page, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
    }

    @Test
    public void theCallWaitsForItsPermission() {
        View tab = meTab();
        tab.findViewById(R.id.artificial).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否拨打电话：0000-00000000", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        int asked = shadowOf(main).getLastRequestedPermission().requestCode;
        assertEquals(66, asked & 0xffff);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(asked, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-00000000", call.getDataString());
    }

    @Test
    public void clearingTheCacheEmptiesIt() {
        View tab = meTab();
        tab.findViewById(R.id.clear_cache).performClick();
        waitFor("the cache cleared", () -> "清除成功".equals(toast()));
        assertEquals("0M", ((TextView) tab.findViewById(R.id.tv_me_cache_size)).getText().toString());
    }
}
