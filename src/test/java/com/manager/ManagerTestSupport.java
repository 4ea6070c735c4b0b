package com.manager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import cn.ixrelia.creprice.basic.broadcast.CityListLoader;
import cn.ixrelia.creprice.basic.util.Util;

import com.ixlezo.entity.UserInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seltarel.UserSessionManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The manager tree's tests: the demo user signed in, his properties on the stand-in server. */
public final class ManagerTestSupport {
    public static final String USER_ID = "10001";

    private ManagerTestSupport() {
    }

    /** The server up, the demo user's properties and alerts cleared, the user signed in. */
    public static BackendServer signIn() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.ensureStarted();
        server.data.suits.remove(USER_ID);
        server.data.demands.clear();
        UserInfo user = new UserInfo();
        user.setUserId(USER_ID);
        user.setStatus("OK");
        user.setUserToken(server.data.newToken(server.data.users.get(USER_ID)));
        UserSessionManager.initInstance(app).setUserInfo(user);
        if (Util.isListEmpty(Util.cityList)) {
            // The city list, as the start loads it: the manager's screens look their cities up in it.
            CityListLoader.getInstance(app).loadCityList();
            await(() -> !Util.isListEmpty(Util.cityList));
        }
        return server;
    }

    /** A property of the demo user in an estate of the data file, with its area. */
    public static JsonObject suit(BackendServer server, String code, String name, String estateId, double area) {
        JsonObject term = new JsonObject();
        term.addProperty("city", server.data.estate(estateId).get("city").getAsString());
        term.addProperty("hacode", estateId);
        term.addProperty("haname", server.data.estate(estateId).get("name").getAsString());
        term.addProperty("bldgarea", area);
        term.addProperty("floor", 5);
        term.addProperty("height", 18);
        term.addProperty("proptype", 11);
        JsonObject suit = new JsonObject();
        suit.addProperty("suitcode", code);
        suit.addProperty("uid", USER_ID);
        suit.addProperty("suitname", name);
        suit.addProperty("citycode", term.get("city").getAsString());
        suit.addProperty("addtime", "2024-03-01 10:00:00");
        suit.add("term", term);
        synchronized (server.data) {
            server.data.suits.computeIfAbsent(USER_ID, k -> new ArrayList<>()).add(suit);
        }
        return suit;
    }

    /** Marks the property as valued at the total price (yuan), as a report of the server would. */
    public static void valued(JsonObject suit, long total) {
        valued(suit, total, "2024-03-01");
    }

    /** A sale valuation of the property on that date, at the total price (yuan). */
    public static void valued(JsonObject suit, long total, String date) {
        if (!suit.has("reports")) {
            suit.add("reports", new JsonArray());
        }
        JsonObject report = new JsonObject();
        report.addProperty("reportid", "R" + suit.get("suitcode").getAsString() + date);
        report.addProperty("flag", "1");
        report.addProperty("assesstotal", String.valueOf(total));
        report.addProperty("assessprice", String.valueOf(total / suit.getAsJsonObject("term").get("bldgarea").getAsDouble()));
        report.addProperty("assessdate", date);
        suit.getAsJsonArray("reports").add(report);
        suit.addProperty("saleprice", String.valueOf(total));
    }

    public static List<JsonObject> suits(BackendServer server) {
        return server.data.suits.getOrDefault(USER_ID, new ArrayList<>());
    }

    /** A tap, then the main looper run (ButterKnife takes the next tap only after that). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper a while, for the answer of a request that the server has already handled. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds, while the app's calls run in the background. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
