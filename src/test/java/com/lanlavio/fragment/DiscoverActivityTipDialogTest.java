package com.lanlavio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.discoverandsupplementha.lib.preference.TipPreference;
import com.lanlavio.DiscoveryTestSupport;
import com.lanlavio.activity.DiscoveryActivity;
import com.seltarel.UserSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.LoginActivity;
import cn.ixrelia.creprice.activity.NearbyActivity;

/**
 * The discovery tip that the nearby screen shows when it opens: close, never show it again, or
 * take a photo (the discovery map for a signed-in user, the login screen for anyone else).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTipDialogTest {

    private static DialogFragment tipOf(FragmentActivity screen) {
        DiscoveryTestSupport.idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DiscoverActivityTipDialog");
    }

    /** Whether the screen was asked to open, among what was started since (the nearby screen opens its help once). */
    private static boolean opened(Class<?> screen) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private final List<ActivityController<NearbyActivity>> screens = new ArrayList<>();

    private FragmentActivity openNearby() {
        screens.add(Robolectric.buildActivity(NearbyActivity.class).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** The nearby screens go, so they no longer hear the location of the tests that follow. */
    @After
    public void closeScreens() {
        for (ActivityController<NearbyActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theNearbyScreenOffersThePhotoOfAnEstateToTheSignedInUser() throws Exception {
        DiscoveryTestSupport.start();
        FragmentActivity nearby = openNearby();
        DialogFragment tip = tipOf(nearby);
        assertNotNull(tip);
        assertTrue(tip.getDialog().isShowing());

        tip.getView().findViewById(R.id.btn_photo).performClick();
        assertTrue(opened(DiscoveryActivity.class));
        assertNull(tipOf(nearby));
    }

    @Test
    public void closingKeepsTheTipNeverTipStopsItAndASignedOutPhotoAsksForALogin() throws Exception {
        DiscoveryTestSupport.start();
        UserSessionManager.getInstance().logout();
        FragmentActivity nearby = openNearby();
        tipOf(nearby).getView().findViewById(R.id.btn_photo).performClick();
        assertTrue(opened(LoginActivity.class));
        assertNull(tipOf(nearby));

        tipOf(openNearby()).getView().findViewById(R.id.btn_close).performClick();
        assertTrue(TipPreference.shouldShowTip(RuntimeEnvironment.getApplication()));

        FragmentActivity again = openNearby();
        tipOf(again).getView().findViewById(R.id.btn_never_tip).performClick();
        assertNull(tipOf(again));
        assertEquals(false, TipPreference.shouldShowTip(RuntimeEnvironment.getApplication()));
    }
}
