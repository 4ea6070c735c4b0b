package com.seltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlezo.entity.ACache;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.entity.VipInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules by which the session's bought services open a city or a single estate. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionManagerTest {

    private static VipInfo vip(String type, String cities, String end) {
        VipInfo vip = new VipInfo();
        vip.setmUser_type(type);
        vip.setmCity_code(cities);
        vip.setmEnd_time(end);
        return vip;
    }

    @Test
    public void onlyLiveVipServicesOpenTheirCitiesAndEstates() {
        UserSessionManager session = UserSessionManager.initInstance(RuntimeEnvironment.getApplication());
        session.loadTime = "2026-06-01 12:00:00";
        session.vipList = new ArrayList<>();
        session.vipList.add(vip("vip_all", "all", "2026-05-31 23:59:59"));
        session.vipList.add(vip("member", "all", "2099-01-01 00:00:00"));
        session.vipList.add(vip("vip_a", "bj|SH", "2099-01-01 00:00:00"));
        VipInfo single = vip("vip_c1", "gz", "2099-01-01 00:00:00");
        single.setmDealType("1");
        single.setmHAID("ha9");
        session.vipList.add(single);
        try {
            assertTrue(session.hasCityAccess("sh", null, 0));
            assertFalse(session.hasVipForCity("tj"));
            assertFalse(session.hasVipForCity("gz"));
            assertTrue(session.hasVipForHouse("gz", "HA9", "11", 0));
            assertFalse(session.hasVipForHouse("gz", "ha9", "11", 1));
            assertFalse(session.hasVipForHouse("gz", "ha8", "11", 0));
            assertFalse(session.hasVipForHouse("gz", "ha9", "22", 0));

            session.vipList.remove(2);
            assertFalse(session.hasAnyActiveVip());
            single.setmPr_pay_cost("998元");
            assertTrue(session.hasAnyActiveVip());
        } finally {
            session.vipList.clear();
            session.loadTime = null;
        }
    }

    /** The first sign-in on the device: its search history is still there when the app starts again. */
    @Test
    public void theFirstSignInKeepsItsCacheForTheNextStart() {
        UserSessionManager session = UserSessionManager.initInstance(RuntimeEnvironment.getApplication());
        session.setUserInfo(null);
        try {
            session.setUserInfo(user("10001"));
            ACache.cache.put("history", "望京金色家园");
            // the next start, as the splash screen sets the cache up for the signed-in user
            ACache.init(RuntimeEnvironment.getApplication(), session.getUserInfo().getUserId());
            assertEquals("望京金色家园", ACache.cache.getAsObject("history"));
        } finally {
            session.setUserInfo(null);
        }
    }

    private static UserInfo user(String id) {
        UserInfo user = new UserInfo();
        user.setUserId(id);
        user.setStatus("OK");
        return user;
    }
}
