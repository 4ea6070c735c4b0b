package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the trend screens:
 * the user's follows (focus: GET lists a page, or with queryJson finds one; POST adds; DELETE
 * cancels by collectCode), the monthly price analysis and the price distribution of a place (the
 * place as {@link MapEndpoints.Scope} reads it; "supply" is the place, "follow" its city to compare).
 */
final class TrendEndpoints {
    private TrendEndpoints() {
    }

    static void register(Registry r) {
        r.add(TrendEndpoints::analysis, "/public/statis/app/analysis", "/statis/v2/price/analysis", "/statis/v3/price/analysis");
        r.add(TrendEndpoints::distribution, "/public/statis/app/distribution", "/statis/v2/price/distribution",
                "/statis/v3/price/distribution");
        r.add(TrendEndpoints::byRooms, "/public/statis/app/br", "/statis/v3/price/br");
        r.add("/statis/v2/price/survey", call -> Reply.json(MapEndpoints.survey(call)));
        r.add("/public/statis/app/userCollect", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            List<JsonObject> follows = call.data.follows.computeIfAbsent(Json.str(user, "userId"), k -> new ArrayList<>());
            switch (call.method) {
                case "POST": {
                    for (JsonObject f : follows) {
                        if (f.get("queryJson").getAsString().equals(call.param("queryJson"))) {
                            return Reply.error(409, "actionFailed", "已经关注过了");
                        }
                    }
                    JsonObject f = new JsonObject();
                    f.addProperty("collectCode", call.data.nextId());
                    f.addProperty("collectType", call.param("collectType"));
                    f.addProperty("title", call.param("title"));
                    f.addProperty("queryJson", call.param("queryJson"));
                    f.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    follows.add(0, f);
                    return Reply.json(Json.obj("collectCode", Json.str(f, "collectCode")));
                }
                case "DELETE": {
                    boolean removed = follows.removeIf(f -> f.get("collectCode").getAsString().equals(call.param("collectCode")));
                    return removed ? Reply.json(Json.obj("status", "OK")) : Reply.error(404, "notFound", "关注不存在");
                }
                default: {
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonObject f : follows) {
                        if (call.param("queryJson") == null || f.get("queryJson").getAsString().equals(call.param("queryJson"))) {
                            if (call.param("collectType") == null || call.param("queryJson") == null
                                    || call.param("collectType").equals(Json.str(f, "collectType"))) {
                                found.add(f);
                            }
                        }
                    }
                    Map<String, Object> page = BaseEndpoints.page(found, call.integer("pageNo", 1), call.integer("pageSize", 10));
                    page.put("pageNo", call.integer("pageNo", 1));
                    return Reply.json(page);
                }
            }
        });
    }

    /** AnalysisInfoResult: the monthly prices (data) and listings (value) of the place and of its city. */
    private static Reply analysis(Call call) {
        MapEndpoints.Scope scope = new MapEndpoints.Scope(call);
        boolean rent = "lease".equals(call.param("tradeType"));
        Map<String, Object> result = Json.obj("isAllow", scope.allow, "isBuy", scope.buy, "isTry", false,
                "supply", analysisOf(call.data, scope.series(call.data, rent), scope.estates, scope.name(),
                        scope.place == null ? "" : Json.str(scope.place, "code"), rent));
        if (scope.city != null) {
            result.put("follow", analysisOf(call.data, call.data.series(scope.city, rent), MapEndpoints.estatesIn(call.data, scope.city),
                    Json.str(scope.city, "name"), Json.str(scope.city, "code"), rent));
        }
        return Reply.json(result);
    }

    private static Map<String, Object> analysisOf(Data data, List<Double> series, List<JsonObject> estates, String name, String code, boolean rent) {
        int listings = 0;
        for (JsonObject e : estates) {
            listings += (int) Json.num(e, rent ? "forRent" : "forSale");
        }
        List<String> months = data.months();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            double last = series.get(series.size() - 1);
            rows.add(Json.obj("month", months.get(i), "data", series.get(i),
                    "value", last == 0 ? 0 : Math.round(listings * series.get(i) / last)));
        }
        return Json.obj("haCount", estates.size(), "unit", rent ? "元/㎡·月" : "元/㎡", "haUnit", "个",
                "tradeCount", String.valueOf(listings), "tradeUnit", "套", "mergeName", name, "mergeCode", code, "rows", rows);
    }

    /** DistributionInfoResult: the share of estates (percent) in five equal price steps, for the place and its city. */
    private static Reply distribution(Call call) {
        MapEndpoints.Scope scope = new MapEndpoints.Scope(call);
        boolean rent = "lease".equals(call.param("tradeType"));
        Map<String, Object> result = Json.obj("isAllow", scope.allow, "isBuy", scope.buy, "isTry", false,
                "supply", distributionOf(scope.estates, rent));
        if (scope.city != null) {
            result.put("follow", distributionOf(MapEndpoints.estatesIn(call.data, scope.city), rent));
        }
        return Reply.json(result);
    }

    private static Map<String, Object> distributionOf(List<JsonObject> estates, boolean rent) {
        double max = 0;
        double min = Double.MAX_VALUE;
        for (JsonObject e : estates) {
            max = Math.max(max, Json.num(e, rent ? "rent" : "sale"));
            min = Math.min(min, Json.num(e, rent ? "rent" : "sale"));
        }
        if (estates.isEmpty()) {
            min = 0;
        }
        int steps = 5;
        double width = Math.max((max - min) / steps, rent ? 0.1 : 1);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < steps; i++) {
            double from = min + i * width;
            int count = 0;
            for (JsonObject e : estates) {
                double v = Json.num(e, rent ? "rent" : "sale");
                count += (v >= from && (v < from + width || i == steps - 1)) ? 1 : 0;
            }
            rows.add(Json.obj("step", Math.round(from) + "-" + Math.round(from + width),
                    "data", estates.isEmpty() ? 0 : Math.round(count * 1000.0 / estates.size()) / 10.0));
        }
        return Json.obj("len", steps, "max", max, "min", min, "unit", rent ? "元/㎡·月" : "元/㎡", "rows", rows);
    }

    /** HouseTypeTrendData: the place's monthly prices by room count (rooms of the data file: price factor, share of listings). */
    private static Reply byRooms(Call call) {
        MapEndpoints.Scope scope = new MapEndpoints.Scope(call);
        boolean rent = "lease".equals(call.param("tradeType"));
        List<Double> series = scope.series(call.data, rent);
        List<String> months = call.data.months();
        int listings = 0;
        for (JsonObject e : scope.estates) {
            listings += (int) Json.num(e, rent ? "forRent" : "forSale");
        }
        List<Object> rows = new ArrayList<>();
        for (JsonObject room : Json.objects(call.data.file.getAsJsonArray("rooms"))) {
            List<Object> points = new ArrayList<>();
            for (int i = 0; i < series.size(); i++) {
                double v = series.get(i) * Json.num(room, "factor");
                points.add(Json.obj("month", months.get(i), "data", rent ? Math.round(v * 10) / 10.0 : Math.round(v),
                        "value", Math.round(listings * Json.num(room, "share"))));
            }
            rows.add(Json.obj("room", Json.str(room, "room"), "analysisItemList", points,
                    "rows", List.of(Json.obj("step", Json.str(room, "room"), "dataCount", Math.round(listings * Json.num(room, "share")),
                            "ratio", Json.num(room, "share")))));
        }
        return Reply.json(Json.obj("unit", rent ? "元/㎡·月" : "元/㎡", "rows", rows));
    }
}
