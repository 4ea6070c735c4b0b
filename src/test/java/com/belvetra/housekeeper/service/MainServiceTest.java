package com.belvetra.housekeeper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belvetra.housekeeper.activity.HousekeeperSteps;
import com.belvetra.housekeeper.util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixlezo.entity.UserInfo;
import com.lib.account.AccountManager;
import com.lib.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.ixrelia.creprice.MainApplication;

/**
 * The service that each start runs: without a session it registers a trial account; with
 * one it logs in again and counts the answered objections to the user's valuations not yet read.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest extends HousekeeperSteps {

    @Before
    public void noSession() {
        AccountManager.getInstance(app()).setUserInfo(null);
    }

    private static void startService() {
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
    }

    private static JsonObject objection(String confirmflag, String readflag) {
        JsonObject o = new JsonObject();
        o.addProperty("yyflag", "1");
        o.addProperty("exprice", "52000");
        o.addProperty("confirmflag", confirmflag);
        o.addProperty("readflag", readflag);
        JsonObject report = new JsonObject();
        report.addProperty("reportid", data.nextId());
        report.add("objection", o);
        return report;
    }

    @Test
    public void withoutASessionItRegistersATrialAccount() {
        startService();
        waitFor("the trial account", () -> session() != null && !Util.isEmpty(session().getUserId()));
        assertTrue(data.users.get(session().getUserId()).get("trial").getAsBoolean());
    }

    @Test
    public void aSessionLogsInAgainAndCountsTheAnsweredObjectionsNotRead() {
        JsonObject user = newUser();
        UserInfo info = signInHousekeeper(user);
        info.setPassword(StringUtils.MD5("abc123"));
        AccountManager.getInstance(app()).setUserInfo(info);
        JsonArray reports = new JsonArray();
        reports.add(objection("1", "0"));
        reports.add(objection("1", "1"));
        reports.add(objection("", "0"));
        JsonObject suit = new JsonObject();
        suit.addProperty("suitcode", "S" + data.nextId());
        suit.addProperty("suitname", "花园小区 3-201");
        suit.add("reports", reports);
        List<JsonObject> suits = new ArrayList<>();
        suits.add(suit);
        data.suits.put(str(user, "userId"), suits);
        ((MainApplication) app()).getData().setUnread(-1);

        startService();
        waitFor("the count", () -> ((MainApplication) app()).getData().getUnread() == 1);
        waitFor("the new login", () -> !info.getUserToken().equals(session().getUserToken()));
        assertEquals(str(user, "userId"), session().getUserId());
        assertNotEquals(null, data.userByToken(session().getUserToken()));
    }
}
