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
 * place as {@link MapEndpoints.Scope} reads it; "supply" is the place, "follow" its city to compare),
 * and the detail and pictures of a listing (XML, any city's host).
 */
final class TrendEndpoints {
    private TrendEndpoints() {
    }

    static void register(Registry r) {
        r.add(TrendEndpoints::analysis, "/public/statis/app/analysis", "/statis/v2/price/analysis", "/statis/v3/price/analysis");
        r.add(TrendEndpoints::distribution, "/public/statis/app/distribution", "/statis/v2/price/distribution",
                "/statis/v3/price/distribution");
        r.add(TrendEndpoints::byRooms, "/public/statis/app/br", "/statis/v3/price/br");
        r.add(call -> listing(call, false), "/webservice/fytforsaledetail.html");
        r.add(call -> listing(call, true), "/webservice/fytleasedetail.html");
        r.add(call -> Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<images></images>"),
                "/webservice/fytforsaleimages.html", "/webservice/fytleaseimages.html");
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

    /**
     * AnalysisInfoResult: the monthly prices (data) and listings (value) of the place (of its new
     * homes for priceType 3) and of its city, each a list whose first entry is the place: the form
     * that the app's parser reads first.
     */
    private static Reply analysis(Call call) {
        MapEndpoints.Scope scope = new MapEndpoints.Scope(call);
        boolean rent = "lease".equals(call.param("tradeType"));
        // priceType 3 asks for the new homes: the estates built since 2016, as MapEndpoints.survey takes them
        boolean newer = "3".equals(call.param("priceType"));
        List<JsonObject> supply = newer ? MapEndpoints.builtSince2016(scope.estates) : scope.estates;
        Map<String, Object> result = Json.obj("isAllow", scope.allow, "isBuy", scope.buy, "isTry", false,
                "supply", List.of(analysisOf(call.data, newer ? MapEndpoints.average(call.data, supply, rent) : scope.series(call.data, rent),
                        supply, scope.name(), scope.place == null ? "" : Json.str(scope.place, "code"), rent)));
        if (scope.city != null) {
            result.put("follow", List.of(analysisOf(call.data, call.data.series(scope.city, rent), MapEndpoints.estatesIn(call.data, scope.city),
                    Json.str(scope.city, "name"), Json.str(scope.city, "code"), rent)));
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

    /**
     * HouseTypeTrendData: the place's monthly prices by room count (rooms of the data file: price
     * factor, share of listings), each room with its listings (dataCount) and share (ratio).
     */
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
                    "dataCount", Math.round(listings * Json.num(room, "share")), "ratio", Json.num(room, "share")));
        }
        return Reply.json(Json.obj("unit", rent ? "元/㎡·月" : "元/㎡", "rows", rows));
    }

    /**
     * A listing of an estate: the id is the estate's and the listing's number ("bj0001-2"), up to the
     * estate's forSale or forRent; its rooms are those of the data file in turn (45 ㎡ for one room,
     * 30 more for each next), priced from the estate's last month and room factor. An unknown
     * listing gives the document without one.
     */
    private static Reply listing(Call call, boolean rent) {
        String id = call.param("id", "");
        int dash = id.lastIndexOf('-');
        JsonObject estate = dash < 0 ? null : call.data.estate(id.substring(0, dash));
        int n = 0;
        try {
            n = Integer.parseInt(id.substring(dash + 1));
        } catch (NumberFormatException e) {
            estate = null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<fyt>");
        if (estate != null && n >= 1 && n <= Json.num(estate, rent ? "forRent" : "forSale")) {
            List<JsonObject> rooms = Json.objects(call.data.file.getAsJsonArray("rooms"));
            int index = (n - 1) % rooms.size();
            JsonObject room = rooms.get(index);
            double area = 45 + 30 * index;
            List<Double> series = call.data.series(estate, rent);
            double unit = series.get(series.size() - 1) * Json.num(room, "factor");
            double price = rent ? Math.round(unit * area) : Math.round(unit * area / 1000) / 10.0;
            JsonObject district = call.data.district(Json.str(estate, "district"), call.data.city(Json.str(estate, "city")));
            String tag = rent ? "lease" : "forsale";
            String prefix = rent ? "lease" : "";
            xml.append('<').append(tag).append("><id>").append(BaseEndpoints.escape(id)).append("</id>")
                    .append("<ha id=\"").append(Json.str(estate, "id")).append("\">").append(BaseEndpoints.escape(Json.str(estate, "name"))).append("</ha>")
                    .append("<district id=\"").append(Json.str(estate, "district")).append("\">")
                    .append(district == null ? "" : BaseEndpoints.escape(Json.str(district, "name"))).append("</district>")
                    .append("<areasize>").append(area).append("</areasize>")
                    .append('<').append(prefix).append("price>").append(price).append("</").append(prefix).append("price>")
                    .append('<').append(prefix).append("pricerise>").append(Data.monthOnMonth(series))
                    .append("</").append(prefix).append("pricerise>")
                    .append("<detail>").append(BaseEndpoints.escape(call.data.fullAddress(estate))).append("</detail>")
                    .append("<co><caption>客服</caption><name></name><phone>")
                    .append(BaseEndpoints.escape(call.data.file.get("servicePhone").getAsString())).append("</phone></co>")
                    .append("<items><item name=\"户型\">").append(Json.str(room, "room")).append("</item>")
                    .append("<item name=\"房屋类型\">").append(BaseEndpoints.escape(Json.str(estate, "type"))).append("</item>")
                    .append("<item name=\"建筑年代\">").append((int) Json.num(estate, "year")).append("年</item></items>")
                    .append("</").append(tag).append('>');
        }
        return Reply.xml(xml.append("</fyt>").toString());
    }
}
