package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the manager tree (com.manager, com.lib).
 *
 * A user's properties ("suits", {@link Data#suits}): addsuits.php adds one from the valuation
 * query (the JSON reportquery: city, hacode, haname, location, bldgarea, floor, ...) and answers
 * "1|suitcode"; updatesuit.php replaces its query; getsuits.php lists them as the XML resultlist
 * that ParseUtil.getEvaList reads, with their total value (zsz), each with its last valuations and
 * their times, the market prices kept when it was added (addadvisorylog) and its listings' codes.
 *
 * A valuation (suits/assess, flag forsale or lease): the unit price of the estate that the query
 * names (hacode), else of the estate nearest to its gps, else of the city; times the area for a
 * sale, the monthly rent per square metre times the area for a lease. It is kept as a report,
 * whose id the answer gives, and which getevaluatinglog.php hands back with the report XML that
 * ParseUtil_Manager.getComdata reads (summary, factors, similar cases from the estates around,
 * price bars and the estate's monthly series).
 *
 * Listings (ixrelia/house, one sale and one rent listing a property): their pictures are kept as
 * uploaded and served at the addresses that the picture list gives; the owner edits (estate/house
 * PUT) or removes (DELETE) a listing.
 *
 * Early warnings (getevaldemand.php, evaldemand.php op ins, up or del): one alert a user and
 * property, its query (sale or rent) and push_para (type, price range).
 */
final class ManagerEndpoints {
    private ManagerEndpoints() {
    }

    static void register(Registry r) {
        r.add("/data_member/getsuits.php", ManagerEndpoints::suitList);
        r.add("/data_member/addsuits.php", call -> {
            String uid = call.param("buyuid", "");
            if (uid.isEmpty() || call.data.users.get(uid) == null) {
                return text("0|请先登录");
            }
            JsonObject suit = newSuit(call.data, uid, call.param("name", ""), call.param("code", ""), call.param("citycode", ""), query(call));
            return text("1|" + str(suit, "suitcode"));
        });
        r.add("/data_member/updatesuit.php", call -> {
            JsonObject suit = suit(call.data, call.param("suitcode"));
            if (suit == null) {
                return text("0|房产不存在");
            }
            if (call.param("reportquery") != null) {
                suit.add("term", query(call));
            }
            if (call.param("suitname") != null) {
                suit.addProperty("suitname", call.param("suitname"));
            }
            return text("1|" + str(suit, "suitcode"));
        });
        r.add("/v2/rest/comdata/suits/assess", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            JsonObject suit = suit(call.data, call.param("suitCode"));
            if (suit == null || !str(user, "userId").equals(str(suit, "uid"))) {
                return Reply.error(404, "suitNotFound", "房产不存在");
            }
            JsonObject term = suit.getAsJsonObject("term");
            if (Json.num(term, "bldgarea") <= 0) {
                return Reply.error(400, "invalidArea", "请填写房产面积");
            }
            boolean lease = "lease".equals(call.param("flag"));
            JsonObject report = assess(call.data, suit, lease);
            return Reply.json(lease ? Json.obj("leaseId", str(report, "reportid"))
                    : Json.obj("forsaleId", str(report, "reportid")));
        });
        r.add("/data_member/getevaluatinglog.php", call -> {
            // The reports of a property, newest first, twenty a page (pageindex); or the one asked for (reportid).
            JsonObject suit = suit(call.data, call.param("suitcode"));
            StringBuilder items = new StringBuilder();
            int count = 0;
            int page = Math.max(1, call.integer("pageindex", 1));
            if (suit != null && suit.has("reports")) {
                List<JsonObject> reports = Json.objects(suit.getAsJsonArray("reports"));
                for (int i = reports.size() - 1; i >= 0; i--) {
                    JsonObject report = reports.get(i);
                    String wanted = call.param("reportid", "");
                    if (!wanted.isEmpty() && !wanted.equals(str(report, "reportid"))
                            || !call.param("flag", str(report, "flag")).equals(str(report, "flag"))) {
                        continue;
                    }
                    count++;
                    if (count <= (page - 1) * 20 || count > page * 20) {
                        continue;
                    }
                    items.append("<item>").append(tag("suitcode", str(suit, "suitcode")))
                            .append(tag("term", suit.getAsJsonObject("term").toString()));
                    for (String key : new String[]{"reportid", "assessprice", "assesstotal", "assessdate", "addtime", "evaluate_result"}) {
                        items.append(tag(key, str(report, key)));
                    }
                    items.append("</item>");
                }
            }
            return Reply.xml("<resultlist count=\"" + count + "\"><success>1</success>" + items + "</resultlist>");
        });
        r.add("/data_member/updatevalog.php", call -> text(suit(call.data, call.param("suitcode")) == null ? "0|房产不存在" : "1|" + call.param("suitcode")));
        r.add("/v1/rest/comdata/addadvisorylog", call -> {
            // The market prices shown when a property is added: the property is kept with them.
            String uid = call.param("adduid", "");
            JsonObject suit = suit(call.data, call.param("suitcode", ""));
            if (suit == null && call.data.users.get(uid) == null) {
                return Reply.xml("<result>" + tag("status", "failure") + tag("dataInfo", "请先登录") + "</result>");
            }
            if (suit == null) {
                suit = newSuit(call.data, uid, call.param("suitname", ""), call.param("hacode", ""), call.param("citycode", ""), query(call));
            }
            suit.addProperty("spricename", call.param("spricename", ""));
            suit.addProperty("sprice", call.param("sprice", ""));
            suit.addProperty("rpricename", call.param("rpricename", ""));
            suit.addProperty("rprice", call.param("rprice", ""));
            suit.addProperty("spriceunit", call.param("spriceunit", ""));
            suit.addProperty("rpriceunit", call.param("rpriceunit", ""));
            return Reply.xml("<result>" + tag("status", "success") + tag("suitcode", str(suit, "suitcode")) + tag("dataInfo", "") + "</result>");
        });
        // The price line of an estate or of a place, on the hosts that com.lib's Network and
        // ParseUtil_Manager ask; the trend pages' charts (price, total, bars) are HousekeeperEndpoints.trend.
        r.add(ManagerEndpoints::priceLine, "legacy.portal.example/efdcthr/fyt_idata_supply_line.php",
                "trend.example/efdcthr/fyt_idata_supply_line.php");
        r.add("/webservice/fythadetail.html", call -> {
            // An estate's page (id): its district, place, prices and the figures of the data file.
            JsonObject e = call.data.estate(call.param("id"));
            if (e == null) {
                return Reply.xml("<resultlist></resultlist>");
            }
            JsonObject district = call.data.district(str(e, "district"), call.data.city(str(e, "city")));
            List<Double> sale = call.data.series(e, false);
            List<Double> rent = call.data.series(e, true);
            return Reply.xml("<resultlist type=\"" + escape(str(e, "propType")) + "\">" + tag("id", str(e, "id"))
                    + "<district id=\"" + escape(str(e, "district")) + "\">" + escape(str(district, "name")) + "</district>"
                    + "<street id=\"" + escape(str(e, "town")) + "\">" + escape(str(e, "address")) + "</street>"
                    + tag("name", str(e, "name")) + tag("location", Json.num(e, "lng") + "," + Json.num(e, "lat"))
                    + tag("price", String.valueOf(Math.round(Json.num(e, "sale")))) + tag("pricerise", String.valueOf(Data.monthOnMonth(sale)))
                    + tag("leaseprice", String.valueOf(Json.num(e, "rent"))) + tag("leasepricerise", String.valueOf(Data.monthOnMonth(rent)))
                    + tag("salesum", String.valueOf((int) Json.num(e, "forSale"))) + tag("leasesum", String.valueOf((int) Json.num(e, "forRent")))
                    + tag("imagecount", "0")
                    + "<item name=\"建筑年代\">" + escape(str(e, "year")) + "</item><item name=\"总户数\">"
                    + escape(str(e, "households")) + "</item><item name=\"物业类型\">" + escape(str(e, "type")) + "</item>"
                    + "</resultlist>");
        });
        r.add("/v1/rest/comdata/addfeedback", call -> {
            // An objection to a valuation report: too high (yyflag 1), too low (2) or other (3).
            JsonObject report = report(suit(call.data, call.param("suitcode")), call.param("reportid"));
            if (report == null) {
                return Reply.xml("<result>" + tag("status", "failure") + tag("message", "估价报告不存在") + "</result>");
            }
            JsonObject objection = new JsonObject();
            for (String key : new String[]{"yyflag", "appraisalflag", "exprice", "note", "uid"}) {
                objection.addProperty(key, call.param(key, ""));
            }
            report.add("objection", objection);
            return Reply.xml("<result>" + tag("status", "success") + tag("message", "提交成功") + "</result>");
        });
        r.add("/v2/rest/estate/house", ManagerEndpoints::changeListing);
        r.add("/v2/rest/ixrelia/house", call -> {
            // A sale or rent listing of a property (JSON body); one of each kind a property.
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            if ("DELETE".equals(call.method)) {
                return changeListing(call);
            }
            JsonObject listing = call.jsonObject();
            JsonObject suit = suit(call.data, str(listing, "suitCode"));
            if (suit == null || !str(suit, "uid").equals(str(user, "userId"))) {
                return Reply.error(404, "suitNotFound", "房产不存在");
            }
            String kind = str(listing, "saleOrLease");
            for (JsonObject other : Json.objects(listings(suit))) {
                if (kind.equals(str(other, "saleOrLease"))) {
                    return Reply.error(409, "houseExists", "{remark=errorMsg:系统已经收录了您的房源,不用重复发布}");
                }
            }
            listing.addProperty("dealCode", "D" + call.data.nextId());
            listing.addProperty("status", 1);
            listing.addProperty("images", 0);
            listings(suit).add(listing);
            return Reply.json(Json.obj("dealCode", str(listing, "dealCode")));
        });
        r.add(call -> {
            // A picture of the listing (multipart part "image"), kept with its type and time; the
            // publish screen sends it to ixrelia/house/image, the edit screen to estate/house/image.
            JsonObject listing = listing(call.data, call.param("dealCode"));
            if (listing == null || call.files.isEmpty()) {
                return Reply.error(404, "houseNotFound", "房源不存在");
            }
            synchronized (call.data) {
                for (byte[] file : call.files.values()) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("imageType", call.param("imageType", "hu"));
                    photo.addProperty("createTime", now());
                    photo.addProperty("data", Base64.getEncoder().encodeToString(file));
                    photos(listing).add(photo);
                }
                listing.addProperty("images", photos(listing).size());
            }
            return Reply.json(Json.obj("status", "OK"));
        }, "/v2/rest/ixrelia/house/image", "/v2/rest/estate/house/image");
        r.add("/v2/rest/ixrelia/house/image/*", call -> {
            // A kept picture, as the image list names it: /v2/rest/ixrelia/house/image/{dealCode}/{index}.png
            String[] parts = call.path.substring("/v2/rest/ixrelia/house/image/".length()).split("/");
            JsonObject listing = parts.length == 2 ? listing(call.data, parts[0]) : null;
            int index = parts.length == 2 ? Integer.parseInt("0" + parts[1].replaceAll("\\..*", "").replaceAll("\\D", "")) : -1;
            if (listing == null || index >= photos(listing).size()) {
                return Reply.error(404, "imageNotFound", "图片不存在");
            }
            byte[] image = Base64.getDecoder().decode(str(photos(listing).get(index).getAsJsonObject(), "data"));
            boolean png = image.length > 3 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            return new Reply(200, png ? "image/png" : "image/jpeg", image);
        });
        r.add("/v2/rest/portal/house", call -> {
            // The user's listing (dealCode), as the edit screen reads it back.
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            List<Object> items = new ArrayList<>();
            JsonObject listing = listing(call.data, call.param("dealCode"));
            if (listing != null) {
                JsonObject item = listing.deepCopy();
                item.remove("photos");
                JsonObject suit = suit(call.data, str(listing, "suitCode"));
                item.addProperty("haCode", str(suit.getAsJsonObject("term"), "hacode"));
                item.addProperty("haName", str(listing, "ha"));
                item.addProperty("cityCode", str(listing, "city"));
                item.addProperty("flushTime", str(listing, "flushTime"));
                // The district as the screen shows it: its name, for the code that the listing was sent with.
                JsonObject district = call.data.district(str(listing, "dist"), call.data.city(str(listing, "city")));
                if (district != null) {
                    item.addProperty("dist", str(district, "name"));
                }
                items.add(item);
            }
            return Reply.json(Json.obj("page", 1, "pageSize", 10, "totalSize", items.size(), "items", items));
        });
        r.add("/v2/rest/portal/house/refresh", call -> {
            JsonObject listing = listing(call.data, call.param("dealCode"));
            if (call.data.userByToken(call.param("userToken")) == null) {
                return BaseEndpoints.unauthorized();
            }
            if (listing == null) {
                return Reply.error(404, "houseNotFound", "房源不存在");
            }
            listing.addProperty("flushTime", now());
            return Reply.json(Json.obj("status", "OK"));
        });
        r.add("/v2/rest/portal/house/image", call -> {
            JsonObject listing = listing(call.data, call.param("dealCode"));
            List<Object> images = new ArrayList<>();
            for (int i = 0; listing != null && i < photos(listing).size(); i++) {
                String url = "http://test.api.estate-service.example/v2/rest/ixrelia/house/image/" + str(listing, "dealCode") + "/" + i + ".png";
                JsonObject photo = photos(listing).get(i).getAsJsonObject();
                images.add(Json.obj("imageUrl", url, "imageUrlLarge", url, "imageUrlMiddle", url, "imageUrlBig", url,
                        "imageType", str(photo, "imageType"), "createTime", str(photo, "createTime")));
            }
            return Reply.json(Json.obj("images", images));
        });
        r.add("/v1/rest/parse/addressmore", call -> {
            // The estates of the city whose name or address holds the text (s).
            StringBuilder xml = new StringBuilder("<result>" + tag("status", "1") + tag("info", "") + "<data>");
            for (JsonObject e : call.data.searchEstates(call.param("s", ""), call.param("city"))) {
                JsonObject district = call.data.district(str(e, "district"), call.data.city(str(e, "city")));
                xml.append("<ha>").append(tag("haname", str(e, "name"))).append(tag("hacode", str(e, "id")))
                        .append(tag("lon", str(e, "lng"))).append(tag("lat", str(e, "lat")))
                        .append(tag("citycode", str(e, "city"))).append(tag("distcode", str(e, "district")))
                        .append(tag("distname", str(district, "name"))).append("</ha>");
            }
            return Reply.xml(xml.append("</data></result>").toString());
        });
        r.add(call -> {
            // A user's request to create an estate (house/ha, haName) or to correct one (haInfo, haCode).
            if (call.data.userByToken(call.param("userToken")) == null) {
                return BaseEndpoints.unauthorized();
            }
            boolean update = call.path.endsWith("haInfo");
            if (update ? call.data.estate(call.param("haCode")) == null : call.param("haName", "").trim().isEmpty()) {
                return Reply.error(400, "invalidHa", update ? "楼盘不存在" : "请输入楼盘名称");
            }
            JsonObject request = new JsonObject();
            for (String key : new String[]{"city", "haCode", "haName", "district", "info", "fakegps", "type"}) {
                request.addProperty(key, call.param(key, ""));
            }
            request.addProperty("id", "H" + call.data.nextId());
            call.data.estateRequests.add(request);
            return Reply.json(Json.obj("status", "OK", "id", str(request, "id")));
        }, "/v2/rest/house/ha", "/v2/rest/house/haInfo");
        r.add("/v1/rest/comdata/addapplylog", call -> Reply.xml("<result>" + tag("status",
                suit(call.data, call.param("suitcode", "")) == null ? "failure" : "success") + tag("dataInfo", "") + "</result>"));
        r.add("api.portal.example/csfc/v2/base/cityList", call -> {
            // The older portal's city list: provinces, their cities and districts, as XML.
            StringBuilder xml = new StringBuilder("<citylist>");
            for (JsonObject province : call.data.provinces()) {
                xml.append("<province name=\"").append(escape(str(province, "name"))).append("\">");
                for (JsonObject city : Json.objects(province.getAsJsonArray("cities"))) {
                    xml.append("<city id=\"").append(escape(str(city, "code"))).append("\" name=\"").append(escape(str(city, "name"))).append("\">");
                    for (JsonObject district : call.data.districts(city)) {
                        xml.append("<district id=\"").append(escape(str(district, "code"))).append("\">").append(escape(str(district, "name"))).append("</district>");
                    }
                    xml.append("</city>");
                }
                xml.append("</province>");
            }
            return Reply.xml(xml.append("</citylist>").toString());
        });
        r.add("/webservice1/getorder.html", call -> {
            // The user's house choosing list (xfd): nothing in the program adds to it, so it stays empty.
            if (call.data.users.get(call.param("uid", "")) == null) {
                return Reply.xml("<resultlist>" + tag("success", "0") + "</resultlist>");
            }
            return Reply.xml("<resultlist>" + tag("success", "1") + "<orderlist maxnum=\"20\" count=\"0\"></orderlist></resultlist>");
        });
        r.add("/fundon/getevaldemand.php", call -> {
            JsonObject demand = call.data.demands.get(call.param("uid", "") + "/" + call.param("suitcode", ""));
            if (demand == null) {
                return Reply.xml("<resultlist><suit id=\"" + escape(call.param("suitcode", "")) + "\"></suit></resultlist>");
            }
            return Reply.xml("<resultlist><suit id=\"" + escape(call.param("suitcode", "")) + "\"><data id=\""
                    + escape(str(demand, "uuid")) + "\">" + tag("query", str(demand, "query"))
                    + tag("ptype", str(demand, "ptype")) + tag("push_para", str(demand, "push_para"))
                    + "</data></suit></resultlist>");
        });
        r.add("/fundon/evaldemand.php", call -> {
            String key = call.param("uid", "") + "/" + call.param("suitcode", "");
            if (call.data.users.get(call.param("uid", "")) == null) {
                return text("0=请先登录");
            }
            String op = call.param("op", "");
            JsonObject demand = call.data.demands.get(key);
            if ("del".equals(op)) {
                call.data.demands.remove(key);
                return text("1=已取消预警");
            }
            if ("up".equals(op) && demand == null || !"up".equals(op) && !"ins".equals(op)) {
                return text("0=预警不存在");
            }
            if (demand == null) {
                demand = new JsonObject();
                call.data.demands.put(key, demand);
            }
            demand.addProperty("uuid", call.param("uuid", ""));
            demand.addProperty("query", call.param("query", ""));
            demand.addProperty("ptype", call.param("psource", ""));
            demand.addProperty("push_para", call.param("push_para", ""));
            return text("1=预警设置成功");
        });
    }

    private static JsonObject newSuit(Data data, String uid, String name, String code, String cityCode, JsonObject term) {
        JsonObject suit = new JsonObject();
        suit.addProperty("suitcode", "S" + data.nextId());
        suit.addProperty("uid", uid);
        suit.addProperty("suitname", name);
        suit.addProperty("code", code);
        suit.addProperty("citycode", cityCode);
        suit.addProperty("addtime", now());
        suit.add("term", term);
        synchronized (data) {
            data.suits.computeIfAbsent(uid, k -> new ArrayList<>()).add(suit);
        }
        return suit;
    }

    /**
     * The monthly sale (flag 1) or rent (flag 2) prices of an estate (ha, hacode) or of the estates
     * around a point (location or position "lng|lat|radius" or "lng,lat"), as the drawsection that
     * ParseUtil.getSecondPriceList and TrendMapParser read; none there gives no section.
     */
    private static Reply priceLine(Call call) {
        Data data = call.data;
        boolean rent = "2".equals(call.param("flag"));
        List<JsonObject> places = new ArrayList<>();
        String ha = call.param("ha", call.param("hacode", ""));
        if (!ha.isEmpty()) {
            JsonObject estate = data.estate(ha);
            if (estate != null) {
                places.add(estate);
            }
        } else {
            String[] parts = call.param("location", call.param("position", "")).split("[|]");
            double[] p = Data.point(parts[0].contains(",") ? parts[0] : parts.length > 1 ? parts[0] + "," + parts[1] : null);
            double radius = parts.length == 3 ? Double.parseDouble(parts[2]) : parts.length == 2 && parts[0].contains(",") ? Double.parseDouble(parts[1]) : 1000;
            if (p != null) {
                for (JsonObject near : data.estatesNear(p[0], p[1], radius)) {
                    places.add(data.estate(str(near, "id")));
                }
            }
        }
        if (places.isEmpty()) {
            return Reply.xml("<drawlist></drawlist>");
        }
        List<String> months = data.months();
        double[] sums = new double[months.size()];
        for (JsonObject place : places) {
            List<Double> series = data.series(place, rent);
            for (int i = 0; i < sums.length; i++) {
                sums[i] += series.get(i);
            }
        }
        StringBuilder xml = new StringBuilder("<drawlist><drawsection caption=\"" + (rent ? "租金走势" : "价格走势") + "\"><drawpoly unit=\""
                + (rent ? "元/月/㎡" : "元/㎡") + "\" valid=\"1\">");
        for (int i = 0; i < sums.length; i++) {
            double v = sums[i] / places.size();
            xml.append("<data>").append(tag("x", months.get(i))).append(tag("y1", String.valueOf(rent ? Math.round(v * 10) / 10.0 : Math.round(v))))
                    .append("</data>");
        }
        return Reply.xml(xml.append("</drawpoly></drawsection></drawlist>").toString());
    }

    /** The owner's edit of a listing (PUT, its JSON with the dealCode) or its removal (DELETE, dealCode). */
    private static Reply changeListing(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user == null) {
            return BaseEndpoints.unauthorized();
        }
        synchronized (call.data) {
            JsonObject listing = listing(call.data, call.param("dealCode"));
            JsonObject suit = listing == null ? null : suit(call.data, str(listing, "suitCode"));
            if (suit == null || !str(suit, "uid").equals(str(user, "userId"))) {
                return Reply.error(404, "houseNotFound", "房源不存在");
            }
            if ("DELETE".equals(call.method)) {
                listings(suit).remove(listing);
            } else {
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : call.jsonObject().entrySet()) {
                    if (!e.getKey().equals("dealCode") && !e.getKey().equals("suitCode") && !e.getKey().equals("photos")) {
                        listing.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return Reply.json(Json.obj("status", "OK", "dealCode", call.param("dealCode")));
    }

    private static Reply text(String body) {
        return Reply.text(200, "text/plain; charset=utf-8", body);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The valuation query the app sends as reportquery (JSON), or an empty one. */
    private static JsonObject query(Call call) {
        try {
            return JsonParser.parseString(call.param("reportquery", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static JsonObject suit(Data data, String suitCode) {
        synchronized (data) {
            for (List<JsonObject> list : data.suits.values()) {
                for (JsonObject suit : list) {
                    if (str(suit, "suitcode").equals(suitCode)) {
                        return suit;
                    }
                }
            }
        }
        return null;
    }

    private static com.google.gson.JsonArray listings(JsonObject suit) {
        if (!suit.has("listings")) {
            suit.add("listings", new com.google.gson.JsonArray());
        }
        return suit.getAsJsonArray("listings");
    }

    private static com.google.gson.JsonArray photos(JsonObject listing) {
        if (!listing.has("photos")) {
            listing.add("photos", new com.google.gson.JsonArray());
        }
        return listing.getAsJsonArray("photos");
    }

    private static JsonObject listing(Data data, String dealCode) {
        for (List<JsonObject> list : data.suits.values()) {
            for (JsonObject suit : list) {
                for (JsonObject listing : Json.objects(listings(suit))) {
                    if (str(listing, "dealCode").equals(dealCode)) {
                        return listing;
                    }
                }
            }
        }
        return null;
    }

    /** The id of the suit's last sale (flag 1) or lease (2) report, or "". */
    private static String lastReport(JsonObject suit, String flag) {
        String id = "";
        if (suit.has("reports")) {
            for (JsonObject report : Json.objects(suit.getAsJsonArray("reports"))) {
                id = flag.equals(str(report, "flag")) ? str(report, "reportid") : id;
            }
        }
        return id;
    }

    /** The address without the city and district names it starts with ("北京朝阳区望京路11号" → "望京路11号"). */
    private static String afterDistrict(String address, String district) {
        int at = district.isEmpty() ? -1 : address.indexOf(district);
        return at < 0 ? address : address.substring(at + district.length());
    }

    /** When the report was made ("yyyy-MM-dd HH:mm:ss"), as the property page reads it; "" without one. */
    private static String reportTime(JsonObject report) {
        if (report == null) {
            return "";
        }
        return str(report, "addtime").isEmpty() ? str(report, "assessdate") + " 00:00:00" : str(report, "addtime");
    }

    static JsonObject report(JsonObject suit, String reportId) {
        if (suit != null && suit.has("reports")) {
            for (JsonObject report : Json.objects(suit.getAsJsonArray("reports"))) {
                if (str(report, "reportid").equals(reportId)) {
                    return report;
                }
            }
        }
        return null;
    }

    /** The estate that the query names, else the one nearest to its gps ("lng,lat"), else null. */
    private static JsonObject estateOf(Data data, JsonObject term) {
        JsonObject estate = data.estate(str(term, "hacode"));
        if (estate == null && !str(term, "gps").isEmpty()) {
            double[] p = Data.point(str(term, "gps"));
            List<JsonObject> near = p == null ? new ArrayList<>() : data.estatesNear(p[0], p[1], 3000);
            estate = near.isEmpty() ? null : data.estate(str(near.get(0), "id"));
        }
        return estate;
    }

    /** Values the suit, keeps the report on it and updates its listed price. */
    private static JsonObject assess(Data data, JsonObject suit, boolean lease) {
        JsonObject term = suit.getAsJsonObject("term");
        JsonObject place = estateOf(data, term);
        if (place == null) {
            place = data.city(str(term, "city").isEmpty() ? str(suit, "citycode") : str(term, "city"));
        }
        double area = Json.num(term, "bldgarea");
        double unit = place == null ? 0 : Json.num(place, lease ? "rent" : "sale");
        long total = Math.round(unit * area);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String tag = lease ? "lease" : "forsale";
        String id = "R" + data.nextId();
        List<JsonObject> cases = place == null || !place.has("lat") ? new ArrayList<>()
                : data.estatesNear(Json.num(place, "lat"), Json.num(place, "lng"), 3000);
        StringBuilder xml = new StringBuilder("<resultlist update=\"" + System.currentTimeMillis() + "\" date=\"" + date + "\"><" + tag + ">")
                .append(tag("id", id)).append(tag("city", str(term, "city")))
                .append("<summary>").append(tag("price", String.valueOf(total)))
                .append(tag("unitprice", String.valueOf(unit)))
                .append(tag("unitprice-min", String.valueOf(Math.round(unit * 0.9 * 10) / 10.0)))
                .append(tag("unitprice-max", String.valueOf(Math.round(unit * 1.1 * 10) / 10.0)))
                .append(tag("count", String.valueOf(cases.size())))
                .append("</summary>");
        // The six factors of the valuation that the report's chart shows: how far the area, the
        // decoration, the age, the floor, the building's height and the facing move it from the
        // estate's price.
        double height = Math.max(1, Json.num(term, "height"));
        double year = place == null || !place.has("year") ? 2005 : Json.num(place, "year");
        double[] beta = {Math.round((area - 90) / 9) / 100.0, Json.num(term, "int_deco") > 0 ? 0.02 : 0,
                Math.round(year - 2005) / 100.0, Math.round((Json.num(term, "floor") / height - 0.5) * 10) / 100.0,
                Math.round(18 - height) / 100.0, "2,5,6,9".contains(str(term, "facecode").isEmpty() ? "x" : str(term, "facecode")) ? 0.02 : 0};
        String[] factors = {"bldgarea", "intdeco", "buildyear", "floor", "bheight", "face"};
        xml.append("<beta>");
        for (int i = 0; i < factors.length; i++) {
            xml.append("<item name=\"").append(factors[i]).append("\" value=\"").append(beta[i]).append("\"/>");
        }
        xml.append("</beta>");
        // The similar cases: the estates of the data file around the valued one, each with a
        // property of this size and layout at that estate's price (sale totals in 10,000 yuan).
        xml.append("<results type=\"").append(lease ? "leaselist" : "forsalelist").append("\" city=\"").append(escape(str(term, "city")))
                .append("\" count=\"").append(cases.size()).append("\">");
        List<String> caseMonths = data.months();
        for (JsonObject near : cases) {
            JsonObject district = data.district(str(near, "district"), data.city(str(near, "city")));
            double price = Json.num(near, lease ? "rent" : "sale") * area;
            xml.append("<house>").append(tag("id", str(near, "id")))
                    .append("<ha id=\"").append(escape(str(near, "id"))).append("\">").append(escape(str(near, "name"))).append("</ha>")
                    .append(tag("dist", str(district, "name"))).append(tag("street", afterDistrict(str(near, "address"), str(district, "name"))))
                    .append(tag("proptype", str(near, "type"))).append(tag("offertm", caseMonths.get(caseMonths.size() - 1) + "-01"))
                    .append(tag("totalprice", String.valueOf(lease ? Math.round(price) : Math.round(price / 100) / 100.0)))
                    .append(tag("areasize", String.valueOf(area))).append(tag("floor", str(term, "floor")))
                    .append(tag("bheight", str(term, "height"))).append(tag("br", str(term, "br"))).append(tag("lr", str(term, "lr")))
                    .append("</house>");
        }
        xml.append("</results>");
        if (place != null) {
            String unitName = lease ? "元/月/平米" : "元/平米";
            xml.append("<resultbar unit=\"").append(unitName).append("\">");
            xml.append("<item x=\"").append(Math.round(unit * 0.9)).append("\" y1=\"25\" tag=\"min\"/>");
            xml.append("<item x=\"").append(Math.round(unit)).append("\" y1=\"50\" tag=\"avg\"/>");
            xml.append("<item x=\"").append(Math.round(unit * 1.1)).append("\" y1=\"25\" tag=\"max\"/>");
            xml.append("</resultbar><fytdraw><section><poly unit=\"").append(unitName).append("\">");
            List<String> months = data.months();
            List<Double> series = data.series(place, lease);
            for (int i = 0; i < months.size(); i++) {
                xml.append("<point x=\"").append(months.get(i)).append("\" y1=\"").append(series.get(i)).append("\"/>");
            }
            xml.append("</poly></section></fytdraw>");
        }
        xml.append("</").append(tag).append("></resultlist>");
        JsonObject report = new JsonObject();
        report.addProperty("reportid", id);
        report.addProperty("flag", lease ? "2" : "1");
        report.addProperty("assessprice", String.valueOf(unit));
        report.addProperty("assesstotal", String.valueOf(total));
        report.addProperty("assessdate", date);
        report.addProperty("addtime", now());
        report.addProperty("evaluate_result", xml.toString());
        synchronized (data) {
            if (!suit.has("reports")) {
                suit.add("reports", new com.google.gson.JsonArray());
            }
            suit.getAsJsonArray("reports").add(report);
            suit.addProperty(lease ? "rentprice" : "saleprice", String.valueOf(total));
        }
        return report;
    }

    private static Reply suitList(Call call) {
        String uid = call.param("buyuid", "");
        List<JsonObject> suits;
        synchronized (call.data) {
            suits = new ArrayList<>(call.data.suits.getOrDefault(uid, new ArrayList<>()));
        }
        int size = Math.max(1, call.integer("pagesize", 10));
        int page = Math.max(1, call.integer("pageindex", 1));
        double total = 0;
        int evaluated = 0;
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < suits.size(); i++) {
            JsonObject suit = suits.get(i);
            total += Json.num(suit, "saleprice");
            evaluated += suit.has("reports") ? 1 : 0;
            if (i < (page - 1) * size || i >= page * size) {
                continue;
            }
            JsonObject term = suit.getAsJsonObject("term");
            items.append("<item>");
            for (String key : new String[]{"suitcode", "suitname", "code", "uid", "addtime", "saleprice", "rentprice"}) {
                items.append(tag(key, str(suit, key)));
            }
            items.append(tag("citycode", str(suit, "citycode").isEmpty() ? str(term, "city") : str(suit, "citycode")))
                    .append(tag("term", term.toString()))
                    .append(tag("saleid", lastReport(suit, "1"))).append(tag("rentid", lastReport(suit, "2")))
                    .append(tag("saletime", reportTime(report(suit, lastReport(suit, "1")))))
                    .append(tag("renttime", reportTime(report(suit, lastReport(suit, "2")))));
            // The market prices kept when the property was added (addadvisorylog).
            for (String[] kind : new String[][]{{"sale", "s"}, {"rent", "r"}}) {
                if (!str(suit, kind[1] + "price").isEmpty()) {
                    items.append(tag("zx" + kind[0] + "price", str(suit, kind[1] + "price")))
                            .append(tag("zx" + kind[0] + "name", str(suit, kind[1] + "pricename")))
                            .append(tag("zx" + kind[0] + "unit", str(suit, kind[1] + "priceunit")));
                }
            }
            for (JsonObject listing : Json.objects(listings(suit))) {
                items.append(tag(("lease".equals(str(listing, "saleOrLease")) ? "rent" : "sale") + "DealCode", str(listing, "dealCode")));
            }
            items.append(tag("zpflag", suit.has("reports") ? "1" : "0")).append(tag("mgtflag", "1")).append("</item>");
        }
        return Reply.xml("<resultlist count=\"" + suits.size() + "\" suits=\"10\" zsz=\"" + Math.round(total)
                + "\" zszunit=\"元\" ypgts=\"" + evaluated + "\" valid=\"" + suits.size() + "\" invalid=\"0\" page=\"" + page
                + "\" pagesize=\"" + size + "\"><success>1</success>" + items + "</resultlist>");
    }

    /** The member as text, "" when it is missing. */
    private static String str(JsonObject o, String key) {
        String s = Json.str(o, key);
        return s == null ? "" : s;
    }

    static String tag(String name, String text) {
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
