package com.lib.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lib.entity.CityInfo;
import com.lib.entity.ProvinceInfo;
import com.lib.net.Network;
import com.lib.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The com.lib answers: a session the server no longer knows sends the user to the login screen;
 * the city list gives each city its own districts.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseUtilTest {

    @Test
    public void anExpiredSessionOpensTheLoginScreen() {
        ParseUtil.parse(401, "{\"error\":{\"code\":401,\"message\":\"authorizationRequired\",\"detail\":\"登录已失效，请重新登录\"}}",
                Network.RequestID.ha_list);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCityWithoutDistrictsHasNoneOfTheCityBefore() {
        @SuppressWarnings("unchecked")
        ArrayList<ProvinceInfo> provinces = (ArrayList<ProvinceInfo>) ParseUtil.parse(-1,
                "<citylist><province name=\"山东\"><city id=\"qd\" name=\"青岛\"><district id=\"370202\">市南区</district></city>"
                        + "<city id=\"wh\" name=\"威海\"></city></province></citylist>", Network.RequestID.city_list);
        CityInfo weihai = provinces.get(0).getCityList().get(1);
        assertEquals("威海", weihai.getName());
        assertTrue(weihai.getDistlist() == null || weihai.getDistlist().isEmpty());
    }
}
