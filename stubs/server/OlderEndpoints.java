package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the older versions
 * (Gen A and Gen B screens) that their own paths name. The account, list, around and survey paths
 * that they share with the current program are answered by the other areas.
 *
 * The price rankings (statis/v2/price cityrank, districtrank, townrank; CityRankList and
 * DistrictRankList): the cities, the districts of the city, or the towns of the city (or of its
 * district dist), inside the lonmin..lonmax, latmin..latmax box when one is given, ordered by
 * orderBy (data_asc, or by price from the highest); statType payBack ranks by the sale-to-rent
 * ratio (the sale price over a year's rent), each row with its sale and rent prices.
 *
 * The comments on an article or a video article (webservice article_comment_list and
 * article_video_comment_list, XML resultlist; article_comment and article_video_comment add one):
 * the stand-in has no reviewer, so a comment shows as soon as it is sent.
 *
 * The Gen A city list (webservice/citylist.html, XML provinces with each city's jm code) and the
 * estates around a GPS point (webservice/dealhalist_sec.html, whose estates' points are GPS too, and
 * Gen B's v1/rest/citybase/dealhalist; XML resultlist of ha, nearest first, with the forsale and
 * lease summaries: average, lowest and highest price).
 *
 * The surroundings of an estate (public/common/ha summary, around and traffic): the estates (pa,
 * ob, sa) and the places of the data file (ed schools, hp hospitals, cz stations with their
 * routes) within distance metres of it.
 *
 * The listings of an estate, a district or a town (csfc/v2/deal/search, Gen B's SecondhandActivity):
 * each estate's forSale or forRent listings, numbered and sized as their detail
 * (TrendEndpoints, webservice/fytforsaledetail.html) gives them.
 *
 * My photos (webservice mylist_sec.html and mystatus_sec.html, XML): the photos that the user
 * uploaded through discovery ({@link Data#photos}) with their review status, and their counts.
 *
 * The old direct payment (www.payorder.example __alipay__ setbill.asp and getrsa.asp, XML; and
 * test.api.payorder.example v1/rest/wxpay/unifiedorder, JSON): a signed-in user's bill is kept in
 * {@link Data#bills}; the Alipay order string of a bill is signed with this server's RSA key
 * (SHA1withRSA, made at start); WeChat gets a prepay order for it. Billing is not rebuilt: no
 * payment ever reaches a bill, which stays "unpaid".
 *
 * The page of an estate (h5.housedata.example/housedetail), with its agents to call.
 */
final class OlderEndpoints {
    private static java.security.KeyPair billKey;

    private OlderEndpoints() {
    }

    static void register(Registry r) {
        r.add("/statis/v2/price/cityrank", call -> ranks(call, "city"));
        r.add("/webservice/citylist.html", call -> cityList(call));
        // Gen A sends the device's GPS point and puts the estates' points on its map as GPS
        r.add("/webservice/dealhalist_sec.html", call -> nearbyHousing(gpsPoint(call), true));
        // Gen B sends its point as the server's coordinates (GPS); the data file's are the map's
        r.add("/v1/rest/citybase/dealhalist", call -> nearbyHousing(gpsPoint(call), false));
        r.add("/statis/v2/price/districtrank", call -> ranks(call, "district"));
        r.add("/statis/v2/price/townrank", call -> ranks(call, "town"));
        r.add("/webservice/article_comment_list.html", call -> comments(call, "a" + call.param("article_id", "")));
        r.add("/webservice/article_video_comment_list.html", call -> comments(call, "v" + call.param("video_id", "")));
        r.add("/webservice/article_comment.html", call -> comment(call, "a" + call.param("article_id", "")));
        r.add("/webservice/article_video_comment.html", call -> comment(call, "v" + call.param("video_id", "")));
        r.add("/public/common/ha/summary", call -> {
            List<Object> list = new ArrayList<>();
            String[][] kinds = {{"ed", "学校"}, {"hp", "医院"}, {"cz", "交通"}, {"pa", "小区"}, {"ob", "写字楼"}, {"sa", "商业"}};
            List<Map<String, Object>> around = surroundings(call);
            for (String[] kind : kinds) {
                int total = 0;
                for (Map<String, Object> m : around) {
                    total += kind[0].equals(m.get("type")) ? 1 : 0;
                }
                list.add(Json.obj("type", kind[0], "name", kind[1], "total", total));
            }
            return Reply.json(list);
        });
        r.add("/public/common/ha/around", call -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> m : surroundings(call)) {
                if (m.get("type").equals(call.param("resultType", m.get("type").toString()))) {
                    items.add(m);
                }
            }
            return Reply.json(Json.obj("total", items.size(), "items", items));
        });
        r.add("/public/common/ha/traffic", call -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> m : surroundings(call)) {
                if ("cz".equals(m.get("type"))) {
                    items.add(m);
                }
            }
            return Reply.json(Json.obj("total", items.size(), "items", items));
        });
        r.add("/csfc/v2/deal/search", call -> dealSearch(call));
        r.add("/webservice/mylist_sec.html", call -> myPhotos(call));
        r.add("/webservice/mystatus_sec.html", call -> myPhotoCounts(call));
        r.add("www.payorder.example/__alipay__/setbill.asp", call -> setBill(call));
        r.add("www.payorder.example/__alipay__/getrsa.asp", call -> signBill(call));
        r.add("test.api.payorder.example/v1/rest/wxpay/unifiedorder", call -> wxUnifiedOrder(call));
        r.add("h5.housedata.example/housedetail", OlderEndpoints::estatePage);
        // Gen B's estate lists (ha_list, search_list) send their point as the server's coordinates (GPS)
        // and read the estates' points in them too (HaListActivity measures them from the device's)
        r.add("api.portal.example/csfc/v2/ha/list", call -> gpsItems(MapEndpoints.haList(MapEndpoints.fromGps(call), call.param("haclcode", ""))));
        // Gen B's surroundings list (NearbyListActivity) shows an estate's address as its streetName
        // and streetNo: the road and the number of the address
        Endpoint around = r.find("", "/csfc/v2/ha/around");
        r.add("api.portal.example/csfc/v2/ha/around", call -> streets(around.answer(call)));
    }

    /** The around answer ({type: {items}} objects) with each estate's address as its road (streetName) and number (streetNo). */
    private static Reply streets(Reply reply) {
        com.google.gson.JsonArray groups = com.google.gson.JsonParser.parseString(new String(reply.body, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonObject group : Json.objects(groups)) {
            for (String type : group.keySet()) {
                for (JsonObject item : Json.objects(Json.arr(group.getAsJsonObject(type), "items"))) {
                    java.util.regex.Matcher address = java.util.regex.Pattern.compile("(.*?)(\\d+号)?").matcher(Json.str(item, "address"));
                    address.matches();
                    item.addProperty("streetName", address.group(1));
                    item.addProperty("streetNo", address.group(2) == null ? "" : address.group(2));
                }
            }
        }
        return Reply.json(groups);
    }

    /** The page of estates with their points (lat and lon, gps and location "lng,lat") taken back to GPS. */
    private static Reply gpsItems(Reply page) {
        JsonObject json = com.google.gson.JsonParser.parseString(new String(page.body, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonObject item : Json.objects(json.getAsJsonArray("items"))) {
            double[] gps = bd09ToWgs84(Json.num(item, "lat"), Json.num(item, "lon"));
            item.addProperty("lat", gps[0]);
            item.addProperty("lon", gps[1]);
            item.addProperty("gps", gps[1] + "," + gps[0]);
            item.addProperty("location", gps[1] + "," + gps[0]);
        }
        return Reply.json(json);
    }

    /**
     * Gen B's page of an estate (housedetail, ha the estate): its address and price, and the agents
     * of its district, each a link that calls the agent, and one that calls them all
     * (js://webview?action=callPhone&param=the phones, comma-separated).
     */
    private static Reply estatePage(Call call) {
        JsonObject ha = call.data.estate(call.param("ha"));
        if (ha == null) {
            return Reply.text(404, "text/html; charset=utf-8", "<html><body>没有这个小区</body></html>");
        }
        String name = BaseEndpoints.escape(Json.str(ha, "name"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>"
                + name + "</h3><p>" + BaseEndpoints.escape(call.data.fullAddress(ha)) + "</p><p>二手房均价 "
                + Math.round(Json.num(ha, "sale")) + " 元/㎡</p><ul>");
        List<String> phones = new ArrayList<>();
        for (JsonObject agent : Json.objects(call.data.file.getAsJsonArray("agents"))) {
            if (Json.str(agent, "district").equals(Json.str(ha, "district"))) {
                phones.add(Json.str(agent, "phone"));
                html.append("<li><a href=\"js://webview?action=callPhone&amp;param=").append(Json.str(agent, "phone")).append("\">")
                        .append(BaseEndpoints.escape(Json.str(agent, "name"))).append(' ').append(Json.str(agent, "phone")).append("</a></li>");
            }
        }
        html.append("</ul>");
        if (!phones.isEmpty()) {
            html.append("<a id=\"call\" href=\"js://webview?action=callPhone&amp;param=").append(String.join(",", phones)).append("\">联系经纪人</a>");
        }
        return Reply.text(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    /** The estates and places within distance of the estate haCode, nearest first. */
    private static List<Map<String, Object>> surroundings(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonObject ha = call.data.estate(call.param("haCode", call.param("ha")));
        if (ha == null) {
            return list;
        }
        double radius = call.number("distance", 1000);
        double lat = Json.num(ha, "lat");
        double lng = Json.num(ha, "lng");
        List<JsonObject> all = new ArrayList<>(Json.objects(call.data.file.getAsJsonArray("pois")));
        all.addAll(call.data.estates());
        for (JsonObject p : all) {
            double d = Data.distance(lat, lng, Json.num(p, "lat"), Json.num(p, "lng"));
            if (d <= radius && !Json.str(p, "id").equals(Json.str(ha, "id"))) {
                List<Object> routes = new ArrayList<>();
                for (JsonObject route : Json.objects(Json.arr(p, "routes"))) {
                    routes.add(Json.obj("routeCode", Json.str(route, "routeCode"), "routeName", Json.str(route, "routeName"),
                            "streetName", Json.str(p, "name"), "streetNo", "", "streetCode", Json.str(p, "town")));
                }
                list.add(Json.obj("type", p.has("propType") ? Json.str(p, "propType") : Json.str(p, "type"),
                        "name", Json.str(p, "name"), "code", Json.str(p, "id"),
                        "gps", Json.num(p, "lng") + "," + Json.num(p, "lat"), "distance", String.valueOf(Math.round(d)), "routes", routes));
            }
        }
        list.sort(Comparator.comparingDouble(m -> Double.parseDouble((String) m.get("distance"))));
        return list;
    }

    private static Reply ranks(Call call, String level) {
        Data data = call.data;
        boolean rent = call.param("statType", "").toLowerCase().contains("rent");
        boolean payBack = "payBack".equals(call.param("statType"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject c : data.cities()) {
            if (!"city".equals(level) && !Json.str(c, "code").equalsIgnoreCase(call.param("city", ""))) {
                continue;
            }
            List<JsonObject[]> places = new ArrayList<>();
            if ("city".equals(level)) {
                places.add(new JsonObject[]{c, null, null});
            }
            for (JsonObject d : data.districts(c)) {
                if ("district".equals(level)) {
                    places.add(new JsonObject[]{c, d, null});
                } else if ("town".equals(level) && (call.param("dist") == null
                        || call.param("dist").equals(Json.str(d, "code")) || call.param("dist").equals(Json.str(d, "name")))) {
                    for (JsonObject t : data.towns(d)) {
                        places.add(new JsonObject[]{c, d, t});
                    }
                }
            }
            for (JsonObject[] p : places) {
                JsonObject place = p[2] != null ? p[2] : p[1] != null ? p[1] : p[0];
                double lat = Json.num(place, "lat");
                double lon = Json.num(place, "lng");
                if (call.param("lonmin") != null && (lon < call.number("lonmin", -180) || lon > call.number("lonmax", 180)
                        || lat < call.number("latmin", -90) || lat > call.number("latmax", 90))) {
                    continue;
                }
                List<Double> series = data.series(place, rent);
                List<Double> sales = data.series(place, false);
                List<Double> rents = data.series(place, true);
                if (payBack) {
                    // the sale price over a year's rent, month by month
                    series = new ArrayList<>();
                    for (int i = 0; i < rents.size(); i++) {
                        series.add(Math.round(sales.get(i) / rents.get(i) / 12 * 100) / 100.0);
                    }
                }
                List<JsonObject> estates = MapEndpoints.estatesIn(data, place);
                int sale = 0;
                int lease = 0;
                for (JsonObject e : estates) {
                    sale += (int) Json.num(e, "forSale");
                    lease += (int) Json.num(e, "forRent");
                }
                Map<String, Object> row = Json.obj("cityCode", Json.str(p[0], "code"), "cityName", Json.str(p[0], "name"),
                        "data", series.get(series.size() - 1), "like", Data.yearOnYear(series), "link", Data.monthOnMonth(series),
                        "lat", lat, "lon", lon, "saleCount", sale, "rentCount", lease,
                        "saleTotal", (double) sale, "rentTotal", (double) lease);
                if (payBack) {
                    row.put("salePrice", (double) Math.round(sales.get(sales.size() - 1)));
                    row.put("rentPrice", rents.get(rents.size() - 1));
                }
                if (p[1] != null) {
                    row.put("distCode", Json.str(p[1], "code"));
                    row.put("distName", Json.str(p[1], "name"));
                }
                if (p[2] != null) {
                    row.put("townCode", Json.str(p[2], "code"));
                    row.put("townName", Json.str(p[2], "name"));
                }
                rows.add(row);
            }
        }
        Comparator<Map<String, Object>> byData = Comparator.comparingDouble(m -> (Double) m.get("data"));
        rows.sort("data_asc".equals(call.param("orderBy")) ? byData : byData.reversed());
        double max = 0;
        double min = rows.isEmpty() ? 0 : Double.MAX_VALUE;
        int maxCount = 0;
        int minCount = rows.isEmpty() ? 0 : Integer.MAX_VALUE;
        for (Map<String, Object> row : rows) {
            max = Math.max(max, (Double) row.get("data"));
            min = Math.min(min, (Double) row.get("data"));
            int count = (Integer) row.get(rent ? "rentCount" : "saleCount");
            maxCount = Math.max(maxCount, count);
            minCount = Math.min(minCount, count);
        }
        List<String> months = data.months();
        return Reply.json(Json.obj("month", months.get(months.size() - 1), "maxDataValue", max, "minDataValue", min,
                "maxCount", maxCount, "minCount", minCount, "maxData367Value", max, "minData367Value", min,
                "max367Count", maxCount, "min367Count", minCount, "rows", rows));
    }

    /**
     * The estates of the city, or of its district distcode, of the product type proptype when it is
 * given, for Gen B's estate list: ob p1 by price
     * from the lowest, p2 from the highest; the other orders (s, a) keep the data file's order.
     */
    static List<JsonObject> sortedEstates(Call call) {
        String district = call.param("distcode", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : call.data.estates()) {
            if (Json.str(e, "city").equalsIgnoreCase(call.param("city", "")) && (district.isEmpty() || district.equals(Json.str(e, "district")))
                    && call.param("proptype", "").equals(call.param("proptype") == null ? "" : String.valueOf((int) Json.num(e, "productType")))) {
                list.add(e);
            }
        }
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(e -> Json.num(e, "sale"));
        String ob = call.param("ob", "");
        if (ob.startsWith("p")) {
            list.sort("p1".equals(ob) ? byPrice : byPrice.reversed());
        }
        return list;
    }

    private static Reply comments(Call call, String key) {
        List<JsonObject> list;
        synchronized (call.data) {
            list = new ArrayList<>(call.data.comments.getOrDefault(key, new ArrayList<>()));
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><resultlist count=\"" + list.size() + "\">");
        xml.append("<page>1</page><pagesize>").append(list.size()).append("</pagesize>");
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject c = list.get(i);
            xml.append("<item>");
            for (String tag : new String[]{"article_id", "video_id", "content", "client", "booking_time"}) {
                xml.append('<').append(tag).append('>').append(BaseEndpoints.escape(Json.str(c, tag))).append("</").append(tag).append('>');
            }
            xml.append("</item>");
        }
        return Reply.xml(xml.append("</resultlist>").toString());
    }

    private static Reply comment(Call call, String key) {
        String content = call.param("content", "").trim();
        if (key.length() == 1 || content.isEmpty()) {
            return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><result><success>0</success><message>评论内容不能为空</message></result>");
        }
        JsonObject c = new JsonObject();
        c.addProperty(key.startsWith("a") ? "article_id" : "video_id", key.substring(1));
        c.addProperty("content", content);
        c.addProperty("client", call.param("client", ""));
        c.addProperty("booking_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        synchronized (call.data) {
            call.data.comments.computeIfAbsent(key, k -> new ArrayList<>()).add(c);
        }
        return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><result><success>1</success><message>评论已提交</message></result>");
    }

    /** The provinces and their cities (jm is the city's code) for the Gen A city list. */
    private static Reply cityList(Call call) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<citylist>");
        for (JsonObject p : call.data.provinces()) {
            xml.append("<province name=\"").append(BaseEndpoints.escape(Json.str(p, "name"))).append("\">");
            for (JsonObject c : Json.objects(Json.arr(p, "cities"))) {
                xml.append("<city jm=\"").append(BaseEndpoints.escape(Json.str(c, "code"))).append("\" name=\"")
                        .append(BaseEndpoints.escape(Json.str(c, "name"))).append("\"/>");
            }
            xml.append("</province>");
        }
        return Reply.xml(xml.append("</citylist>").toString());
    }

    /** The call with its "lng|lat|distance" point read as GPS and turned into the data file's (BD-09). */
    private static Call gpsPoint(Call call) {
        String[] location = call.param("location", "").split("\\|");
        double[] at = Data.point(call.param("location"));
        if (at != null && location.length > 2) {
            at = DiscoveryEndpoints.wgs84ToBd09(at[0], at[1]);
            call.params.put("location", at[1] + "|" + at[0] + "|" + location[2]);
        }
        return call;
    }

    /** {lat, lng} from BD-09 back to WGS-84: the forward conversion inverted by a few corrections. */
    private static double[] bd09ToWgs84(double lat, double lng) {
        double[] gps = {lat, lng};
        for (int i = 0; i < 5; i++) {
            double[] bd = DiscoveryEndpoints.wgs84ToBd09(gps[0], gps[1]);
            gps[0] += lat - bd[0];
            gps[1] += lng - bd[1];
        }
        return gps;
    }

    /**
     * The estates of type haclcode within the radius of location ("lng|lat|radius" in metres), nearest
     * first, percount a page; with the average, lowest and highest sale and rent prices of all of them.
     */
    private static Reply nearbyHousing(Call call, boolean gpsPoints) {
        String[] loc = call.param("location", "").split("\\|");
        if (loc.length < 3) {
            return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<result><resultlist type=\"\" total=\"0\" skip=\"0\"/></result>");
        }
        double lng = Double.parseDouble(loc[0]);
        double lat = Double.parseDouble(loc[1]);
        List<JsonObject> all = new ArrayList<>();
        String type = call.param("haclcode", "");
        for (JsonObject e : call.data.estatesNear(lat, lng, Double.parseDouble(loc[2]))) {
            if (type.isEmpty() || type.equals(Json.str(e, "propType"))) {
                all.add(e);
            }
        }
        int perCount = Math.max(1, call.integer("percount", 50));
        int skip = (Math.max(1, call.integer("page", 1)) - 1) * perCount;
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<result>");
        xml.append("<resultlist type=\"").append(BaseEndpoints.escape(type)).append("\" total=\"").append(all.size())
                .append("\" skip=\"").append(skip).append("\">");
        for (JsonObject e : all.subList(Math.min(skip, all.size()), Math.min(skip + perCount, all.size()))) {
            JsonObject district = call.data.district(Json.str(e, "district"), call.data.city(Json.str(e, "city")));
            JsonObject town = call.data.town(Json.str(e, "town"));
            double[] point = gpsPoints ? bd09ToWgs84(Json.num(e, "lat"), Json.num(e, "lng"))
                    : new double[]{Json.num(e, "lat"), Json.num(e, "lng")};
            xml.append("<ha><id>").append(BaseEndpoints.escape(Json.str(e, "id"))).append("</id>")
                    .append("<name>").append(BaseEndpoints.escape(Json.str(e, "name"))).append("</name>")
                    .append("<district id=\"").append(BaseEndpoints.escape(Json.str(e, "district"))).append("\">")
                    .append(BaseEndpoints.escape(district == null ? "" : Json.str(district, "name"))).append("</district>")
                    .append("<street id=\"").append(BaseEndpoints.escape(Json.str(e, "town"))).append("\">")
                    .append(BaseEndpoints.escape(town == null ? "" : Json.str(town, "name"))).append("</street>")
                    .append("<price t=\"").append(month).append("\">").append(Math.round(Json.num(e, "sale"))).append("</price>")
                    .append("<leaseprice>").append(Json.num(e, "rent")).append("</leaseprice>")
                    .append("<address>").append(BaseEndpoints.escape(Json.str(e, "address"))).append("</address>")
                    .append("<salesum>").append(Math.round(Json.num(e, "forSale"))).append("</salesum>")
                    .append("<leasesum>").append(Math.round(Json.num(e, "forRent"))).append("</leasesum>")
                    .append("<location>").append(point[1]).append(',').append(point[0]).append("</location>")
                    .append("<distance>").append(Math.round(Json.num(e, "distance"))).append("</distance>")
                    .append("<hatype>").append(BaseEndpoints.escape(Json.str(e, "type"))).append("</hatype>")
                    .append("<imagecount>0</imagecount></ha>");
        }
        xml.append("</resultlist>");
        if (!all.isEmpty()) {
            xml.append(summary("forsale", all, "sale")).append(summary("lease", all, "rent"));
        }
        return Reply.xml(xml.append("</result>").toString());
    }

    private static String summary(String tag, List<JsonObject> estates, String key) {
        double sum = 0;
        double min = Double.MAX_VALUE;
        double max = 0;
        for (JsonObject e : estates) {
            double v = Json.num(e, key);
            sum += v;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return "<" + tag + "><fold>" + Math.round(sum / estates.size()) + "</fold><min>" + Math.round(min)
                + "</min><max>" + Math.round(max) + "</max></" + tag + ">";
    }

    /**
     * The sale (saleOrLease forsale) or rent (lease) listings of the city's estates of propType, of
     * the estate ha, the district or the town (a name) when one is given, pageSize a page. A listing
     * is the estate's and its number ("bj0001-2"); its rooms are the data file's in turn, 45 ㎡ for one
     * room and 30 more for each next, priced from the estate's last month and the room's factor
     * (sale in 万元, rent in 元 a month).
     */
    private static Reply dealSearch(Call call) {
        boolean rent = "lease".equals(call.param("saleOrLease"));
        String town = call.param("town", "");
        List<JsonObject> rooms = Json.objects(call.data.file.getAsJsonArray("rooms"));
        List<Object> items = new ArrayList<>();
        for (JsonObject e : call.data.estates()) {
            JsonObject t = call.data.town(Json.str(e, "town"));
            if (!Json.str(e, "city").equalsIgnoreCase(call.param("city", ""))
                    || !call.param("ha", Json.str(e, "id")).equals(Json.str(e, "id"))
                    || !call.param("district", Json.str(e, "district")).equals(Json.str(e, "district"))
                    || !town.isEmpty() && (t == null || !town.equals(Json.str(t, "name")))
                    || !call.param("propType", "" + (int) Json.num(e, "productType")).equals("" + (int) Json.num(e, "productType"))) {
                continue;
            }
            JsonObject district = call.data.district(Json.str(e, "district"), call.data.city(Json.str(e, "city")));
            List<Double> series = call.data.series(e, rent);
            for (int n = 1; n <= Json.num(e, rent ? "forRent" : "forSale"); n++) {
                int index = (n - 1) % rooms.size();
                double area = 45 + 30 * index;
                double unit = series.get(series.size() - 1) * Json.num(rooms.get(index), "factor");
                items.add(Json.obj("dealCode", Json.str(e, "id") + "-" + n, "haCode", Json.str(e, "id"), "haName", Json.str(e, "name"),
                        "distCode", Json.str(e, "district"), "distName", district == null ? "" : Json.str(district, "name"),
                        "streetCode", Json.str(e, "town"), "streetName", t == null ? "" : Json.str(t, "name"),
                        "cityCode", Json.str(e, "city"), "saleOrLease", rent ? "lease" : "forsale", "br", index + 1,
                        "bldgArea", area, "unitPrice", Math.round(unit * 100) / 100.0,
                        "totalPrice", rent ? Math.round(unit * area) : Math.round(unit * area / 1000) / 10.0,
                        "address", Json.str(e, "address"), "gps", Json.num(e, "lng") + "," + Json.num(e, "lat")));
            }
        }
        int pageSize = Math.max(1, call.integer("pageSize", 20));
        int from = Math.min(items.size(), (Math.max(1, call.integer("page", 1)) - 1) * pageSize);
        return Reply.json(Json.obj("page", call.integer("page", 1), "pageSize", pageSize, "totalSize", items.size(),
                "items", items.subList(from, Math.min(items.size(), from + pageSize))));
    }

    /**
     * The photos that the user uid uploaded (discovery's photo records, {@link Data#photos}), newest
     * first, percount a page; con_flag picks the review status: 100 passed, 001 waiting, 010 refused.
     * The stand-in reviews a photo when it arrives, so a reviewed photo's check time is its upload time.
     */
    private static Reply myPhotos(Call call) {
        String status = Map.of("100", "1", "001", "0", "010", "2").get(call.param("con_flag", ""));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject p : call.data.photos) {
            if (Json.str(p, "userId").equals(call.param("uid", "")) && (status == null || status.equals(Json.str(p, "status")))) {
                mine.add(0, p);
            }
        }
        int perCount = Math.max(1, call.integer("percount", 20));
        int skip = (Math.max(1, call.integer("page", 1)) - 1) * perCount;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><resultlist count=\"" + mine.size() + "\">");
        for (JsonObject p : mine.subList(Math.min(skip, mine.size()), Math.min(skip + perCount, mine.size()))) {
            JsonObject city = call.data.city(Json.str(p, "city"));
            String[][] tags = {{"ha_name", Json.str(p, "haName")}, {"ha_code", Json.str(p, "ha")}, {"city_code", Json.str(p, "city")},
                    {"city_name", city == null ? "" : Json.str(city, "name")}, {"imageurl", Json.str(p, "url")},
                    {"offer_time", Json.str(p, "time")}, {"check_time", "0".equals(Json.str(p, "status")) ? "" : Json.str(p, "time")}};
            xml.append("<r>");
            for (String[] tag : tags) {
                xml.append('<').append(tag[0]).append('>').append(BaseEndpoints.escape(tag[1])).append("</").append(tag[0]).append('>');
            }
            xml.append("</r>");
        }
        return Reply.xml(xml.append("</resultlist>").toString());
    }

    /** How many photos the user uid uploaded, and how many of them passed, wait or were refused (success 0). */
    private static Reply myPhotoCounts(Call call) {
        if (call.data.users.get(call.param("uid", "")) == null) {
            return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><resultlist type=\"mystatus\"><success>1</success><error>用户不存在</error></resultlist>");
        }
        int[] counts = new int[3];
        for (JsonObject p : call.data.photos) {
            if (Json.str(p, "userId").equals(call.param("uid"))) {
                counts[Integer.parseInt(Json.str(p, "status"))]++;
            }
        }
        return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><resultlist type=\"mystatus\"><success>0</success><uploaded>"
                + (counts[0] + counts[1] + counts[2]) + "</uploaded><confirmed>" + counts[1] + "</confirmed><unconfirmed>" + counts[0]
                + "</unconfirmed><refused>" + counts[2] + "</refused></resultlist>");
    }
    private static String billXml(String type, boolean success, String message, String... tags) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><resultlist type=\"" + type + "\"><success>"
                + (success ? 1 : 0) + "</success><message>" + BaseEndpoints.escape(message) + "</message>");
        for (int i = 0; i + 1 < tags.length; i += 2) {
            xml.append('<').append(tags[i]).append('>').append(BaseEndpoints.escape(tags[i + 1])).append("</").append(tags[i]).append('>');
        }
        return xml.append("</resultlist>").toString();
    }

    private static JsonObject bill(Data data, String billCode) {
        synchronized (data) {
            for (JsonObject b : data.bills) {
                if (Json.str(b, "billcode").equals(billCode)) {
                    return b;
                }
            }
        }
        return null;
    }

    /** setbill.asp: the signed-in user's (uid with its userToken) bill for user_type at product_cost. */
    private static Reply setBill(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user == null || !Json.str(user, "userId").equals(call.param("uid"))) {
            return Reply.xml(billXml("setbill", false, "请先登录"));
        }
        String userType = call.param("user_type", "");
        double cost = call.number("product_cost", 0);
        if (userType.isEmpty() || cost <= 0) {
            return Reply.xml(billXml("setbill", false, "订单信息不完整"));
        }
        String cycle = userType.equals("vip_17") || userType.equals("vip_18") ? "1年" : "1个月";
        JsonObject b = new JsonObject();
        b.addProperty("billcode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + call.data.nextId());
        for (String key : new String[]{"uid", "user_type", "product_cost", "city_code", "dealtype", "content", "contentname", "level", "source"}) {
            b.addProperty(key, call.param(key));
        }
        b.addProperty("cycle", cycle);
        b.addProperty("status", "unpaid");
        synchronized (call.data) {
            call.data.bills.add(b);
        }
        return Reply.xml(billXml("setbill", true, "下单成功", "billcode", Json.str(b, "billcode"), "usertype", userType,
                "cost", call.param("product_cost"), "cycle", cycle));
    }

    /**
     * getrsa.asp: the order string (content, URL-encoded once more by the app) of the bill out_trade_no,
     * checked against its md5 (of out_trade_no and the string) and against the bill's number and fee,
     * signed with SHA1withRSA; signmd5 is the md5 of the signature.
     */
    private static Reply signBill(Call call) throws Exception {
        String tradeNo = call.param("out_trade_no", "");
        String content = java.net.URLDecoder.decode(call.param("content", ""), "UTF-8");
        JsonObject b = bill(call.data, tradeNo);
        if (b == null || !HousekeeperEndpoints.md5(tradeNo + content).equalsIgnoreCase(call.param("md5", ""))
                || !content.contains("&out_trade_no=\"" + tradeNo + "\"")
                || !content.contains("&total_fee=\"" + Json.str(b, "product_cost") + "\"")) {
            return Reply.xml(billXml("getrsa", false, "订单校验失败", "out_trade_no", tradeNo));
        }
        java.security.Signature rsa = java.security.Signature.getInstance("SHA1withRSA");
        rsa.initSign(billKey().getPrivate());
        rsa.update(content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String sign = java.util.Base64.getEncoder().encodeToString(rsa.sign());
        synchronized (call.data) {
            b.addProperty("sign", sign);
        }
        return Reply.xml(billXml("getrsa", true, "签名成功", "out_trade_no", tradeNo, "ordermd5", call.param("md5"),
                "sign", sign, "signmd5", HousekeeperEndpoints.md5(sign)));
    }

    private static synchronized java.security.KeyPair billKey() throws Exception {
        if (billKey == null) {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            billKey = generator.generateKeyPair();
        }
        return billKey;
    }

    /**
     * wxpay/unifiedorder: a WeChat prepay order for the bill out_trade_no, whose fee in fen (total_fee)
     * must match; the payment request's fields are signed as WeChat's are (md5 of the sorted fields).
     */
    private static Reply wxUnifiedOrder(Call call) {
        JsonObject b = bill(call.data, call.param("out_trade_no", ""));
        if (b == null || call.integer("total_fee", -1) != Math.round(Double.parseDouble(Json.str(b, "product_cost")) * 100)) {
            return Reply.json(Json.obj("statuscode", 0, "dataInfo", "订单不存在或金额不符"));
        }
        Map<String, Object> data = new java.util.TreeMap<>(Json.obj("appid", "stand-in", "partnerid", "stand-in",
                "prepay_id", "wx" + Json.str(b, "billcode"), "noncestr", Long.toHexString(System.nanoTime()),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay"));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        data.put("sign", HousekeeperEndpoints.md5(signed.append("key=stand-in").toString()).toUpperCase());
        synchronized (call.data) {
            b.addProperty("prepay_id", (String) data.get("prepay_id"));
        }
        return Reply.json(Json.obj("statuscode", 1, "data", data));
    }
}
