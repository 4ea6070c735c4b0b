package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/** Invite friends, and the list of those who registered through the invitation. */
@RunWith(RobolectricTestRunner.class)
public class TuiJianActivityTest extends HousekeeperSteps {

    @Test
    public void theInvitedAccountsAreListed() {
        JsonObject inviter = newUser();
        for (int i = 0; i < 2; i++) {
            JsonObject friend = newUser();
            friend.addProperty("inviter", str(inviter, "userId"));
            friend.addProperty("regtime", "2024-03-0" + (i + 1));
        }
        signInHousekeeper(inviter);
        TuiJianActivity screen = start(TuiJianActivity.class, new Intent(app(), TuiJianActivity.class));
        screen.doRefresh();
        waitFor("the list", () -> ((ListView) screen.findViewById(R.id.lv_quick)).getAdapter().getCount() == 2);
        assertEquals(2, ((ListView) screen.findViewById(R.id.lv_quick)).getAdapter().getCount());
    }
}
