package com.lib.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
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
import org.robolectric.android.controller.ServiceController;

/**
 * The com.lib service. Once started, a login makes it fetch the user's house choosing
 * list of the city, keep it and tell the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Test
    public void aLoginRefreshesTheChoosingList() {
        ManagerTestSupport.signIn();
        // The device's city (the located one is shared with the other tests: put back after).
        String located = LocationUtil.currentCity.getCityCode();
        String chosen = LocationUtil.currentCity.getSelectCityCode_choose();
        LocationUtil.currentCity.setCityCode("bj");
        LocationUtil.currentCity.setSelectCityCode_choose(null);
        ServiceController<MainService> service = Robolectric.buildService(MainService.class);
        try {
            service.create().startCommand(0, 1);
            ActionTracker.track("action_login");
            ManagerTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(i -> "choose.xfd.change".equals(i.getAction())));
            Object list = LocalDataUtil.readObject(RuntimeEnvironment.getApplication(), "xfd-" + ManagerTestSupport.USER_ID + "bj");
            assertTrue(list instanceof OrderListInfo);
        } finally {
            service.destroy();
            LocationUtil.currentCity.setCityCode(located);
            LocationUtil.currentCity.setSelectCityCode_choose(chosen);
        }
    }

    /** A city chosen while the list loads: the list is kept under the city that it was fetched for. */
    @Test
    public void aListFetchedBeforeACityChangeIsKeptUnderItsOwnCity() {
        ManagerTestSupport.signIn();
        String located = LocationUtil.currentCity.getCityCode();
        String chosen = LocationUtil.currentCity.getSelectCityCode_choose();
        LocationUtil.currentCity.setCityCode("bj");
        LocationUtil.currentCity.setSelectCityCode_choose("bj");
        ServiceController<MainService> service = Robolectric.buildService(MainService.class);
        try {
            service.create().startCommand(0, 1);
            ActionTracker.track("action_login");
            // The login reaches the service and its request goes out; then the user picks another city.
            shadowOf(Looper.getMainLooper()).idle();
            LocationUtil.currentCity.setSelectCityCode_choose("sh");
            ManagerTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(i -> "choose.xfd.change".equals(i.getAction())));
            assertTrue(LocalDataUtil.readObject(RuntimeEnvironment.getApplication(), "xfd-" + ManagerTestSupport.USER_ID + "bj") instanceof OrderListInfo);
            assertNull(LocalDataUtil.readObject(RuntimeEnvironment.getApplication(), "xfd-" + ManagerTestSupport.USER_ID + "sh"));
        } finally {
            service.destroy();
            LocationUtil.currentCity.setCityCode(located);
            LocationUtil.currentCity.setSelectCityCode_choose(chosen);
        }
    }
}
