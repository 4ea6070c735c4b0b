package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the housekeeper tree (com.belvetra.housekeeper).
 *
 * Its account service (v1/rest/account on the test and the live host) answers in JSON or in a
 * small XML document, as each of the tree's parsers reads it: login (uid and the MD5 of the
 * password, or a userToken) and autoreg (a trial account) give the user with a new userToken;
 * aupinfo changes the fields of the user that it is given (phone, email, icon, ...);
 * addusercert stores the identity certification and marks it as waiting (identityflag 2);
 * userpermissions lists the user's modules (its "permissions" amcodes); getinvitereg lists the
 * accounts registered with the user as inviter; uidserlist the user's quota records and the count
 * still valid. The SMS service (sendpin.html) keeps a code for the phone in {@code data.pins},
 * which ResetPassword.html checks before it sets the new password. clientfeedback_sec.html keeps
 * the feedback; getfeedback lists the objections to the user's valuations and counts the answered
 * ones not yet read. evaldemand.php (op ins or del) adds or drops a price warning of the estate's owner
 * (uid): one per uuid (the estate's suitcode with 1 for sale or 2 for rent) and push type, with its
 * query; it answers "1|text" or "0|text". citydistrict lists the provinces of the data file with
 * their cities and districts. The efdcthr charts (idata_supply_line/bar and the new-house ones,
 * which the manager tree's trend page asks too) draw the monthly series of the city, of its
 * district (region), the mean of the estates within distance of a location ("lng|lat|distance"),
 * or one estate's (ha, the estate page's), for sale or rent (flag 2):
 * With isnew=1 (the newha_ charts) only the estates built since 2016 count. Only the estates of the
 * product type asked (producttype, 11 homes, 21 offices, 22 shops) count; offices and shops draw
 * their estates' mean. A price line carries a
 * table whose row 1 gives the latest month's price with its change on the month before (环比) and on
 * the year before (同比), as "+1.25%".
 * based price gives the unit price, total the price of a 90 m² home in 万元, count the listings of
 * the place's estates and area their floor space (90 m² each); the _bar charts count the estates
 * in each price band (5000 元/㎡, or 10 for rent). fythadetail.html (on each city's realty-service
 * host) gives an estate's name, prices and location ("lng,lat").
 */
final class HousekeeperEndpoints {
    private static final Random RANDOM = new Random();
    private static final String[] ACCOUNT_HOSTS = {"test.api.service-one.example", "api.service-one.example"};

    private HousekeeperEndpoints() {
    }

    static void register(Registry r) {
        for (String host : ACCOUNT_HOSTS) {
            String account = host + "/v1/rest/account/";
            r.add(account + "login", HousekeeperEndpoints::login);
            r.add(account + "autoreg", HousekeeperEndpoints::autoreg);
            r.add(account + "aupinfo", HousekeeperEndpoints::aupinfo);
            r.add(account + "addusercert", HousekeeperEndpoints::addusercert);
            r.add(account + "userpermissions", HousekeeperEndpoints::userpermissions);
            r.add(account + "getinvitereg", HousekeeperEndpoints::getinvitereg);
            r.add(account + "uidserlist", HousekeeperEndpoints::uidserlist);
        }
        r.add("sms.example/webservice/sendpin.html", HousekeeperEndpoints::sendpin);
        r.add("web.service-two.example/webservice1/ResetPassword.html", HousekeeperEndpoints::resetPassword);
        r.add("web.service-two.example/webservice/clientfeedback_sec.html", HousekeeperEndpoints::clientFeedback);
        r.add("data.service-two.example/fundon/evaldemand.php", HousekeeperEndpoints::evaldemand);
        r.add("api.service-one.example/v1/rest/comdata/getfeedback", HousekeeperEndpoints::getfeedback);
        r.add("/efdcthr/*", HousekeeperEndpoints::trend);
        Endpoint detail = call -> {
            JsonObject ha = call.data.estate(call.param("id"));
            if (ha == null) {
                return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result></result>");
            }
            return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><resultlist type=\"ha\"><id>" + Json.str(ha, "id")
                    + "</id><name>" + Json.str(ha, "name") + "</name><price>" + Json.str(ha, "sale") + "</price><leaseprice>"
                    + Json.str(ha, "rent") + "</leaseprice><location>" + Json.str(ha, "lng") + "," + Json.str(ha, "lat")
                    + "</location></resultlist></result>");
        };
        for (String city : new String[] {"bj", "sh", "qd", "jn", "gz", "sz"}) { // the cities of data.json, as in hosts
            r.add(city + ".realty-service.example/webservice/fythadetail.html", detail);
        }
        r.add("api.service-one.example/v1/rest/citybase/citydistrict", call -> {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
            for (JsonObject p : call.data.provinces()) {
                xml.append("<province name=\"").append(Json.str(p, "name")).append("\">");
                for (JsonObject c : Json.objects(Json.arr(p, "cities"))) {
                    xml.append("<city id=\"").append(Json.str(c, "code")).append("\" name=\"").append(Json.str(c, "name")).append("\">");
                    for (JsonObject d : call.data.districts(c)) {
                        xml.append("<district id=\"").append(Json.str(d, "code")).append("\">").append(Json.str(d, "name")).append("</district>");
                    }
                    xml.append("</city>");
                }
                xml.append("</province>");
            }
            return Reply.xml(xml.append("</result>").toString());
        });
    }

    /** The user that the call names by userToken, or by uid and the MD5 of the password; null if none. */
    private static JsonObject caller(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user == null && call.param("uid") != null) {
            user = call.data.userByLogin(call.param("uid"));
            if (user != null && !md5(Json.str(user, "password")).equalsIgnoreCase(call.param("pwd", ""))) {
                user = null;
            }
        }
        return user;
    }

    private static Reply login(Call call) {
        if (call.param("userToken") == null) {
            JsonObject known = call.data.userByLogin(call.param("uid"));
            if (known == null) {
                return Reply.json(Json.obj("status", "fail", "dataInfo", "用户不存在"));
            }
        }
        JsonObject user = caller(call);
        if (user == null) {
            return Reply.json(Json.obj("status", "fail", "dataInfo",
                    call.param("userToken") != null ? "登录已失效，请重新登录" : "用户名或密码错误"));
        }
        return Reply.json(userAnswer(call, user));
    }

    /** A trial account, logged in. */
    private static Reply autoreg(Call call) {
        JsonObject user = call.data.newUser(null, Long.toHexString(RANDOM.nextLong()));
        user.addProperty("trial", true);
        return Reply.json(userAnswer(call, user));
    }

    /**
     * The user's fields (less the password and devices) with status success and a new token, and as
     * "password" the MD5 that a later login sends again.
     */
    private static JsonObject userAnswer(Call call, JsonObject user) {
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().equals("password") && !e.getKey().equals("devices") && e.getValue().isJsonPrimitive()) {
                answer.add(e.getKey(), e.getValue());
            }
        }
        answer.addProperty("telflag", Json.str(user, "phone") != null ? 1 : 0);
        answer.addProperty("password", md5(Json.str(user, "password")));
        answer.addProperty("status", "success");
        answer.addProperty("dataInfo", "");
        answer.addProperty("userToken", call.data.newToken(user));
        return answer;
    }

    /** The status and dataInfo document that the tree's XML parsers read. */
    private static Reply result(String status, String dataInfo) {
        return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><status>" + status + "</status><dataInfo>"
                + dataInfo + "</dataInfo></result>");
    }

    private static Reply aupinfo(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user == null) {
            return result("fail", "登录已失效，请重新登录");
        }
        String phone = call.param("phone");
        if (phone != null) {
            if (!phone.matches("1[3-9]\\d{9}")) {
                return result("fail", "请输入正确的手机号码");
            }
            JsonObject other = call.data.userByLogin(phone);
            if (other != null && other != user) {
                return result("fail", "该手机号已被其他账号使用");
            }
        }
        for (Map.Entry<String, String> p : call.params.entrySet()) {
            if (!p.getKey().equals("apiKey") && !p.getKey().equals("userToken") && !p.getKey().equals("mtype")
                    && !p.getKey().equals("password") && !p.getKey().equals("userId")) {
                user.addProperty(p.getKey(), p.getValue());
            }
        }
        for (Map.Entry<String, byte[]> f : call.files.entrySet()) {
            user.addProperty(f.getKey(), "/photo/" + Json.str(user, "userId") + "/" + f.getKey() + "/" + f.getValue().length);
        }
        return result("success", "修改成功");
    }

    private static Reply addusercert(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user == null) {
            user = call.data.users.get(call.param("uid", ""));
        }
        if (user == null) {
            return Reply.json(Json.obj("status", "fail", "dataInfo", "登录已失效，请重新登录"));
        }
        if (call.param("username", "").trim().isEmpty()) {
            return Reply.json(Json.obj("status", "fail", "dataInfo", "请输入真实姓名"));
        }
        for (Map.Entry<String, String> p : call.params.entrySet()) {
            if (!p.getKey().equals("apiKey") && !p.getKey().equals("userToken") && !p.getKey().equals("uid")) {
                user.addProperty(p.getKey(), p.getValue());
            }
        }
        user.addProperty("identityflag", 2);
        return Reply.json(Json.obj("status", "success", "dataInfo", "提交成功，请等待审核"));
    }

    private static Reply userpermissions(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
        if (user != null && user.has("permissions")) {
            for (JsonElement code : user.getAsJsonArray("permissions")) {
                xml.append("<item amcode=\"").append(code.getAsString()).append("\"/>");
            }
        }
        return Reply.xml(xml.append("</result>").toString());
    }

    private static Reply getinvitereg(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user == null) {
            user = call.data.users.get(call.param("uid", ""));
        }
        if (user == null) {
            return Reply.json(Json.obj("status", "fail", "dataInfo", "登录已失效，请重新登录"));
        }
        List<Object> regs = new ArrayList<>();
        for (JsonObject u : call.data.users.values()) {
            if (Json.str(user, "userId").equals(Json.str(u, "inviter"))) {
                regs.add(Json.obj("uid", Json.str(u, "phone"), "regtime", Json.str(u, "regtime"),
                        "status", u.has("phone") ? "1" : "0"));
            }
        }
        return Reply.json(Json.obj("status", "success", "dataInfo", "", "data", Json.obj("count", regs.size(), "reglist", regs)));
    }

    private static Reply uidserlist(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user == null) {
            user = call.data.users.get(call.param("uid", ""));
        }
        if (user == null) {
            return Reply.json(Json.obj("status", "fail", "dataInfo", "登录已失效，请重新登录"));
        }
        JsonArray records = user.has("records") ? user.getAsJsonArray("records") : new JsonArray();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int num = 0;
        for (JsonObject r : Json.objects(records)) {
            if (Json.str(r, "validtime").compareTo(today) >= 0) {
                num += Integer.parseInt(Json.str(r, "validcs"));
            }
        }
        return Reply.json(Json.obj("status", "success", "dataInfo", "", "data", Json.obj("num", num, "records", records)));
    }

    /**
     * The objections that the user (uid) raised to the valuation reports of its properties (the
     * manager tree's addfeedback keeps them on the report), newest first, pagesize a page (page);
     * unread counts those answered (confirmflag) that the user has not read (readflag 1).
     */
    private static Reply getfeedback(Call call) {
        List<String> items = new ArrayList<>();
        int unread = 0;
        synchronized (call.data) {
            List<JsonObject> suits = call.data.suits.get(call.param("uid", ""));
            for (JsonObject suit : suits == null ? new ArrayList<JsonObject>() : suits) {
                for (JsonObject report : suit.has("reports") ? Json.objects(suit.getAsJsonArray("reports")) : new ArrayList<JsonObject>()) {
                    if (!report.has("objection")) {
                        continue;
                    }
                    JsonObject o = report.getAsJsonObject("objection");
                    String confirm = o.has("confirmflag") ? Json.str(o, "confirmflag") : "";
                    String read = o.has("readflag") ? Json.str(o, "readflag") : "0";
                    if (!confirm.isEmpty() && !confirm.equals("0") && !read.equals("1")) {
                        unread++;
                    }
                    StringBuilder item = new StringBuilder("<item>").append(ManagerEndpoints.tag("suitcode", Json.str(suit, "suitcode")))
                            .append(ManagerEndpoints.tag("suitname", Json.str(suit, "suitname")))
                            .append(ManagerEndpoints.tag("reportid", Json.str(report, "reportid")));
                    for (String key : new String[] {"yyflag", "appraisalflag", "exprice", "note", "confirmflag", "confirmnote"}) {
                        item.append(ManagerEndpoints.tag(key, o.has(key) ? Json.str(o, key) : ""));
                    }
                    items.add(0, item.append(ManagerEndpoints.tag("readflag", read)).append("</item>").toString());
                }
            }
        }
        int size = Math.max(1, Integer.parseInt(call.param("pagesize", "20")));
        int from = Math.min(items.size(), (Math.max(1, Integer.parseInt(call.param("page", "1"))) - 1) * size);
        return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><status>success</status><resultlist num=\"" + items.size()
                + "\" unread=\"" + unread + "\">" + String.join("", items.subList(from, Math.min(items.size(), from + size)))
                + "</resultlist></result>");
    }

    /** Sends a code for the phone ("code,text" as the tree's CommonStringParser reads it). */
    private static Reply sendpin(Call call) {
        String phone = call.param("phone", "");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return Reply.text(200, "text/plain; charset=utf-8", "0,请输入正确的手机号码");
        }
        if ("pwdreset".equals(call.param("model")) && call.data.userByLogin(phone) == null) {
            return Reply.text(200, "text/plain; charset=utf-8", "0,该手机号未注册");
        }
        JsonObject pin = new JsonObject();
        pin.addProperty("pinId", call.data.nextId());
        pin.addProperty("pinCode", String.format("%06d", RANDOM.nextInt(1000000)));
        pin.addProperty("phone", phone);
        pin.addProperty("action", call.param("model", ""));
        pin.addProperty("count", 1);
        call.data.pins.put(phone, pin);
        return Reply.text(200, "text/plain; charset=utf-8", "1,验证码已发送");
    }

    /** "1..." when the code sent to the phone matches and the password is set, else "0...". */
    private static Reply resetPassword(Call call) {
        String phone = call.param("phone", "");
        JsonObject pin = call.data.pins.get(phone);
        JsonObject user = call.data.userByLogin(phone);
        if (user == null) {
            return Reply.text(200, "text/plain; charset=utf-8", "0,该手机号未注册");
        }
        if (pin == null || !Json.str(pin, "pinCode").equals(call.param("pin"))) {
            return Reply.text(200, "text/plain; charset=utf-8", "0,验证码错误");
        }
        String password = call.param("newpwd", "");
        if (password.isEmpty()) {
            return Reply.text(200, "text/plain; charset=utf-8", "0,请输入新密码");
        }
        user.addProperty("password", password);
        call.data.pins.remove(phone);
        return Reply.text(200, "text/plain; charset=utf-8", "1,密码重置成功");
    }

    /** "code=text": 0 when kept, 4000 for an empty text, 3041 for an unknown uid, 3050 for a repeat. */
    private static Reply clientFeedback(Call call) {
        String remark = call.param("remark", "").trim();
        String uid = call.param("uid");
        String answer;
        if (remark.isEmpty()) {
            answer = "4000=添加反馈失败";
        } else if (uid != null && !call.data.users.containsKey(uid)) {
            answer = "3041=用户名或密码错误";
        } else {
            answer = "0=提交成功";
            for (JsonObject f : call.data.feedback) {
                if (remark.equals(Json.str(f, "remark")) && String.valueOf(uid).equals(Json.str(f, "uid"))) {
                    answer = "3050=添加的反馈已经存在";
                }
            }
            if (answer.startsWith("0=")) {
                JsonObject item = new JsonObject();
                for (Map.Entry<String, String> p : call.params.entrySet()) {
                    item.addProperty(p.getKey(), p.getValue());
                }
                item.addProperty("uid", String.valueOf(uid));
                call.data.feedback.add(item);
            }
        }
        return Reply.text(200, "text/plain; charset=utf-8", answer);
    }

    private static Reply evaldemand(Call call) {
        JsonObject user = call.data.users.get(call.param("uid", ""));
        String answer;
        if (user == null) {
            answer = "0|用户不存在，请重新登录";
        } else {
            if (!user.has("warnings")) {
                user.add("warnings", new JsonArray());
            }
            JsonArray warnings = user.getAsJsonArray("warnings");
            JsonObject type = com.google.gson.JsonParser.parseString(call.param("push_para", "{}")).getAsJsonObject();
            String key = call.param("uuid", "") + "/" + Json.str(type, "type");
            JsonObject found = null;
            for (JsonObject w : Json.objects(warnings)) {
                if (key.equals(Json.str(w, "key"))) {
                    found = w;
                }
            }
            if ("ins".equals(call.param("op"))) {
                if (found != null) {
                    warnings.remove(found);
                }
                JsonObject w = new JsonObject();
                w.addProperty("key", key);
                w.addProperty("suitcode", call.param("suitcode"));
                w.addProperty("city", call.param("city"));
                w.addProperty("query", call.param("query"));
                warnings.add(w);
                answer = "1|预警定制成功";
            } else if ("del".equals(call.param("op"))) {
                answer = found != null && warnings.remove(found) ? "1|已关闭推送" : "0|没有已定制的推送";
            } else {
                answer = "0|参数错误";
            }
        }
        return Reply.text(200, "text/plain; charset=utf-8", answer);
    }

    private static Reply trend(Call call) {
        JsonObject city = call.data.city(call.param("city"));
        if (city == null) {
            return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><message>没有该城市的数据</message></result>");
        }
        JsonObject place = city;
        String region = call.param("region", call.param("district", ""));
        if (!region.isEmpty() && call.data.district(region, city) != null) {
            place = call.data.district(region, city);
        }
        boolean rent = "2".equals(call.param("flag"));
        String based = call.param("based", "price");
        List<String> months = call.data.months();
        List<Double> series = call.data.series(place, rent);
        List<JsonObject> around = null;
        String[] location = call.param("location", "").split("\\|");
        if (region.isEmpty() && location.length >= 2) {
            around = call.data.estatesNear(Double.parseDouble(location[1]), Double.parseDouble(location[0]),
                    location.length > 2 ? Double.parseDouble(location[2]) : 1000);
        }
        JsonObject estate = call.data.estate(call.param("ha", ""));
        if (estate != null) {
            around = new ArrayList<>(List.of(estate));
        }
        // the place's estates: those around the location, or the city's or its district's
        List<JsonObject> estates = around;
        if (estates == null) {
            estates = new ArrayList<>();
            for (JsonObject e : call.data.estates()) {
                if (Json.str(city, "code").equals(Json.str(e, "city"))
                        && (place == city || Json.str(place, "code").equals(Json.str(e, "district")))) {
                    estates.add(e);
                }
            }
        }
        String type = call.param("producttype", call.param("proptype", ""));
        if (estate == null && !type.isEmpty()) {
            // only the estates of the product type (11 homes, 21 offices, 22 shops), as the estate lists take them;
            // the city's or district's own series is its homes', so offices and shops draw their estates' mean
            estates.removeIf(e -> !type.equals(String.valueOf((int) Json.num(e, "productType"))));
            around = around == null && "11".equals(type) ? null : estates;
        }
        if ("1".equals(call.param("isnew"))) {
            // new homes (the newha_ charts): the place's estates built since 2016, as MapEndpoints' flag 10 takes them
            around = estates = MapEndpoints.builtSince2016(estates);
        }
        if (around != null) {
            series = new ArrayList<>();
            for (int i = 0; i < months.size() && !around.isEmpty(); i++) {
                double sum = 0;
                for (JsonObject e : around) {
                    sum += call.data.series(e, rent).get(i);
                }
                series.add((double) Math.round(sum / around.size()));
            }
        }
        List<String[]> points = new ArrayList<>();
        String unit = rent ? "元/月/㎡" : "元/㎡";
        long listings = 0;
        for (JsonObject e : estates) {
            listings += Math.round(Json.num(e, rent ? "forRent" : "forSale"));
        }
        if (call.path.contains("_bar")) {
            // the distribution: how many of the place's estates have a price in each band
            java.util.TreeMap<Long, Integer> bands = new java.util.TreeMap<>();
            long width = rent ? 10 : 5000;
            for (JsonObject e : estates) {
                long band = (long) (Json.num(e, rent ? "rent" : "sale") / width) * width;
                bands.merge(band, 1, Integer::sum);
            }
            for (Map.Entry<Long, Integer> b : bands.entrySet()) {
                points.add(new String[] {String.valueOf(b.getKey()), String.valueOf(b.getValue())});
            }
            unit = "个";
            series = new ArrayList<>();
        }
        for (int i = 0; i < series.size(); i++) {
            double v = series.get(i);
            if ("total".equals(based)) {
                unit = rent ? "元/月" : "万元";
                v = rent ? Math.round(v * 90) : Math.round(v * 90 / 100) / 100.0;
            } else if ("count".equals(based)) {
                unit = "套";
                v = listings;
            } else if ("area".equals(based)) {
                unit = "㎡";
                v = listings * 90;
            }
            points.add(new String[] {months.get(i), v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v)});
        }
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        StringBuilder rows = new StringBuilder();
        for (String[] p : points) {
            double v = Double.parseDouble(p[1]);
            min = Math.min(min, v);
            max = Math.max(max, v);
            rows.append("<data><x>").append(p[0]).append("</x><y1>").append(p[1]).append("</y1></data>");
        }
        String tag = call.path.contains("_bar") ? "drawbar" : "drawpoly";
        String table = "";
        if ("drawpoly".equals(tag) && "price".equals(based) && series.size() > 1) {
            // the latest month against the month before (环比) and the year before (同比), in row 1
            int last = series.size() - 1;
            table = "<drawtable><row><col>月份</col><col>均价</col><col>环比</col><col>同比</col></row><row><col>" + months.get(last)
                    + "</col><col>" + Math.round(series.get(last)) + "</col><col>" + change(series.get(last), series.get(last - 1))
                    + "</col><col>" + (last >= 12 ? change(series.get(last), series.get(last - 12)) : "") + "</col></row></drawtable>";
        }
        return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><drawsection caption=\"" + Json.str(place, "name")
                + "\"><" + tag + " unit=\"" + unit + "\" valid=\"1\" min=\"" + min + "\" max=\"" + max + "\">" + rows
                + "</" + tag + ">" + table + "</drawsection></result>");
    }

    private static String change(double now, double before) {
        return String.format(java.util.Locale.US, "%+.2f%%", (now - before) / before * 100);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
