package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of purchases
 * (com.synerel.payment): services, orders, payment (always unpaid), reports.
 *
 * The services and their attributes are the data file's "services"; an attribute whose options are
 * "cities" offers every city of the data. An order is kept in {@link Data#orders} under its user,
 * with its services, their chosen attributes and the total that the data's prices give; it stays
 * "UNPAID". The Alipay and WeChat pay requests add a payment record that waits for the buyer, and
 * nothing here marks an order paid: only a test may set an order's "orderStatus" to "PAYED", and
 * then its records answer "SUCCESS" and its services count as bought (my services, the original
 * service) from the order's creation for the chosen servicePeriod. The subscribed report cities
 * are {@link Data#subscriptions}; a city without reports (not in the data) is refused.
 */
final class PurchaseEndpoints {
    private PurchaseEndpoints() {
    }

    static void register(Registry r) {
        // service list: the code and title of each service
        r.add("/sup/v2/store/service/list", call -> {
            if (call.data.userByToken(call.param("userToken")) == null) {
                return BaseEndpoints.unauthorized();
            }
            List<Object> list = new ArrayList<>();
            for (JsonObject s : services(call.data)) {
                list.add(Json.obj("serviceCode", Json.str(s, "serviceCode"), "serviceTitle", Json.str(s, "serviceTitle")));
            }
            return Reply.json(list);
        });
        // service detail: price, discount rate and the attributes with their options
        r.add("/sup/v2/store/service/detail", call -> {
            if (call.data.userByToken(call.param("userToken")) == null) {
                return BaseEndpoints.unauthorized();
            }
            JsonObject s = service(call.data, call.param("serviceCode"));
            if (s == null) {
                return Reply.error(404, "serviceNotFound", "服务不存在");
            }
            List<Object> attributes = new ArrayList<>();
            for (JsonObject a : Json.objects(Json.arr(s, "attributes"))) {
                attributes.add(Json.obj("attributeKey", Json.str(a, "attributeKey"), "attributeName", Json.str(a, "attributeName"),
                        "options", options(call.data, a)));
            }
            return Reply.json(Json.obj("serviceCode", Json.str(s, "serviceCode"), "serviceTitle", Json.str(s, "serviceTitle"),
                    "price", Json.num(s, "price"), "discountRate", Json.num(s, "discountRate"), "attributes", attributes));
        });
        // order add: a JSON body {"services":[{"serviceCode","attributes":[{attributeKey, attributeValue, ...}]}]}
        r.add("/sup/v2/store/order/add", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            JsonArray wanted = Json.arr(call.jsonObject(), "services");
            if (wanted.size() == 0) {
                return Reply.error(400, "invalidOrder", "订单中没有服务");
            }
            JsonArray services = new JsonArray();
            double sum = 0;
            for (JsonObject w : Json.objects(wanted)) {
                JsonObject s = service(call.data, Json.str(w, "serviceCode"));
                if (s == null) {
                    return Reply.error(400, "invalidOrder", "服务不存在：" + Json.str(w, "serviceCode"));
                }
                double total = Json.num(s, "price") * Json.num(s, "discountRate");
                JsonArray chosen = new JsonArray();
                for (JsonObject a : Json.objects(Json.arr(s, "attributes"))) {
                    String key = Json.str(a, "attributeKey");
                    JsonObject option = null;
                    for (JsonObject given : Json.objects(Json.arr(w, "attributes"))) {
                        if (key.equals(Json.str(given, "attributeKey"))) {
                            option = option(options(call.data, a), Json.str(given, "attributeValue"));
                        }
                    }
                    if (option == null) {
                        return Reply.error(400, "invalidOrder", "请选择" + Json.str(a, "attributeName"));
                    }
                    total += Json.num(option, "priceIncrement");
                    JsonObject attribute = new JsonObject();
                    attribute.addProperty("attributeKey", key);
                    attribute.addProperty("attributeValue", Json.str(option, "optionValue"));
                    attribute.addProperty("attributeValueName", Json.str(option, "optionName"));
                    chosen.add(attribute);
                }
                JsonObject service = new JsonObject();
                service.addProperty("serviceCode", Json.str(s, "serviceCode"));
                service.addProperty("serviceTitle", Json.str(s, "serviceTitle"));
                service.addProperty("total", total);
                service.add("attributes", chosen);
                services.add(service);
                sum += total;
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderCode", "O" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + call.data.nextId());
            order.addProperty("orderStatus", "UNPAID");
            order.addProperty("isInvoiced", 0);
            order.addProperty("createTime", now());
            order.addProperty("total", sum);
            order.add("services", services);
            order.add("payments", new JsonArray());
            call.data.orders.computeIfAbsent(Json.str(user, "userId"), k -> new ArrayList<>()).add(order);
            return Reply.json(Json.obj("orderCode", Json.str(order, "orderCode")));
        });
        // Alipay: the order string that the app hands to PayTask
        r.add("/sup/v2/store/pay/alipay/mobile", call -> {
            JsonObject order = order(call);
            if (order == null) {
                return call.data.userByToken(call.param("userToken")) == null ? BaseEndpoints.unauthorized()
                        : Reply.error(404, "orderNotFound", "订单不存在");
            }
            JsonObject payment = payment(call.data, order, "ALIPAY");
            String content = "app_id=" + Json.str(payment, "appId") + "&biz_content={\"out_trade_no\":\"" + Json.str(order, "orderCode")
                    + "\",\"total_amount\":\"" + String.format(Locale.US, "%.2f", Json.num(order, "total"))
                    + "\",\"subject\":\"" + title(order) + "\"}&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + now();
            return Reply.text(200, "text/plain; charset=utf-8", content + "&sign=" + digest("SHA-256", content));
        });
        // WeChat Pay: the fields of the app's PayReq, signed over the sorted fields
        r.add("/sup/v2/store/pay/weixin/mobile", call -> {
            JsonObject order = order(call);
            if (order == null) {
                return call.data.userByToken(call.param("userToken")) == null ? BaseEndpoints.unauthorized()
                        : Reply.error(404, "orderNotFound", "订单不存在");
            }
            JsonObject payment = payment(call.data, order, "WEIXIN");
            String appId = Json.str(payment, "appId");
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String prepayId = "wx" + Json.str(payment, "paymentCode");
            String signed = "appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + PARTNER
                    + "&prepayid=" + prepayId + "&timestamp=" + time;
            return Reply.json(Json.obj("appId", appId, "partnerId", PARTNER, "prepayId", prepayId, "packageValue", "Sign=WXPay",
                    "nonceStr", nonce, "timeStamp", time, "sign", digest("MD5", signed).toUpperCase()));
        });
        // order payment state: the order's payment records, "SUCCESS" only for an order marked paid
        r.add("/sup/v2/store/order/payment", call -> {
            JsonObject order = order(call);
            if (order == null) {
                return call.data.userByToken(call.param("userToken")) == null ? BaseEndpoints.unauthorized()
                        : Reply.error(404, "orderNotFound", "订单不存在");
            }
            boolean paid = "PAYED".equals(Json.str(order, "orderStatus"));
            List<Object> records = new ArrayList<>();
            for (JsonObject p : Json.objects(Json.arr(order, "payments"))) {
                Map<String, Object> record = Json.obj("id", (int) Json.num(p, "id"), "orderCode", Json.str(order, "orderCode"),
                        "payMethod", Json.str(p, "payMethod"), "paymentCode", Json.str(p, "paymentCode"), "appId", Json.str(p, "appId"),
                        "payStatus", paid ? "SUCCESS" : "WAIT_BUYER_PAY", "totalAmount", Json.num(order, "total"),
                        "receiptAmount", paid ? Json.num(order, "total") : 0, "invoiceAmount", 0,
                        "createTime", Json.str(p, "createTime"));
                records.add(record);
            }
            return Reply.json(Json.obj("orderCode", Json.str(order, "orderCode"), "payments", records));
        });
        // order list: a page of the user's orders in the given state, newest first
        r.add("/sup/v2/store/order/list", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject o : orders(call.data, user)) {
                if (call.param("orderStatus", "").isEmpty() || call.param("orderStatus").equals(Json.str(o, "orderStatus"))) {
                    all.add(0, o);
                }
            }
            List<Object> items = new ArrayList<>();
            for (JsonObject o : page(all, call)) {
                items.add(Json.obj("orderCode", Json.str(o, "orderCode"), "orderStatus", Json.str(o, "orderStatus"),
                        "isInvoiced", (int) Json.num(o, "isInvoiced"), "createTime", Json.str(o, "createTime"),
                        "total", Json.num(o, "total"), "services", o.get("services")));
            }
            return Reply.json(Json.obj("items", items, "pageInfo", pageInfo(all, call)));
        });
        // my services: the services of the paid orders, those whose code starts with serviceCode
        r.add("/sup/v2/store/myservices/", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> bought : bought(call.data, user)) {
                if (String.valueOf(bought.get("serviceCode")).startsWith(call.param("serviceCode", ""))) {
                    all.add(bought);
                }
            }
            return Reply.json(Json.obj("items", page(all, call), "pageInfo", pageInfo(all, call)));
        });
        // get_original_service: the user's membership that runs longest, the national one first
        r.add("api.pricedata.example/public/statis/app/myservices", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            Map<String, Object> best = null;
            for (Map<String, Object> b : bought(call.data, user)) {
                String code = String.valueOf(b.get("serviceCode"));
                boolean active = String.valueOf(b.get("expireTime")).compareTo(now()) > 0;
                if (active && (code.equals("vip_19") || code.equals("vip_20")) && (best == null || better(b, best))) {
                    best = b;
                }
            }
            if (best == null) {
                return Reply.json(Json.obj("serviceCode", "", "expireTime", "", "expireCity", ""));
            }
            String city = "";
            for (JsonObject a : Json.objects(com.google.gson.JsonParser.parseString(String.valueOf(best.get("attributeDetail"))).getAsJsonArray())) {
                if ("cityCode".equals(Json.str(a, "attributeKey"))) {
                    city = Json.str(a, "attributeValue");
                }
            }
            return Reply.json(Json.obj("serviceCode", best.get("serviceCode"),
                    "expireTime", String.valueOf(best.get("expireTime")).substring(0, 10), "expireCity", city));
        });
        // get_push_city: GET lists the subscribed report cities; POST with method=modify replaces them
        r.add("api.pricedata.example/statis/v3/pushreport", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            List<String> cities = call.data.subscriptions.computeIfAbsent(Json.str(user, "userId"), k -> new ArrayList<>());
            if ("POST".equals(call.method)) {
                if (!"modify".equals(call.param("method"))) {
                    return Reply.error(400, "invalidMethod", "不支持的操作");
                }
                List<String> chosen = new ArrayList<>();
                for (String code : call.param("cityCode", "").split(",")) {
                    JsonObject city = call.data.city(code.trim());
                    if (city == null) {
                        return Reply.error(400, "reportNotOpened", "城市尚未开通数据报告：" + code);
                    }
                    if (!chosen.contains(Json.str(city, "code"))) {
                        chosen.add(Json.str(city, "code"));
                    }
                }
                cities.clear();
                cities.addAll(chosen);
            }
            List<Object> list = new ArrayList<>();
            for (String code : cities) {
                list.add(Json.obj("cityCode", code));
            }
            return Reply.json(list);
        });
    }

    private static final String PARTNER = "1900000109";

    static List<JsonObject> services(Data data) {
        return Json.objects(data.file.getAsJsonArray("services"));
    }

    static JsonObject service(Data data, String code) {
        for (JsonObject s : services(data)) {
            if (Json.str(s, "serviceCode").equals(code)) {
                return s;
            }
        }
        return null;
    }

    /** The attribute's options: its own, or every city of the data when they are "cities". */
    static List<Object> options(Data data, JsonObject attribute) {
        List<Object> list = new ArrayList<>();
        if ("cities".equals(Json.str(attribute, "options"))) {
            for (JsonObject c : data.cities()) {
                list.add(Json.obj("optionValue", Json.str(c, "code"), "optionName", Json.str(c, "name"), "priceIncrement", 0));
            }
        } else {
            for (JsonObject o : Json.objects(Json.arr(attribute, "options"))) {
                list.add(Json.obj("optionValue", Json.str(o, "optionValue"), "optionName", Json.str(o, "optionName"),
                        "priceIncrement", Json.num(o, "priceIncrement")));
            }
        }
        return list;
    }

    private static JsonObject option(List<Object> options, String value) {
        for (Object o : options) {
            JsonObject option = Reply.GSON.toJsonTree(o).getAsJsonObject();
            if (Json.str(option, "optionValue").equals(value)) {
                return option;
            }
        }
        return null;
    }

    static List<JsonObject> orders(Data data, JsonObject user) {
        return data.orders.computeIfAbsent(Json.str(user, "userId"), k -> new ArrayList<>());
    }

    /** The caller's order named by the orderCode parameter, or null. */
    private static JsonObject order(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user != null) {
            for (JsonObject o : orders(call.data, user)) {
                if (Json.str(o, "orderCode").equals(call.param("orderCode"))) {
                    return o;
                }
            }
        }
        return null;
    }

    /** A new payment record of the order, waiting for the buyer. */
    private static JsonObject payment(Data data, JsonObject order, String method) {
        JsonObject p = new JsonObject();
        String id = data.nextId();
        p.addProperty("id", Integer.parseInt(id));
        p.addProperty("payMethod", method);
        p.addProperty("paymentCode", "P" + Json.str(order, "orderCode") + id);
        p.addProperty("appId", "ALIPAY".equals(method) ? "2021000000000000" : "wx0000000000000000");
        p.addProperty("createTime", now());
        order.getAsJsonArray("payments").add(p);
        return p;
    }

    /** What the paid orders bought, as myservices gives it: one entry per ordered service. */
    static List<Map<String, Object>> bought(Data data, JsonObject user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject o : orders(data, user)) {
            if (!"PAYED".equals(Json.str(o, "orderStatus"))) {
                continue;
            }
            for (JsonObject s : Json.objects(Json.arr(o, "services"))) {
                String period = "";
                for (JsonObject a : Json.objects(Json.arr(s, "attributes"))) {
                    if ("servicePeriod".equals(Json.str(a, "attributeKey"))) {
                        period = Json.str(a, "attributeValue");
                    }
                }
                list.add(0, Json.obj("unionUid", Json.str(user, "userId"), "serviceCode", Json.str(s, "serviceCode"),
                        "serviceTitle", Json.str(s, "serviceTitle"), "effectiveTime", Json.str(o, "createTime"),
                        "expireTime", expiry(Json.str(o, "createTime"), period), "total", amount(Json.num(s, "total")),
                        "orderCode", Json.str(o, "orderCode"), "attributeDetail", Json.arr(s, "attributes").toString()));
            }
        }
        return list;
    }

    /** The time plus a period such as "1month" or "5year"; an unknown period adds nothing. */
    static String expiry(String time, String period) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(time));
            int n = Integer.parseInt(period.replaceAll("[^0-9]", ""));
            c.add(period.endsWith("month") ? Calendar.MONTH : period.endsWith("year") ? Calendar.YEAR : Calendar.DATE,
                    period.endsWith("month") || period.endsWith("year") ? n : 0);
            return format.format(c.getTime());
        } catch (Exception e) {
            return time;
        }
    }

    /** National before city, then the later expiry. */
    private static boolean better(Map<String, Object> a, Map<String, Object> b) {
        int byCode = String.valueOf(a.get("serviceCode")).compareTo(String.valueOf(b.get("serviceCode")));
        return byCode != 0 ? byCode > 0 : String.valueOf(a.get("expireTime")).compareTo(String.valueOf(b.get("expireTime"))) > 0;
    }

    /** An amount as a whole number when it is one (98, not 98.0). */
    private static Object amount(double value) {
        return value == Math.rint(value) ? (Object) (long) value : (Object) value;
    }

    private static String title(JsonObject order) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject s : Json.objects(Json.arr(order, "services"))) {
            sb.append(Json.str(s, "serviceTitle"));
        }
        return sb.toString();
    }

    private static <T> List<T> page(List<T> all, Call call) {
        int size = Math.max(1, call.integer("pageSize", 20));
        int from = Math.min(all.size(), Math.max(0, (call.integer("pageIndex", 1) - 1) * size));
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static Map<String, Object> pageInfo(List<?> all, Call call) {
        return Json.obj("pageIndex", call.integer("pageIndex", 1), "pageSize", call.integer("pageSize", 20), "totalResults", all.size());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String digest(String algorithm, String text) throws Exception {
        byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
        return String.format("%0" + (hash.length * 2) + "x", new BigInteger(1, hash));
    }
}
