package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.location.LocationUtil;
import com.lib.account.AccountManager;
import com.seltarel.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.BuyDataActivity;
import cn.ixrelia.creprice.activity.RegisterActivity;

import java.util.List;

/**
 * The quota is used up; the screen offers the verifications still open and the purchase,
 * or a guest's screen the login and the registration.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionOverActivityTest extends HousekeeperSteps {

    private static PermissionOverActivity open(int telflag, int identityflag, String msg) {
        UserInfo info = signInHousekeeper(newUser());
        info.setTelflag(telflag);
        info.setIdentityflag(identityflag);
        AccountManager.getInstance(app()).setUserInfo(info);
        return start(PermissionOverActivity.class, new Intent(app(), PermissionOverActivity.class).putExtra("msg", msg));
    }

    private static boolean shown(PermissionOverActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theBuyButtonOpensTheBuyScreenForTheSavedCity() {
        LocationUtil.locationInfo.setSelectCitycode("");
        LocationUtil.locationInfo.setSelectCityname("");
        app().getSharedPreferences("selectcityinfo", 0).edit().putString("citycode", "qd").putString("cityname", "青岛").commit();
        PermissionOverActivity screen = open(1, 0, "今日估价次数已用完<br/>认证后可得更多次数");
        assertEquals("今日估价次数已用完\n认证后可得更多次数", ((TextView) screen.findViewById(R.id.tv_msg)).getText().toString());
        click(screen, R.id.btn_buy);
        Intent buy = started(BuyDataActivity.class);
        assertNotNull(buy);
        BasicInfo city = (BasicInfo) buy.getSerializableExtra("info");
        assertEquals("qd", city.getCityCode());
        assertEquals("青岛", city.getCityName());
        click(screen, R.id.btn_close);
        assertEquals(101, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCityVipIsOrderedForTheUserSignedInHereAndStaysUnpaid() {
        LocationUtil.locationInfo.setSelectCitycode("qd");
        LocationUtil.locationInfo.setSelectCityname("青岛");
        UserManager.getInstance(app()).clearUser();
        PermissionOverActivity screen = open(1, 1, null);
        String userId = session().getUserId();
        click(screen, R.id.btn_buy);
        BuyDataActivity buy = Robolectric.buildActivity(BuyDataActivity.class, started(BuyDataActivity.class)).setup().get();
        waitFor("the offers", () -> ReflectionHelpers.getField(buy, "cityOrder") != null);
        // the pay-mode chooser answers Alipay for the city's year
        ReflectionHelpers.callInstanceMethod(buy, "onActivityResult", ClassParameter.from(int.class, 888),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().putExtra("num", 1).putExtra("flag", 0)));
        waitFor("the order", () -> {
            synchronized (data) {
                return data.orders.containsKey(userId);
            }
        });
        synchronized (data) {
            List<JsonObject> orders = data.orders.get(userId);
            assertEquals(1, orders.size());
            assertEquals("vip_19", str(orders.get(0), "serviceCode"));
            assertEquals("qd", str(orders.get(0), "city"));
            assertEquals("unpaid", str(orders.get(0), "status"));
        }
    }

    @Test
    public void eachVerificationShowsItsRowWhenDoneAndItsLinkWhenNot() {
        PermissionOverActivity phoneDone = open(1, 0, null);
        assertTrue(shown(phoneDone, R.id.ll_lx_rz) && !shown(phoneDone, R.id.tv_lx_rz));
        assertTrue(!shown(phoneDone, R.id.ll_zy_rz) && shown(phoneDone, R.id.tv_zy_rz));
        click(phoneDone, R.id.tv_zy_rz);
        assertNotNull(started(ShenFenRenZhengActivity.class));

        PermissionOverActivity identityDone = open(2, 1, null);
        assertTrue(!shown(identityDone, R.id.ll_lx_rz) && shown(identityDone, R.id.tv_lx_rz));
        assertTrue(shown(identityDone, R.id.ll_zy_rz) && !shown(identityDone, R.id.tv_zy_rz));
        click(identityDone, R.id.tv_lx_rz);
        assertNotNull(started(LianXiFangShiActivity.class));
    }

    @Test
    public void aGuestIsSentToLogInOrRegister() {
        PermissionOverYKActivity screen = start(PermissionOverYKActivity.class, new Intent(app(), PermissionOverYKActivity.class));
        click(screen, R.id.tv_login);
        assertNotNull(started(LoginActivity.class));
        click(screen, R.id.tv_register);
        assertNotNull(started(RegisterActivity.class));
        screen.onBackPressed();
        assertEquals(101, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
