package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the map tab and the
 * nearby tools: the property-type summary around a point, estate lists around a point (by
 * category or as a page), the radar list, price rankings on the map and by area, the price survey
 * (trend detail) of an estate, a radius, a town, a district or a city, the search check, estate
 * pictures, the map service's coordinate conversion that the radar calls, and the older search and
 * city ranking that the map's search and ranking screens call.
 *
 * The rules: a user with a paid service for the city "has bought" (isBuy); without it, data within
 * 500 m of the point is allowed and data beyond it is not (isAllow), as the app's buy prompt
 * expects. Property types: pa residential (product 11), ob office (21), sa shop (22).
 */
final class MapEndpoints {
    static final double FREE_RADIUS = 500;

    private MapEndpoints() {
    }

    /**
     * The map tab's estate lists, its survey and the radar send the map centre or the device as
     * GPS gives it (WGS-84, "lng,lat" in gps or "lng|lat|radius" in location), or as the
     * coordtype says (gcj02ll, bd09ll): taken here to the data's BD-09.
     */
    static Call fromGps(Call call) {
        String type = call.param("coordtype", "wgs84ll");
        for (String name : new String[]{"gps", "location"}) {
            String text = call.param(name);
            double[] at = Data.point(text);
            if (at != null && !type.startsWith("bd09")) {
                at = type.startsWith("gcj02") ? gcj02ToBd09(at[0], at[1]) : DiscoveryEndpoints.wgs84ToBd09(at[0], at[1]);
                String[] parts = text.split("[,|]");
                String sep = text.contains("|") ? "|" : ",";
                StringBuilder value = new StringBuilder().append(at[1]).append(sep).append(at[0]);
                for (int i = 2; i < parts.length; i++) {
                    value.append(sep).append(parts[i]);
                }
                call.params.put(name, value.toString());
            }
        }
        return call;
    }

    /** {lat, lng} from GCJ-02 to BD-09 (Baidu's published offset). */
    static double[] gcj02ToBd09(double lat, double lng) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    static void register(Registry r) {
        // aroundSummary: how many estates of each property type lie around the point
        r.add("/csfc/v2/ha/summary", call -> {
            double[] p = Data.point(call.param("gps"));
            double radius = call.number("distance", FREE_RADIUS);
            List<JsonObject> near = p == null ? List.of() : call.data.estatesNear(p[0], p[1], radius);
            List<Object> items = new ArrayList<>();
            for (String[] t : new String[][]{{"pa", "楼盘小区"}, {"sa", "商铺"}, {"ob", "写字楼"}}) {
                int total = 0;
                for (JsonObject e : near) {
                    total += t[0].equals(Json.str(e, "propType")) ? 1 : 0;
                }
                items.add(Json.obj("type", t[0], "name", t[1], "total", total));
            }
            return Reply.json(items);
        });
        // around (by category) and search_ha_list (a page): pa, ob or "pa,ob" asks for the page
        Endpoint halist = call -> {
            String codes = call.param("haclcode", "");
            return codes.matches("(pa|ob)(,(pa|ob))*") ? haList(call, codes) : aroundByCategory(call, codes);
        };
        r.add("/public/statis/app/halist", halist);
        // the same lists and survey, asked by the map tab, its nearby list, the radar and the
        // navigation with a GPS position (or one of the coordtype)
        r.add("api.pricedata.example/public/statis/app/halist", call -> halist.answer(fromGps(call)));
        r.add("api.homedata.example/csfc/v2/ha/list", call -> haList(fromGps(call), call.param("haclcode", "")));
        r.add("api.pricedata.example/public/statis/app/survey", call -> Reply.json(survey(fromGps(call))));
        // search_list and ha_list (radar, nearby lists): a page of estates around the point
        r.add("/csfc/v2/ha/list", call -> haList(call, call.param("haclcode", "")));
        r.add("/public/statis/app/maprank", MapEndpoints::mapRanking);
        r.add("/public/statis/app/rank", MapEndpoints::ranking);
        r.add("/public/statis/app/survey", call -> Reply.json(survey(call)));
        // check_search_result: may the user see the searched place
        r.add("/public/statis/app/supersearch", call -> {
            boolean buy = bought(call);
            return Reply.json(Json.obj("isAllow", true, "isBuy", buy, "isTry", false));
        });
        r.add("api.map.baidu.com/geoconv/v1/", MapEndpoints::geoconv);
        // the older search (ha/search on api.example, s the word): the cities, districts, towns and
        // estates whose name holds it, as JSON lists city, district, town and position
        r.add("api.example/csfc/v2/ha/search", MapEndpoints::placeSearch);
        // the older city ranking (XML result of items): every city's price of the flag (sale, rent,
        // sale-to-rent ratio, new estates), its month-on-month (link) and year-on-year (like) change, highest first
        r.add("/efdcthr/city_price_ranking_sec.php", MapEndpoints::cityPriceRanking);
        // the pictures of an estate: its own, then the approved photos that users uploaded
        r.add("/csfc/v2/ha/images", call -> {
            List<Object> list = new ArrayList<>();
            JsonObject e = call.data.estate(call.param("ha"));
            if (e != null) {
                list.add(Json.obj("haCode", Json.str(e, "id"), "imageFile", imageUrl(e)));
            }
            for (JsonObject photo : call.data.photos) {
                if (Json.str(photo, "ha") != null && Json.str(photo, "ha").equals(call.param("ha")) && "1".equals(Json.str(photo, "status"))) {
                    list.add(Json.obj("haCode", call.param("ha"), "imageFile", Json.str(photo, "url")));
                }
            }
            return Reply.json(list);
        });
    }

