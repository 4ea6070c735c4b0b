package com.lib.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixlezo.broadcast.ActionTracker;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.util.LocalDataUtil;
import com.lib.entity.OrderListInfo;
import com.manager.ManagerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 80: the com.lib service. Once started, a login makes it fetch the user's house choosing
 * list of the city, keep it and tell the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Test
    public void aLoginRefreshesTheChoosingList() {
        ManagerTestSupport.signIn();
        LocationUtil.currentCity.setCityCode("bj");
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        ActionTracker.track("action_login");
        ManagerTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "choose.xfd.change".equals(i.getAction())));
        Object list = LocalDataUtil.readObject(RuntimeEnvironment.getApplication(), "xfd-" + ManagerTestSupport.USER_ID + "bj");
        assertTrue(list instanceof OrderListInfo);
    }
}
