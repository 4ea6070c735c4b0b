package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the Me tab and the
 * news: articles by type (and one by articleId), video articles, feedback, the user's current
 * service (VIP status on the Me page), and the IP look-up of the diagnostics screen.
 */
final class MeEndpoints {
    private MeEndpoints() {
    }

    static void register(Registry r) {
        r.add("/csfc/v2/zx/article", call -> articles(call, false));
        r.add("/csfc/v2/zx/articleVideo", call -> articles(call, true));
        r.add("/sup/v2/feedback/idea", call -> {
            if (call.param("remark", "").trim().isEmpty()) {
                return Reply.error(400, "invalidParameter", "请填写反馈内容");
            }
            JsonObject f = new JsonObject();
            for (String key : call.params.keySet()) {
                if (!key.equals("apiKey")) {
                    f.addProperty(key, call.param(key));
                }
            }
            JsonObject user = call.data.userByToken(call.param("userToken"));
            f.addProperty("userId", user == null ? null : Json.str(user, "userId"));
            f.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            call.data.feedback.add(f);
            return Reply.json(Json.obj("status", "OK"));
        });
        // get_original_service: the user's membership (a vip_ service) that ends last (ServiceInfo),
        // empty without one; the data of an estate (photo_) is no membership
        r.add("/public/statis/app/myservices", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            JsonObject last = null;
            for (JsonObject o : call.data.orders.getOrDefault(Json.str(user, "userId"), List.of())) {
                if ("paid".equals(Json.str(o, "status")) && String.valueOf(Json.str(o, "serviceCode")).startsWith("vip_")
                        && Json.num(o, "expireTime") > System.currentTimeMillis()
                        && (last == null || Json.num(o, "expireTime") > Json.num(last, "expireTime"))) {
                    last = o;
                }
            }
            if (last == null) {
                return Reply.json(Json.obj("serviceCode", "", "expireTime", "", "expireCity", ""));
            }
            JsonObject city = call.data.city(Json.str(last, "city"));
            return Reply.json(Json.obj("serviceCode", Json.str(last, "serviceCode"),
                    "expireTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date((long) Json.num(last, "expireTime"))),
                    "expireCity", city == null ? "全国" : Json.str(city, "name")));
        });
        // the diagnostics' IP look-up: the address the request came from
        r.add("pv.sohu.com/cityjson", call -> Reply.text(200, "application/javascript; charset=utf-8",
                "var returnCitySN = " + Reply.GSON.toJson(Json.obj("cip", call.remote, "cid", "00", "cname", "本地网络"))));
    }

    /** ArticleListInfo: a page of articles of the type (all types without one), newest first. */
    private static Reply articles(Call call, boolean video) {
        List<JsonObject> list = new ArrayList<>();
        String type = call.param("type");
        String id = call.param("articleId");
        for (JsonObject a : Json.objects(call.data.file.getAsJsonArray("articles"))) {
            boolean isVideo = "video".equals(Json.str(a, "typeACode"));
            if (id != null && !id.isEmpty()) {
                if (id.equals(Json.str(a, "articleId"))) {
                    list.add(a);
                }
            } else if (video ? isVideo : !isVideo && (type == null || type.equals(Json.str(a, "typeACode")))) {
                list.add(a);
            }
        }
        list.sort((x, y) -> Json.str(y, "bookingTime").compareTo(Json.str(x, "bookingTime")));
        return Reply.json(BaseEndpoints.page(list, call.integer("page", 1), call.integer("pageSize", 10)));
    }
}
