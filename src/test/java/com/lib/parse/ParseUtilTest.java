package com.lib.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.ixrelia.creprice.MeTabSupport;
import com.lib.entity.CityInfo;
import com.lib.entity.HaEntity;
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
 * the city list gives each city its own districts; the estate list keeps its codes.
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

    /** The estate list's parser keeps the codes of an estate's street and district, and its picture's flag. */
    @Test
    public void anEstateKeepsTheCodesOfItsStreetAndDistrict() throws Exception {
        ArrayList<HaEntity> estates = new ArrayList<>();
        new HousingInfoDataParser().startParser("<result><resultlist><ha><id>bj0001</id><street id=\"110105001\">望京</street>"
                + "<district id=\"110105\">朝阳区</district><imageurl valid=\"1\">http://img.example/bj0001.jpg</imageurl></ha>"
                + "</resultlist></result>", new BaseXmlParser.IOnPullParserListener<HaEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(ArrayList<HaEntity> dataList) {
                estates.addAll(dataList);
            }
        });
        assertTrue(MeTabSupport.until(() -> !estates.isEmpty()));
        assertEquals("110105001", estates.get(0).getmStreetID());
        assertEquals("110105", estates.get(0).getmDistrictID());
        assertEquals("1", estates.get(0).getmImageurlValid());
    }
}
