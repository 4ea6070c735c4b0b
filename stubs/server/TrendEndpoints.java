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
 * cancels by collectCode).
 */
final class TrendEndpoints {
    private TrendEndpoints() {
    }

    static void register(Registry r) {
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
}
