package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the purchases
 * (com.synerel.payment): services and their options, orders, payment, the invoice application and
 * the user's services; and the data reports (subscribed cities, report pages).
 *
 * Billing is not rebuilt: Alipay and WeChat Pay get an order to pay, and the payment check answers
 * unpaid (payStatus NOTPAY), so no order ever becomes paid here. A test may set an order's
 * "status" to "paid" in {@link Data#orders} (its effective and expire times are set when it is
 * made); then it counts as bought everywhere.
 */
final class PurchaseEndpoints {
    private PurchaseEndpoints() {
    }

    static void register(Registry r) {
        r.add("/sup/v2/store/service/list", call -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject s : services(call.data)) {
                list.add(Json.obj("serviceCode", Json.str(s, "serviceCode"), "serviceTitle", Json.str(s, "serviceTitle"),
                        "price", Json.num(s, "price"), "discountRate", Json.num(s, "discountRate")));
            }
            return Reply.json(list);
        });
        r.add("/sup/v2/store/service/detail", call -> {
            JsonObject s = service(call.data, call.param("serviceCode"));
            if (s == null) {
                return Reply.error(404, "notFound", "服务不存在");
            }
            List<Object> attributes = new ArrayList<>();
            if ("city".equals(Json.str(s, "serviceType"))) {
                List<Object> options = new ArrayList<>();
                for (JsonObject c : call.data.cities()) {
                    options.add(Json.obj("optionValue", Json.str(c, "code"), "optionName", Json.str(c, "name"), "priceIncrement", 0.0));
                }
                attributes.add(Json.obj("attributeKey", "cityCode", "attributeName", "城市", "options", options));
            }
            attributes.add(Json.obj("attributeKey", "servicePeriod", "attributeName", "服务期限", "options", s.get("periods")));
            return Reply.json(Json.obj("serviceCode", Json.str(s, "serviceCode"), "serviceTitle", Json.str(s, "serviceTitle"),
                    "price", Json.num(s, "price"), "discountRate", Json.num(s, "discountRate"), "attributes", attributes));
        });
        r.add("/sup/v2/store/order/add", PurchaseEndpoints::addOrder);
        r.add("/sup/v2/store/order/list", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            boolean paidOnly = "PAYED".equalsIgnoreCase(call.param("orderStatus"));
            List<Object> items = new ArrayList<>();
            for (JsonObject o : orders(call.data, user)) {
                if (!paidOnly || "paid".equals(Json.str(o, "status"))) {
                    items.add(Json.obj("orderCode", Json.str(o, "orderCode"), "isInvoiced", (int) Json.num(o, "isInvoiced"),
                            "createTime", Json.str(o, "createTime"), "orderStatus", "paid".equals(Json.str(o, "status")) ? "PAYED" : "UNPAID",
                            "services", List.of(Json.obj("serviceCode", Json.str(o, "serviceCode"), "total", Json.num(o, "total"),
                                    "attributes", o.get("attributes")))));
                }
            }
            return Reply.json(paged(items, call));
        });
        r.add("/sup/v2/store/myservices/*", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            List<Object> items = new ArrayList<>();
            for (JsonObject o : orders(call.data, user)) {
                if ("paid".equals(Json.str(o, "status")) && (call.param("serviceCode", "").isEmpty()
                        || Json.str(o, "serviceCode").startsWith(call.param("serviceCode")))) {
                    items.add(Json.obj("unionUid", Json.str(user, "userId"), "serviceCode", Json.str(o, "serviceCode"),
                            "serviceTitle", Json.str(o, "serviceTitle"), "total", Json.num(o, "total"),
                            "effectiveTime", format.format(new Date((long) Json.num(o, "effectiveTime"))),
                            "expireTime", format.format(new Date((long) Json.num(o, "expireTime"))),
                            "attributeDetail", o.get("attributes").toString()));
                }
            }
            return Reply.json(paged(items, call));
        });
        r.add("/sup/v2/store/pay/alipay/mobile", call -> {
            JsonObject o = order(call);
            if (o == null) {
                return Reply.error(404, "notFound", "订单不存在");
            }
            record(o, "ALIPAY");
            return Reply.text(200, "text/plain; charset=utf-8", "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8"
                    + "&biz_content=" + java.net.URLEncoder.encode(Reply.GSON.toJson(Json.obj("out_trade_no", Json.str(o, "orderCode"),
                    "total_amount", String.format("%.2f", Json.num(o, "total")), "subject", Json.str(o, "serviceTitle"))), "UTF-8"));
        });
        r.add("/sup/v2/store/pay/weixin/mobile", call -> {
            JsonObject o = order(call);
            if (o == null) {
                return Reply.error(404, "notFound", "订单不存在");
            }
            record(o, "WEIXIN");
            return Reply.json(Json.obj("appId", "stand-in", "partnerId", "stand-in", "prepayId", "wx" + Json.str(o, "orderCode"),
                    "packageValue", "Sign=WXPay", "nonceStr", Long.toHexString(System.nanoTime()),
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in"));
        });
        // the payment check: NOTPAY, unless a test marked the order paid
        r.add("/sup/v2/store/order/payment", call -> {
            JsonObject o = order(call);
            if (o == null) {
                return Reply.error(404, "notFound", "订单不存在");
            }
            List<Object> payments = new ArrayList<>();
            for (JsonElement e : Json.arr(o, "payments")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("payStatus", "paid".equals(Json.str(o, "status")) ? "SUCCESS" : "NOTPAY");
                payments.add(p);
            }
            return Reply.json(Json.obj("orderCode", Json.str(o, "orderCode"), "payments", payments));
        });
        // the data reports: GET the user's subscribed cities, POST cityCode (comma list) to set them
        r.add("/statis/v3/pushreport", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            List<String> cities = call.data.subscriptions.computeIfAbsent(Json.str(user, "userId"), k -> new ArrayList<>());
            if ("POST".equals(call.method)) {
                List<String> chosen = new ArrayList<>();
                for (String code : call.param("cityCode", "").split(",")) {
                    if (!code.trim().isEmpty()) {
                        if (call.data.city(code.trim()) == null) {
                            return Reply.error(400, "invalidCity", "订阅城市中含有尚未开通数据报告的城市");
                        }
                        chosen.add(Json.str(call.data.city(code.trim()), "code"));
                    }
                }
                cities.clear();
                cities.addAll(chosen);
                return Reply.json(Json.obj("status", "OK"));
            }
            List<Object> list = new ArrayList<>();
            for (String code : cities) {
                list.add(Json.obj("cityCode", code, "cityName", Json.str(call.data.city(code), "name")));
            }
            return Reply.json(list);
        });
        // a city's report of a month (/report/<code>/<yyyy-MM>.html): its prices of that month and
        // their changes, and its districts' prices; a month that the data doesn't hold has no report
        r.add("www.reports.example/report/*", call -> {
            String code = call.path.replaceAll("^/report/([^/]+).*$", "$1");
            String month = call.path.replaceAll("^/report/[^/]+/?", "").replaceAll("\\.html$", "");
            JsonObject city = call.data.city(code);
            List<String> months = call.data.months();
            int at = month.isEmpty() ? months.size() - 1 : months.indexOf(month);
            if (city == null || at < 0) {
                return Reply.text(404, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body><p>"
                        + BaseEndpoints.escape((city == null ? code : Json.str(city, "name")) + " " + month) + "没有数据报告</p></body></html>");
            }
            List<Double> sale = call.data.series(city, false).subList(0, at + 1);
            List<Double> rent = call.data.series(city, true).subList(0, at + 1);
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + Json.str(city, "name")
                    + "房价报告</title></head><body><h3>" + Json.str(city, "name") + " " + months.get(at) + "房价报告</h3>"
                    + "<p>二手房均价 " + Math.round(sale.get(at)) + " 元/㎡，环比 " + Data.monthOnMonth(sale) + "%，同比 "
                    + Data.yearOnYear(sale) + "%</p><p>租金 " + rent.get(at) + " 元/㎡·月，环比 " + Data.monthOnMonth(rent)
                    + "%</p><table>");
            for (JsonObject d : call.data.districts(city)) {
                html.append("<tr><td>").append(Json.str(d, "name")).append("</td><td>")
                        .append(Math.round(call.data.series(d, false).get(at))).append("</td></tr>");
            }
            return Reply.text(200, "text/html; charset=utf-8", html.append("</table></body></html>").toString());
        });
        // the invoice application of a paid order (token the user's, record the order code): GET
        // shows the form, POST with the invoice's title records the application on the order
        // (isInvoiced 2, waiting for the invoice) and leads the app on (js://successforinvoice)
        r.add("h5.m.example/applicationinvoice", PurchaseEndpoints::invoice);
    }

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

    static List<JsonObject> orders(Data data, JsonObject user) {
        return data.orders.computeIfAbsent(Json.str(user, "userId"), k -> new ArrayList<>());
    }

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

    private static void record(JsonObject order, String method) {
        if (!order.has("payments")) {
            order.add("payments", new JsonArray());
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", order.getAsJsonArray("payments").size() + 1);
        p.addProperty("orderCode", Json.str(order, "orderCode"));
        p.addProperty("payMethod", method);
        p.addProperty("payStatus", "NOTPAY");
        p.addProperty("totalAmount", Json.num(order, "total"));
        p.addProperty("receiptAmount", 0.0);
        p.addProperty("invoiceAmount", 0.0);
        p.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.getAsJsonArray("payments").add(p);
    }

    /** order/add: the body's first service with its attributes (cityCode, servicePeriod); the server prices it. */
    private static Reply addOrder(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user == null) {
            return BaseEndpoints.unauthorized();
        }
        JsonArray services = Json.arr(call.jsonObject(), "services");
        JsonObject wanted = services.size() == 0 ? new JsonObject() : services.get(0).getAsJsonObject();
        JsonObject s = service(call.data, Json.str(wanted, "serviceCode"));
        if (s == null) {
            return Reply.error(400, "invalidParameter", "请选择要购买的服务");
        }
        JsonArray attributes = new JsonArray();
        String cityCode = null;
        JsonObject period = Json.objects(s.getAsJsonArray("periods")).get(0);
        for (JsonObject a : Json.objects(Json.arr(wanted, "attributes"))) {
            String key = Json.str(a, "attributeKey");
            String value = Json.str(a, "attributeValue");
            if ("cityCode".equals(key)) {
                JsonObject city = call.data.city(value);
                if (city == null) {
                    return Reply.error(400, "invalidParameter", "该城市尚未开通");
                }
                cityCode = Json.str(city, "code");
                a.addProperty("attributeValueName", Json.str(city, "name"));
            } else if ("servicePeriod".equals(key)) {
                for (JsonObject p : Json.objects(s.getAsJsonArray("periods"))) {
                    if (Json.str(p, "optionValue").equals(value)) {
                        period = p;
                        a.addProperty("attributeValueName", Json.str(p, "optionName"));
                    }
                }
            }
            attributes.add(a);
        }
        if ("city".equals(Json.str(s, "serviceType")) && cityCode == null) {
            return Reply.error(400, "invalidParameter", "请选择城市");
        }
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, (int) Json.num(period, "months"));
        JsonObject o = new JsonObject();
        o.addProperty("orderCode", "CP" + call.data.nextId());
        o.addProperty("status", "unpaid");
        o.addProperty("serviceCode", Json.str(s, "serviceCode"));
        o.addProperty("serviceTitle", Json.str(s, "serviceTitle"));
        o.addProperty("serviceType", Json.str(s, "serviceType"));
        o.addProperty("city", cityCode);
        o.addProperty("total", Json.num(s, "price") * Json.num(s, "discountRate") + Json.num(period, "priceIncrement"));
        o.addProperty("isInvoiced", 0);
        o.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("effectiveTime", System.currentTimeMillis());
        o.addProperty("expireTime", end.getTimeInMillis());
        o.add("attributes", attributes);
        orders(call.data, user).add(0, o);
        return Reply.json(Json.obj("orderCode", Json.str(o, "orderCode")));
    }

    private static Reply invoice(Call call) {
        JsonObject user = call.data.userByToken(call.param("token"));
        JsonObject order = null;
        for (JsonObject o : user == null ? List.<JsonObject>of() : orders(call.data, user)) {
            if (Json.str(o, "orderCode").equals(call.param("record")) && "paid".equals(Json.str(o, "status"))) {
                order = o;
            }
        }
        if (order == null) {
            return invoicePage(404, "<p>没有这个已付款的订单</p>");
        }
        String code = BaseEndpoints.escape(Json.str(order, "orderCode"));
        if (Json.num(order, "isInvoiced") != 0) {
            return invoicePage(200, "<p>订单 " + code + " 的发票" + (Json.num(order, "isInvoiced") == 1 ? "已开具" : "已申请，待开票") + "</p>");
        }
        String title = call.param("invoiceTitle", "").trim();
        if ("POST".equals(call.method) && !title.isEmpty()) {
            order.addProperty("isInvoiced", 2);
            order.addProperty("invoiceTitle", title);
            order.addProperty("invoiceTaxNo", call.param("taxNo", "").trim());
            order.addProperty("invoiceEmail", call.param("email", "").trim());
            String done = "js://successforinvoice?order=" + code;
            return invoicePage(200, "<p>发票申请已提交</p><p><a href=\"" + done + "\">返回我的订单</a></p>"
                    + "<script>location.href = \"" + done + "\";</script>");
        }
        String query = "token=" + URLEncoder.encode(call.param("token"), StandardCharsets.UTF_8) + "&amp;apiKey="
                + URLEncoder.encode(call.param("apiKey", ""), StandardCharsets.UTF_8) + "&amp;record="
                + URLEncoder.encode(Json.str(order, "orderCode"), StandardCharsets.UTF_8);
        return invoicePage("POST".equals(call.method) ? 400 : 200, ("POST".equals(call.method) ? "<p>请填写发票抬头</p>" : "")
                + "<p>订单 " + code + "：" + BaseEndpoints.escape(Json.str(order, "serviceTitle")) + " " + Json.num(order, "total") + "元</p>"
                + "<form method=\"post\" action=\"applicationinvoice?" + query + "\">"
                + "<p>发票抬头 <input name=\"invoiceTitle\"></p><p>税号 <input name=\"taxNo\"></p>"
                + "<p>接收邮箱 <input name=\"email\" type=\"email\"></p><p><button type=\"submit\">提交申请</button></p></form>");
    }

    private static Reply invoicePage(int status, String content) {
        return Reply.text(status, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>申请发票</title></head><body>"
                + content + "</body></html>");
    }

    private static Map<String, Object> paged(List<Object> items, Call call) {
        int index = call.integer("pageIndex", 1);
        int size = call.integer("pageSize", 10);
        Map<String, Object> page = BaseEndpoints.page(items, index, size);
        page.put("pageInfo", Json.obj("pageIndex", index, "pageSize", size, "total", items.size(), "totalResults", items.size()));
        return page;
    }
}
