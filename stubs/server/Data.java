package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the data file server/data.json
 * (provinces, cities, districts, towns, estates with coordinates and prices, the monthly series,
 * articles, ads, services, the orders of services users bought, the protocol texts and the app's
 * version) and the state that the app sends (users, their tokens and devices, pins, captchas,
 * follows, feedback, orders, subscriptions, photos). Tests may read and change both.
 */
public final class Data {
    public final JsonObject file;

    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    /** Phone number to the last pin sent: pinId, pinCode, phone, action, pinToken once verified. */
    public final Map<String, JsonObject> pins = new LinkedHashMap<>();
    /** captchaState to its answer; solved ones are removed and counted in captchaCredits. */
    public final Map<String, String> captchas = new LinkedHashMap<>();
    public int captchaCredits;
    public final Map<String, List<JsonObject>> follows = new HashMap<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final Map<String, List<JsonObject>> orders = new HashMap<>();
    public final Map<String, List<String>> subscriptions = new HashMap<>();
    public final List<JsonObject> photos = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The comments readers sent, by "a" + article id or "v" + video id */
    public final Map<String, List<JsonObject>> comments = new HashMap<>();
    /** Estates that users add through discovery (photo/ha): like the data file's, with the userId that added them. */
    public final List<JsonObject> newEstates = new ArrayList<>();
    /** The manager tree's properties a user (userId to its suits, with their valuation reports). */
    public final Map<String, List<JsonObject>> suits = new HashMap<>();
    /** The estates that the manager tree's users ask to create (house/ha) or correct (house/haInfo). */
    public final List<JsonObject> estateRequests = new ArrayList<>();
    /** The manager tree's price alerts, keyed "userId/suitcode". */
    public final Map<String, JsonObject> demands = new HashMap<>();
    /** The older screens' direct Alipay and WeChat bills (setbill.asp), each "unpaid" unless a test marks it "paid". */
    public final List<JsonObject> bills = new ArrayList<>();
    private int sequence = 1000;

    Data() throws Exception {
        try (InputStream in = BackendServer.resource("data.json")) {
            file = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonObject u : Json.objects(file.getAsJsonArray("users"))) {
            JsonObject user = u.deepCopy();
            user.add("devices", new JsonArray());
            users.put(Json.str(user, "userId"), user);
            restoreOrders(Json.str(user, "userId"));
        }
    }