    /**
     * The map service's coordinate conversion (geoconv), as the radar asks for it: "lng,lat;..."
     * to plane metres (Mercator x east, y north), {status 0, result [{x, y}]}. The datum shift
     * of the real service is left out, since the radar uses only the distances between the points.
     */
    static Reply geoconv(Call call) {
        List<Object> result = new ArrayList<>();
        for (String pair : call.param("coords", "").split(";")) {
            String[] lngLat = pair.split(",");
            if (lngLat.length != 2) {
                return Reply.json(Json.obj("status", 24, "message", "coords format error"));
            }
            double lng = Double.parseDouble(lngLat[0].trim());
            double lat = Double.parseDouble(lngLat[1].trim());
            double r = 6378137;
            result.add(Json.obj("x", r * Math.toRadians(lng), "y", r * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2))));
        }
        return Reply.json(Json.obj("status", 0, "result", result));
    }

    static String imageUrl(JsonObject estate) {
        return "http://api.homedata.example/csfc/v2/ha/image/" + Json.str(estate, "id") + ".png";
    }

    static boolean bought(Call call) {
        return call.data.hasService(call.data.userByToken(call.param("userToken")), call.param("city"));
    }

    /** The estate as HaInfo reads it, with its distance in metres when known. */
    static Map<String, Object> haInfo(Data data, JsonObject e, boolean allow) {
        JsonObject city = data.city(Json.str(e, "city"));
        JsonObject district = data.district(Json.str(e, "district"), city);
        JsonObject town = data.town(Json.str(e, "town"));
        List<Double> sale = data.series(e, false);
        List<Double> rent = data.series(e, true);
        Map<String, Object> m = Json.obj("haCode", Json.str(e, "id"), "haName", Json.str(e, "name"), "code", Json.str(e, "id"),
                "name", Json.str(e, "name"), "mainStreet", Json.str(e, "address"), "address", Json.str(e, "address"),
                "lon", Json.num(e, "lng"), "lat", Json.num(e, "lat"),
                "gps", Json.num(e, "lng") + "," + Json.num(e, "lat"), "location", Json.num(e, "lng") + "," + Json.num(e, "lat"),
                "cityCode", Json.str(e, "city"), "cityName", Json.str(city, "name"),
                "distCode", Json.str(e, "district"), "distName", Json.str(district, "name"),
                "streetCode", Json.str(e, "town"), "streetName", Json.str(town, "name"),
                "price", Json.num(e, "sale"), "priceRise", String.valueOf(Data.monthOnMonth(sale)),
                "leasePrice", Json.num(e, "rent"), "leasePriceRise", String.valueOf(Data.monthOnMonth(rent)),
                "saleCount", (int) Json.num(e, "forSale"), "rentCount", (int) Json.num(e, "forRent"),
                "saleSum", (int) Json.num(e, "forSale"), "leaseSum", (int) Json.num(e, "forRent"),
                "buildyear", Json.str(e, "year"), "bldgType", Json.str(e, "type"), "haPropType", Json.str(e, "propType"),
                "haClCode", Json.str(e, "propType"), "imageUrl", imageUrl(e), "imageCount", 1,
                "isAllow", allow, "allow", allow);
        if (e.has("distance")) {
            m.put("distance", Json.str(e, "distance"));
        }
        return m;
    }

    /** The estates around the point ("gps" or "location"), of the types asked, filtered by radius. */
    static List<JsonObject> around(Call call, String codes, double defaultRadius) {
        double[] p = Data.point(call.param("gps", call.param("location")));
        JsonObject city = call.data.city(call.param("city"));
        if (p == null && city != null) {
            p = new double[]{Json.num(city, "lat"), Json.num(city, "lng")};
        }
        if (p == null) {
            return List.of();
        }
        String[] location = call.param("location", "").split("\\|");
        double radius = call.number("distance", location.length > 2 ? Double.parseDouble(location[2]) : defaultRadius);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : call.data.estatesNear(p[0], p[1], radius)) {
            if (codes.isEmpty() || List.of(codes.split(",")).contains(Json.str(e, "propType"))) {
                list.add(e);
            }
        }
        return list;
    }

    /** HaListInfo: one page of estates around the point, nearest first, with their average price. */
    static Reply haList(Call call, String codes) {
        // a search by name or address (keyword) in the city, the estates of a city or district in
        // an order (ob s, a or p, Gen B's list), else the estates around the point
        String keyword = call.param("keyword", "");
        List<JsonObject> near = !keyword.isEmpty() ? call.data.searchEstates(keyword, call.param("city"))
                : call.param("ob", "").matches("[sap][12]") ? OlderEndpoints.sortedEstates(call)
                : around(call, codes, FREE_RADIUS);
        boolean buy = bought(call);
        boolean lease = "lease".equals(call.param("tradeType"));
        List<Object> items = new ArrayList<>();
        double sum = 0;
        for (JsonObject e : near) {
            items.add(haInfo(call.data, e, buy || Json.num(e, "distance") <= FREE_RADIUS));
            sum += Json.num(e, lease ? "rent" : "sale");
        }
        int size = call.integer("percount", call.integer("pageSize", 20));
        Map<String, Object> page = BaseEndpoints.page(items, call.integer("page", call.integer("pageIndex", 1)), size);
        page.put("isBuy", buy);
        page.put("buy", buy);
        page.put("avgPrice", near.isEmpty() ? 0 : Math.round(sum / near.size()));
        page.put("status", "OK");
        return Reply.json(page);
    }

    /** AroundInfo: the estates around the point grouped by property type, each {total, name, items}. */
    private static Reply aroundByCategory(Call call, String codes) {
        boolean buy = bought(call);
        Map<String, Object> result = Json.obj("isBuy", buy);
        String[][] types = {{"pa", "楼盘小区"}, {"sa", "商铺"}, {"ob", "写字楼"}};
        for (String[] t : types) {
            if (!codes.isEmpty() && !List.of(codes.split(",")).contains(t[0])) {
                continue;
            }
            List<Object> items = new ArrayList<>();
            for (JsonObject e : around(call, t[0], FREE_RADIUS)) {
                items.add(haInfo(call.data, e, buy || Json.num(e, "distance") <= FREE_RADIUS));
            }
            result.put(t[0], Json.obj("total", items.size(), "name", t[1], "items", items));
        }
        return Reply.json(result);
    }

    /** The places and estates whose name holds the word s. */
    private static Reply placeSearch(Call call) {
        Data data = call.data;
        String key = call.param("s", "").trim();
        List<Object> cities = new ArrayList<>();
        List<Object> districts = new ArrayList<>();
        List<Object> towns = new ArrayList<>();
        List<Object> positions = new ArrayList<>();
        if (!key.isEmpty()) {
            for (JsonObject c : data.cities()) {
                if (Json.str(c, "name").contains(key)) {
                    cities.add(Json.obj("cityName", Json.str(c, "name"), "cityCode", Json.str(c, "code")));
                }
                for (JsonObject d : data.districts(c)) {
                    if (Json.str(d, "name").contains(key)) {
                        districts.add(Json.obj("cityName", Json.str(c, "name"), "cityCode", Json.str(c, "code"),
                                "distName", Json.str(d, "name"), "distCode", Json.str(d, "code")));
                    }
                    for (JsonObject t : data.towns(d)) {
                        if (Json.str(t, "name").contains(key)) {
                            towns.add(Json.obj("cityName", Json.str(c, "name"), "cityCode", Json.str(c, "code"),
                                    "distName", Json.str(d, "name"), "distCode", Json.str(d, "code"),
                                    "townName", Json.str(t, "name"), "townCode", Json.str(t, "code")));
                        }
                    }
                }
            }
            for (JsonObject e : data.searchEstates(key, null)) {
                JsonObject c = data.city(Json.str(e, "city"));
                JsonObject d = data.district(Json.str(e, "district"), c);
                positions.add(Json.obj("cityName", Json.str(c, "name"), "cityCode", Json.str(c, "code"),
                        "distName", Json.str(d, "name"), "distCode", Json.str(d, "code"),
                        "haName", Json.str(e, "name"), "haCode", Json.str(e, "id"), "haClCode", Json.str(e, "propType"),
                        "haPropType", Json.str(e, "type"), "propTypeName", Json.str(e, "type"),
                        "propTypeCode", String.valueOf((int) Json.num(e, "productType")), "mainStreet", Json.str(e, "address"),
                        "lat", Json.num(e, "lat"), "lon", Json.num(e, "lng")));
            }
        }
        return Reply.json(Json.obj("city", cities, "district", districts, "town", towns, "position", positions));
    }

    /**
     * Every city with its price and changes, the highest first: by flag, 1 the sale price, 2 the
     * rent, 3 the sale-to-rent ratio (the sale price over a year's rent, also given as data), 10 the
     * sale price of its new estates (built since 2016, of the property type proptype; a city without
     * any is left out).
     */
    private static Reply cityPriceRanking(Call call) {
        Data data = call.data;
        String flag = call.param("flag", "1");
        String product = call.param("proptype", "11");
        String propType = product.endsWith("21") ? "ob" : product.endsWith("22") ? "sa" : "pa";
        Map<JsonObject, List<Double>> ranked = new java.util.LinkedHashMap<>();
        for (JsonObject c : data.cities()) {
            List<Double> series = new ArrayList<>();
            if ("3".equals(flag)) {
                List<Double> sale = data.series(c, false);
                List<Double> rent = data.series(c, true);
                for (int i = 0; i < sale.size(); i++) {
                    series.add(Math.round(sale.get(i) / rent.get(i) / 12 * 100) / 100.0);
                }
            } else if ("10".equals(flag)) {
                List<JsonObject> newer = new ArrayList<>();
                for (JsonObject e : estatesIn(data, c)) {
                    if (Json.num(e, "year") >= 2016 && propType.equals(Json.str(e, "propType"))) {
                        newer.add(e);
                    }
                }
                series = newer.isEmpty() ? series : average(data, newer, false);
            } else {
                series = data.series(c, "2".equals(flag));
            }
            if (!series.isEmpty()) {
                ranked.put(c, series);
            }
        }
        List<JsonObject> cities = new ArrayList<>(ranked.keySet());
        cities.sort(Comparator.comparingDouble(c -> -last(ranked.get(c))));
        List<String> months = data.months();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<result count=\"")
                .append(cities.size()).append("\" level=\"city\" month=\"").append(months.get(months.size() - 1)).append("\">");
        for (JsonObject c : cities) {
            List<Double> series = ranked.get(c);
            xml.append("<item><region id=\"").append(BaseEndpoints.escape(Json.str(c, "code"))).append("\">")
                    .append(BaseEndpoints.escape(Json.str(c, "name"))).append("</region>")
                    .append("<price>").append("3".equals(flag) ? String.valueOf(last(series)) : String.valueOf(Math.round(last(series))))
                    .append("</price>")
                    .append("<link>").append(Data.monthOnMonth(series)).append("</link>")
                    .append("<like>").append(Data.yearOnYear(series)).append("</like>")
                    .append("<saleprice>").append(Math.round(last(data.series(c, false)))).append("</saleprice>")
                    .append("<rentprice>").append(last(data.series(c, true))).append("</rentprice>");
            if ("3".equals(flag)) {
                xml.append("<data>").append(last(series)).append("</data>");
            }
            xml.append("</item>");
        }
        return Reply.xml(xml.append("</result>").toString());
    }

    private static double last(List<Double> series) {
        return series.get(series.size() - 1);
    }

    /** The new homes among the estates: those built since 2016. */
    static List<JsonObject> builtSince2016(List<JsonObject> estates) {
        List<JsonObject> newer = new ArrayList<>();
        for (JsonObject e : estates) {
            if (Json.num(e, "year") >= 2016) {
                newer.add(e);
            }
        }
        return newer;
    }

    /** The places of one level (cityrank, districtrank, townrank) with their price on the map, highest first. */
    private static Reply mapRanking(Call call) {
        Data data = call.data;
        String type = call.param("rankType", "cityrank");
        boolean rent = "rentPrice".equals(call.param("statType"));
        double[] top = Data.point(call.param("locationTop"));
        double[] bottom = Data.point(call.param("locationBottom"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject c : data.cities()) {
            if (!"cityrank".equals(type) && !Json.str(c, "code").equalsIgnoreCase(call.param("city", ""))) {
                continue;
            }
            // province level (isCapital=1) shows the capitals only
            if ("1".equals(call.param("isCapital")) && Json.num(c, "isCapital") != 1) {
                continue;
            }
            JsonObject province = data.provinceOf(c);
            List<JsonObject> places = new ArrayList<>();
            if ("cityrank".equals(type)) {
                places.add(c);
            } else {
                for (JsonObject d : data.districts(c)) {
                    if ("districtrank".equals(type)) {
                        places.add(d);
                    } else {
                        places.addAll(data.towns(d));
                    }
                }
            }
            for (JsonObject place : places) {
                double lat = Json.num(place, "lat");
                double lng = Json.num(place, "lng");
                if (top != null && bottom != null && (lat < Math.min(top[0], bottom[0]) || lat > Math.max(top[0], bottom[0])
                        || lng < Math.min(top[1], bottom[1]) || lng > Math.max(top[1], bottom[1]))) {
                    continue;
                }
                Map<String, Object> row = row(data, place, rent);
                row.put("provinceCode", Json.str(province, "code"));
                row.put("provinceName", Json.str(province, "name"));
                row.put("cityCode", Json.str(c, "code"));
                row.put("cityName", Json.str(c, "name"));
                if (!"cityrank".equals(type)) {
                    JsonObject district = place.has("towns") ? place : data.districtOfTown(Json.str(place, "code"));
                    row.put("distCode", Json.str(district, "code"));
                    row.put("distName", Json.str(district, "name"));
                }
                if ("townrank".equals(type)) {
                    row.put("townCode", Json.str(place, "code"));
                    row.put("townName", Json.str(place, "name"));
                }
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingDouble((Map<String, Object> m) -> (Double) m.get("unitPrice")).reversed());
        double max = 0;
        double min = rows.isEmpty() ? 0 : Double.MAX_VALUE;
        int maxCount = 0;
        int minCount = rows.isEmpty() ? 0 : Integer.MAX_VALUE;
        for (Map<String, Object> row : rows) {
            max = Math.max(max, (Double) row.get("unitPrice"));
            min = Math.min(min, (Double) row.get("unitPrice"));
            maxCount = Math.max(maxCount, (Integer) row.get("priceCount"));
            minCount = Math.min(minCount, (Integer) row.get("priceCount"));
        }
        List<String> months = data.months();
        return Reply.json(Json.obj("isBuy", bought(call), "isTry", false, "maxDataValue", max, "minDataValue", min,
                "maxCount", maxCount, "minCount", minCount, "showCount", rows.size(),
                "month", months.get(months.size() - 1), "rows", rows));
    }

    /** A ranked place: its price, counts and changes. */
    private static Map<String, Object> row(Data data, JsonObject place, boolean rent) {
        List<Double> series = data.series(place, rent);
        return Json.obj("isAllow", true, "unitPrice", series.get(series.size() - 1), "priceCount", estatesIn(data, place).size(),
                "lon", Json.num(place, "lng"), "lat", Json.num(place, "lat"),
                "priceLink", Data.monthOnMonth(series), "priceLike", Data.yearOnYear(series),
                "originLink", Data.monthOnMonth(series), "originLike", Data.yearOnYear(series), "dateRange", 1.0);
    }

    /** The estates of a city, district or town. */
    static List<JsonObject> estatesIn(Data data, JsonObject place) {
        String code = Json.str(place, "code");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : data.estates()) {
            if (code.equalsIgnoreCase(Json.str(e, "city")) || code.equals(Json.str(e, "district")) || code.equals(Json.str(e, "town"))) {
                list.add(e);
            }
        }
        return list;
    }

    /** get_ranking: the districts of the city (or the towns of a district), highest price first. */
    private static Reply ranking(Call call) {
        Data data = call.data;
        boolean rent = call.param("statType", "").toLowerCase().contains("rent");
        JsonObject city = data.city(call.param("city"));
        List<JsonObject> places = new ArrayList<>();
        if (city == null) {
            places.addAll(data.cities());
        } else if (call.param("district") != null && data.district(call.param("district"), city) != null) {
            places.addAll(data.towns(data.district(call.param("district"), city)));
        } else {
            places.addAll(data.districts(city));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject place : places) {
            Map<String, Object> row = row(data, place, rent);
            row.put("code", Json.str(place, "code"));
            row.put("name", Json.str(place, "name"));
            rows.add(row);
        }
        String order = call.param("orderBy", "unitPrice");
        String key = order.contains("Link") || order.contains("link") ? "priceLink" : order.contains("ike") ? "priceLike" : "unitPrice";
        rows.sort(Comparator.comparingDouble((Map<String, Object> m) -> (Double) m.get(key)).reversed());
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("rank", i + 1);
        }
        List<String> months = data.months();
        return Reply.json(Json.obj("isBuy", bought(call), "isTry", false, "month", months.get(months.size() - 1),
                "total", rows.size(), "rows", rows, "items", rows));
    }

    /**
     * The price survey (TrendResult) of the place that the request names: an estate (ha), a town, a
     * district, the estates within a radius of gps, or else the city; keyed saleHistory,
     * leaseHistory, saleLive, leaseLive, newhaHistory, newhaLive (estates built since 2016).
     */
    static Map<String, Object> survey(Call call) {
        Data data = call.data;
        Scope scope = new Scope(call);
        List<JsonObject> estates = scope.estates;
        JsonObject place = scope.place;
        Map<String, Object> result = Json.obj("isAllow", scope.allow, "isBuy", scope.buy);
        List<JsonObject> newer = builtSince2016(estates);
        for (String kind : new String[]{"History", "Live"}) {
            result.put("sale" + kind, item(data, place, estates, false));
            result.put("lease" + kind, item(data, place, estates, true));
            result.put("newha" + kind, item(data, null, newer, false));
        }
        return result;
    }

    /**
     * The place that a request names: an estate (ha), a town, a district, the estates within a
     * radius of gps, or else the city; with its estates of the asked property type (propType 11,
     * 21 or 22), whether the user bought the city, and whether the data is allowed.
     */
    static final class Scope {
        final JsonObject city;
        JsonObject place;
        final List<JsonObject> estates = new ArrayList<>();
        final boolean buy;
        boolean allow = true;

        Scope(Call call) {
            Data data = call.data;
            city = data.city(call.param("city"));
            buy = data.hasService(data.userByToken(call.param("userToken")), call.param("city"));
            String product = call.param("propType", "11");
            String propType = product.endsWith("21") ? "ob" : product.endsWith("22") ? "sa" : "pa";
            JsonObject ha = data.estate(call.param("ha", call.param("haCode")));
            double[] p = Data.point(call.param("gps"));
            if (ha != null) {
                place = ha;
                estates.add(ha);
                return;
            } else if (call.param("town") != null && data.town(call.param("town")) != null) {
                place = data.town(call.param("town"));
                estates.addAll(estatesIn(data, place));
            } else if (call.param("district") != null && data.district(call.param("district"), city) != null) {
                place = data.district(call.param("district"), city);
                estates.addAll(estatesIn(data, place));
            } else if (p != null) {
                double radius = call.number("distance", FREE_RADIUS);
                allow = buy || radius <= FREE_RADIUS;
                estates.addAll(data.estatesNear(p[0], p[1], radius));
            } else if (city != null) {
                place = city;
                estates.addAll(estatesIn(data, city));
            }
            estates.removeIf(e -> !propType.equals(Json.str(e, "propType")));
        }

        /** The monthly sale or rent prices of the place, or the average of its estates. */
        List<Double> series(Data data, boolean rent) {
            return place != null ? data.series(place, rent) : average(data, estates, rent);
        }

        String name() {
            return place != null ? Json.str(place, "name") : "周边";
        }
    }

    /**
     * TrendInfoItem: the place's own series, or the average of the estates' series; the totals are
     * those of a home of the average size (the data file's rooms, 45 ㎡ for one room and 30 ㎡ more
     * for each further room, by their share of listings), in 万元 for sale and 元 a month for rent;
     * priceCount is the estates' listings for sale, or for rent.
     */
    private static Map<String, Object> item(Data data, JsonObject place, List<JsonObject> estates, boolean rent) {
        List<Double> series = place != null ? data.series(place, rent) : average(data, estates, rent);
        List<String> months = data.months();
        double max = 0;
        double min = 0;
        int listings = 0;
        for (JsonObject e : estates) {
            double v = Json.num(e, rent ? "rent" : "sale");
            max = Math.max(max, v);
            min = min == 0 ? v : Math.min(min, v);
            listings += (int) Json.num(e, rent ? "forRent" : "forSale");
        }
        double price = series.isEmpty() ? 0 : series.get(series.size() - 1);
        List<JsonObject> rooms = Json.objects(data.file.getAsJsonArray("rooms"));
        double area = 0;
        for (int i = 0; i < rooms.size(); i++) {
            area += (45 + 30 * i) * Json.num(rooms.get(i), "share");
        }
        double scale = rent ? area : area / 10000;
        return Json.obj("price", price, "unitPrice", price, "month", months.get(months.size() - 1),
                "totalPrice", Math.round(price * scale), "totalMinPrice", Math.round(min * scale),
                "totalMaxPrice", Math.round(max * scale), "totalPriceUnit", rent ? "元/月" : "万元",
                "priceCount", listings, "unitCount", String.valueOf(estates.size()),
                "priceLink", series.isEmpty() ? 0 : Data.monthOnMonth(series), "priceLike", series.isEmpty() ? 0 : Data.yearOnYear(series),
                "priceMax", max, "priceMin", min, "dateRange", 1,
                "unit", rent ? "元/㎡·月" : "元/㎡", "unitPriceUnit", rent ? "元/㎡·月" : "元/㎡");
    }

    static List<Double> average(Data data, List<JsonObject> estates, boolean rent) {
        List<Double> sum = new ArrayList<>();
        for (JsonObject e : estates) {
            List<Double> s = data.series(e, rent);
            for (int i = 0; i < s.size(); i++) {
                if (sum.size() <= i) {
                    sum.add(0.0);
                }
                sum.set(i, sum.get(i) + s.get(i));
            }
        }
        List<Double> avg = new ArrayList<>();
        for (double v : sum) {
            double a = v / estates.size();
            avg.add(rent ? Math.round(a * 10) / 10.0 : Math.round(a));
        }
        return avg;
    }
}
