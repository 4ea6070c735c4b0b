package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.manager.R;

/** Change the contact phone. */
@RunWith(RobolectricTestRunner.class)
public class LianXiFangShiActivityTest extends HousekeeperSteps {

    @Test
    public void theNewPhoneIsStoredOnTheServerAndInTheSession() {
        JsonObject user = newUser();
        signInHousekeeper(user);
        String phone = newPhone();
        LianXiFangShiActivity screen = start(LianXiFangShiActivity.class, new Intent(app(), LianXiFangShiActivity.class));
        type(screen, R.id.et_update, phone);
        click(screen, R.id.tv_update);
        waitFor("the update", screen::isFinishing);
        assertEquals(phone, str(user, "phone"));
        assertEquals(phone, session().getPhone());
        assertEquals("更新成功", toast());
    }

    @Test
    public void aWrongNumberIsNotSent() {
        JsonObject user = newUser();
        signInHousekeeper(user);
        String before = str(user, "phone");
        LianXiFangShiActivity screen = start(LianXiFangShiActivity.class, new Intent(app(), LianXiFangShiActivity.class));
        type(screen, R.id.et_update, "12345");
        click(screen, R.id.tv_update);
        settle();
        assertEquals("请输入正确的手机号码", ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(before, str(user, "phone"));
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefusedWithTheServersReason() {
        JsonObject user = newUser();
        JsonObject other = newUser();
        signInHousekeeper(user);
        LianXiFangShiActivity screen = start(LianXiFangShiActivity.class, new Intent(app(), LianXiFangShiActivity.class));
        type(screen, R.id.et_update, str(other, "phone"));
        click(screen, R.id.tv_update);
        waitFor("the answer", () -> "该手机号已被其他账号使用".equals(toast()));
        assertTrue(!screen.isFinishing());
    }
}