    /** The user's orders as the data file records them (its bought services), less any made or changed since. */
    public synchronized void restoreOrders(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : Json.objects(Json.arr(file, "orders"))) {
            if (userId.equals(Json.str(o, "userId"))) {
                list.add(o.deepCopy());
            }
        }
        orders.put(userId, list);
    }

    public synchronized String nextId() {
        return String.valueOf(++sequence);
    }

    // ---- places ----

    public List<JsonObject> provinces() {
        return Json.objects(file.getAsJsonArray("provinces"));
    }

    public List<JsonObject> cities() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : provinces()) {
            list.addAll(Json.objects(Json.arr(p, "cities")));
        }
        return list;
    }

    public JsonObject provinceOf(JsonObject city) {
        for (JsonObject p : provinces()) {
            for (JsonObject c : Json.objects(Json.arr(p, "cities"))) {
                if (c == city || Json.str(c, "code").equals(Json.str(city, "code"))) {
                    return p;
                }
            }
        }
        return null;
    }

    /** A city by its code ("bj") or its name ("北京", "北京市"). */
    public JsonObject city(String codeOrName) {
        if (codeOrName == null) {
            return null;
        }
        for (JsonObject c : cities()) {
            String name = Json.str(c, "name");
            if (codeOrName.equalsIgnoreCase(Json.str(c, "code")) || codeOrName.equals(name) || codeOrName.equals(name + "市")) {
                return c;
            }
        }
        return null;
    }

    public List<JsonObject> districts(JsonObject city) {
        return Json.objects(Json.arr(city, "districts"));
    }

    public List<JsonObject> towns(JsonObject district) {
        return Json.objects(Json.arr(district, "towns"));
    }

    /** A district by code or name, in the city when one is given. */
    public JsonObject district(String codeOrName, JsonObject city) {
        for (JsonObject c : city == null ? cities() : List.of(city)) {
            for (JsonObject d : districts(c)) {
                if (codeOrName != null && (codeOrName.equals(Json.str(d, "code")) || codeOrName.equals(Json.str(d, "name")))) {
                    return d;
                }
            }
        }
        return null;
    }

    public JsonObject town(String codeOrName) {
        for (JsonObject c : cities()) {
            for (JsonObject d : districts(c)) {
                for (JsonObject t : towns(d)) {
                    if (codeOrName != null && (codeOrName.equals(Json.str(t, "code")) || codeOrName.equals(Json.str(t, "name")))) {
                        return t;
                    }
                }
            }
        }
        return null;
    }

    /** The city, district or town that holds the code. */
    public JsonObject cityOf(String districtOrTownCode) {
        for (JsonObject c : cities()) {
            for (JsonObject d : districts(c)) {
                if (d.get("code").getAsString().equals(districtOrTownCode)) {
                    return c;
                }
                for (JsonObject t : towns(d)) {
                    if (t.get("code").getAsString().equals(districtOrTownCode)) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    public JsonObject districtOfTown(String townCode) {
        for (JsonObject c : cities()) {
            for (JsonObject d : districts(c)) {
                for (JsonObject t : towns(d)) {
                    if (t.get("code").getAsString().equals(townCode)) {
                        return d;
                    }
                }
            }
        }
        return null;
    }

    /** The city whose centre is nearest to the point. */
    public JsonObject nearestCity(double lat, double lng) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject c : cities()) {
            double d = distance(lat, lng, Json.num(c, "lat"), Json.num(c, "lng"));
            if (d < bestDistance) {
                best = c;
                bestDistance = d;
            }
        }
        return best;
    }

    // ---- estates ----

    public List<JsonObject> estates() {
        return Json.objects(file.getAsJsonArray("estates"));
    }

    public JsonObject estate(String idOrName) {
        for (JsonObject e : estates()) {
            if (idOrName != null && (idOrName.equals(Json.str(e, "id")) || idOrName.equals(Json.str(e, "name")))) {
                return e;
            }
        }
        return null;
    }

    /** The estate's address as a reader sees it: the data file holds the street part, after its city and district. */
    public String fullAddress(JsonObject estate) {
        JsonObject city = city(Json.str(estate, "city"));
        JsonObject district = district(Json.str(estate, "district"), city);
        return (city == null ? "" : Json.str(city, "name")) + (district == null ? "" : Json.str(district, "name"))
                + Json.str(estate, "address");
    }

    /** The estates within radius metres of the point, nearest first, each with its "distance" in metres. */
    public List<JsonObject> estatesNear(double lat, double lng, double radius) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : estates()) {
            double d = distance(lat, lng, Json.num(e, "lat"), Json.num(e, "lng"));
            if (d <= radius) {
                JsonObject copy = e.deepCopy();
                copy.addProperty("distance", Math.round(d));
                list.add(copy);
            }
        }
        list.sort(Comparator.comparingDouble(o -> Json.num(o, "distance")));
        return list;
    }

    /** The estates whose name or address holds the key word, in the city when one is given. */
    public List<JsonObject> searchEstates(String key, String cityCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : estates()) {
            if ((cityCode == null || cityCode.isEmpty() || cityCode.equalsIgnoreCase(Json.str(e, "city")))
                    && key != null && !key.isEmpty()
                    && (Json.str(e, "name").contains(key) || Json.str(e, "address").contains(key))) {
                list.add(e);
            }
        }
        return list;
    }

    /** Metres between two points (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ---- monthly series ----

    public List<String> months() {
        List<String> list = new ArrayList<>();
        for (JsonElement e : file.getAsJsonArray("months")) {
            list.add(e.getAsString());
        }
        return list;
    }

    /**
     * The monthly sale or rent prices of a place (a city, district, town or estate object of the
     * data file): its city's series scaled so that the last month is the place's own price.
     */
    public List<Double> series(JsonObject place, boolean rent) {
        String cityCode = place.has("city") ? Json.str(place, "city") : place.has("districts") ? Json.str(place, "code") : null;
        if (cityCode == null) {
            JsonObject city = cityOf(Json.str(place, "code"));
            cityCode = city == null ? null : Json.str(city, "code");
        }
        JsonArray base = Json.arr(file.getAsJsonObject("series").getAsJsonObject(cityCode), rent ? "rent" : "sale");
        double last = base.get(base.size() - 1).getAsDouble();
        double own = Json.num(place, rent ? "rent" : "sale");
        List<Double> list = new ArrayList<>();
        for (JsonElement e : base) {
            double v = e.getAsDouble() * own / last;
            list.add(rent ? Math.round(v * 10) / 10.0 : Math.round(v));
        }
        return list;
    }

    /** The change of the last month against the one before, in percent with two decimals. */
    public static double monthOnMonth(List<Double> series) {
        return change(series, 1);
    }

    public static double yearOnYear(List<Double> series) {
        return change(series, 12);
    }

    private static double change(List<Double> series, int back) {
        int n = series.size();
        if (n <= back) {
            return 0;
        }
        double before = series.get(n - 1 - back);
        return Math.round((series.get(n - 1) - before) / before * 10000) / 100.0;
    }

    /**
     * Whether the user holds a paid service that covers the city now (a national one covers every
     * city). Orders are paid only where a test marks them so: payment answers unpaid.
     */
    public boolean hasService(JsonObject user, String cityCode) {
        if (user == null) {
            return false;
        }
        for (JsonObject order : orders.getOrDefault(Json.str(user, "userId"), List.of())) {
            if ("paid".equals(Json.str(order, "status")) && Json.num(order, "expireTime") > System.currentTimeMillis()
                    && ("country".equals(Json.str(order, "serviceType"))
                    || (cityCode != null && cityCode.equalsIgnoreCase(Json.str(order, "city"))))) {
                return true;
            }
        }
        return false;
    }

    /** A point from "lat,lng", "lng,lat" or "lng|lat|..." (in China the larger value is the longitude); null if none. */
    public static double[] point(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split("[,|]");
        if (parts.length < 2) {
            return null;
        }
        try {
            double a = Double.parseDouble(parts[0].trim());
            double b = Double.parseDouble(parts[1].trim());
            return a < b ? new double[]{a, b} : new double[]{b, a};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- users ----

    public JsonObject userByLogin(String uid) {
        if (uid == null) {
            return null;
        }
        for (JsonObject u : users.values()) {
            if (uid.equals(Json.str(u, "userId")) || uid.equals(Json.str(u, "phone"))
                    || uid.equals(Json.str(u, "email")) || uid.equals(Json.str(u, "nickName"))) {
                return u;
            }
        }
        return null;
    }

    /** The user that holds the token, or null. */
    public JsonObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, Json.str(user, "userId"));
        return token;
    }

    public JsonObject newUser(String phone, String password) {
        JsonObject user = new JsonObject();
        String id = nextId();
        user.addProperty("userId", id);
        user.addProperty("phone", phone);
        user.addProperty("nickName", phone == null ? "用户" + id : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        user.addProperty("password", password);
        user.add("devices", new JsonArray());
        users.put(id, user);
        return user;
    }

    public void removeUser(JsonObject user) {
        String id = Json.str(user, "userId");
        users.remove(id);
        tokens.values().removeIf(id::equals);
    }
}
