package com.manager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import cn.ixrelia.creprice.basic.broadcast.CityListLoader;
import cn.ixrelia.creprice.basic.util.Util;

import cn.ixrelia.creprice.basic.entity.EstateListInfo;

import com.ixlezo.entity.LocationInfo;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.location.LocationUtil;
import com.lib.entity.EstateInfo;
import com.lib.net.Network;
import com.lib.parse.ParseUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seltarel.UserSessionManager;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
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

    private static String[] chosen;

    /**
     * The city chosen on the manager's screens, with no district, as its city list leaves it;
     * {@link #restoreChoice()} puts back the choice made before, for the tests that follow.
     */
    public static void chooseCity(String code, String name) {
        LocationInfo place = LocationUtil.current;
        chosen = new String[]{place.getSelectCityCode_manager(), place.getSelectCityName_manager(),
                place.getSelectDistCode_manager(), place.getSelectDistName_manager()};
        place.setSelectCityCode_manager(code);
        place.setSelectCityName_manager(name);
        place.setSelectDistCode_manager("");
        place.setSelectDistName_manager("");
    }

    public static void restoreChoice() {
        if (chosen == null) {
            return;
        }
        LocationInfo place = LocationUtil.current;
        place.setSelectCityCode_manager(chosen[0]);
        place.setSelectCityName_manager(chosen[1]);
        place.setSelectDistCode_manager(chosen[2]);
        place.setSelectDistName_manager(chosen[3]);
        chosen = null;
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

    /** The property's sale listing, as published, with one uploaded picture (a PNG of the app's art). */
    public static JsonObject listed(JsonObject suit, String dealCode) throws Exception {
        JsonObject listing = new JsonObject();
        listing.addProperty("suitCode", suit.get("suitcode").getAsString());
        listing.addProperty("saleOrLease", "forsale");
        listing.addProperty("dealCode", dealCode);
        listing.addProperty("city", suit.get("citycode").getAsString());
        listing.addProperty("dist", "110105");
        listing.addProperty("ha", suit.getAsJsonObject("term").get("haname").getAsString());
        listing.addProperty("headline", "望京金色家园南北通透三居室");
        listing.addProperty("price", "600");
        listing.addProperty("tel", "13900000000");
        JsonObject photo = new JsonObject();
        photo.addProperty("imageType", "hu");
        photo.addProperty("createTime", "2025-06-01 10:00:00");
        photo.addProperty("data", Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("src/main/res/drawable-xhdpi/addbig_p.png"))));
        JsonArray photos = new JsonArray();
        photos.add(photo);
        listing.add("photos", photos);
        listing.addProperty("images", 1);
        JsonArray listings = new JsonArray();
        listings.add(listing);
        suit.add("listings", listings);
        return listing;
    }

    /** The user's first property as the manager's lists hand it to its page (getsuits, read by ParseUtil). */
    public static EstateInfo firstProperty() throws Exception {
        try (InputStream in = new URL("http://legacy.portal.example:8081/data_member/getsuits.php?buyuid=" + USER_ID).openStream()) {
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return ((EstateListInfo) ParseUtil.parse(200, xml, Network.RequestID.quick_evaluate)).getEstateinfolist().get(0);
        }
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
