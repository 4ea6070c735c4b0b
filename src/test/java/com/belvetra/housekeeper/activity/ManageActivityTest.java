package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manage screen is a tab of the older tab bar: the back key leaves the app only when pressed twice. */
@RunWith(RobolectricTestRunner.class)
public class ManageActivityTest extends HousekeeperSteps {

    @Test
    public void theFirstBackOnlyWarnsTheSecondLeaves() {
        ManageActivity screen = start(ManageActivity.class, new Intent(app(), ManageActivity.class));
        screen.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
