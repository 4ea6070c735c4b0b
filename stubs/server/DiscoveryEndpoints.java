package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of discovery
 * (com.lanlavio): estates around a point by type, estate search, the estate at a point, the price
 * survey, photo records (POST csfc/v2/photo/ha), photo files (POST csfc/v2/photo/images, kept in
 * {@link Data#photos} and served back), and the audit of the uploads.
 *
 * The audit rule: a photo taken within 1 km of its estate passes, one taken farther away is
 * refused, and one without a place or for an estate the data doesn't hold waits.
 */
final class DiscoveryEndpoints {
    private DiscoveryEndpoints() {
    }

    static void register(Registry r) {
        // around: a JSON array of one-key objects, {type: {total, name, items}}
        r.add("/csfc/v2/ha/around", call -> {
            List<Object> list = new ArrayList<>();
            for (String[] t : new String[][]{{"pa", "楼盘小区"}, {"sa", "商铺"}, {"ob", "写字楼"}}) {
                String codes = call.param("haclcode", "");
                if (!codes.isEmpty() && !List.of(codes.split(",")).contains(t[0])) {
                    continue;
                }
                List<Object> items = new ArrayList<>();
                for (JsonObject e : MapEndpoints.around(call, t[0], MapEndpoints.FREE_RADIUS)) {
                    items.add(MapEndpoints.haInfo(call.data, e, true));
                }
                list.add(Json.obj(t[0], Json.obj("total", items.size(), "name", t[1], "items", items)));
            }
            return Reply.json(list);
        });
        // ha/search: estates by name or address in the city
        r.add("/csfc/v2/ha/search", call -> {
            String key = call.param("q", call.param("keyword", call.param("key", call.param("haName", call.param("name", "")))));
            List<Object> items = new ArrayList<>();
            for (JsonObject e : call.data.searchEstates(key, call.param("city"))) {
                items.add(MapEndpoints.haInfo(call.data, e, true));
            }
            return Reply.json(BaseEndpoints.page(items, call.integer("page", 1), call.integer("pageSize", 20)));
        });
        // gpstoha: the estate at the point (the nearest within 300 m)
        r.add("/csfc/v2/ha/gpstoha", call -> {
            List<JsonObject> near = call.data.estatesNear(call.number("lat", 0), call.number("lng", 0), 300);
            List<Object> items = new ArrayList<>();
            if (!near.isEmpty()) {
                Map<String, Object> ha = MapEndpoints.haInfo(call.data, near.get(0), true);
                ha.put("haClName", Json.str(near.get(0), "type"));
                items.add(ha);
            }
            return Reply.json(Json.obj("total", items.size(), "items", items));
        });
        r.add("/statis/v3/price/survey", call -> Reply.json(MapEndpoints.survey(call)));
        r.add("/csfc/v2/photo/ha", call -> "POST".equals(call.method) ? newRecord(call) : estatesWithPhotos(call));
        r.add("/csfc/v2/photo/images", call -> "POST".equals(call.method) ? upload(call) : images(call));
        r.add("/csfc/v2/photo/file/*", call -> {
            for (JsonObject p : call.data.photos) {
                if (call.path.endsWith("/" + Json.str(p, "id") + ".jpg") && p.has("bytes")) {
                    return new Reply(200, "image/jpeg", java.util.Base64.getDecoder().decode(Json.str(p, "bytes")));
                }
            }
            return Reply.error(404, "notFound", call.path);
        });
        r.add("/csfc/v2/photo/audit", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            List<Object> items = new ArrayList<>();
            for (JsonObject p : call.data.photos) {
                if (Json.str(user, "userId").equals(Json.str(p, "userId"))
                        && (call.param("type", "").isEmpty() || call.param("type").equals(Json.str(p, "status")))) {
                    items.add(Json.obj("haCode", Json.str(p, "ha"), "haName", Json.str(p, "haName"), "haClCode", Json.str(p, "haclcode"),
                            "cityCode", Json.str(p, "city"), "cityName", Json.str(call.data.city(Json.str(p, "city")), "name"),
                            "gps", Json.str(p, "gps"), "location", Json.str(p, "location"), "time", Json.str(p, "time"),
                            "status", Json.str(p, "status"), "reason", Json.str(p, "reason"), "images", List.of(Json.str(p, "url"))));
                }
            }
            return Reply.json(BaseEndpoints.page(items, call.integer("page", 1), call.integer("pageSize", 10)));
        });
        r.add("/csfc/v2/photo/audit/statistics", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            int[] counts = new int[3];
            for (JsonObject p : call.data.photos) {
                if (Json.str(user, "userId").equals(Json.str(p, "userId"))) {
                    counts[Integer.parseInt(Json.str(p, "status"))]++;
                }
            }
            return Reply.json(Json.obj("waiting", counts[0], "passed", counts[1], "refused", counts[2]));
        });
    }

    /** photo/ha POST: a record for an estate by name (a new candidate when the data lacks it); NewHaResult. */
    private static Reply newRecord(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user == null) {
            return BaseEndpoints.unauthorized();
        }
        JsonObject estate = call.data.estate(call.param("haName"));
        String code = estate != null ? Json.str(estate, "id") : "new" + call.data.nextId();
        return Reply.json(Json.obj("status", "OK", "haCode", code));
    }

    /** photo/images POST (multipart): one photo of an estate, audited by where it was taken. */
    private static Reply upload(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user == null) {
            return BaseEndpoints.unauthorized();
        }
        byte[] image = call.files.get("image");
        if (image == null || image.length == 0) {
            return Reply.error(400, "invalidParameter", "没有照片");
        }
        JsonObject p = new JsonObject();
        String id = call.data.nextId();
        p.addProperty("id", id);
        p.addProperty("userId", Json.str(user, "userId"));
        for (String key : new String[]{"city", "taskId", "gps", "photoTime", "coordtype", "imagePx", "remark", "dist", "isClose"}) {
            p.addProperty(key, call.param(key));
        }
        p.addProperty("ha", call.param("haCode"));
        p.addProperty("haclcode", call.param("haclcode"));
        p.addProperty("url", "https://api.photo-service.example/csfc/v2/photo/file/" + id + ".jpg");
        p.addProperty("bytes", java.util.Base64.getEncoder().encodeToString(image));
        p.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonObject estate = call.data.estate(call.param("haCode"));
        double[] at = Data.point(call.param("gps"));
        p.addProperty("haName", estate == null ? call.param("haCode") : Json.str(estate, "name"));
        if (estate == null || at == null) {
            p.addProperty("status", "0");
        } else if (Data.distance(at[0], at[1], Json.num(estate, "lat"), Json.num(estate, "lng")) <= 1000) {
            p.addProperty("status", "1");
        } else {
            p.addProperty("status", "2");
            p.addProperty("reason", "照片拍摄位置与小区位置不符");
        }
        call.data.photos.add(p);
        return Reply.json(Json.obj("status", "OK", "id", id));
    }

    /** photo/images GET: ImageListInfo, the approved photos of an estate and the user's own. */
    private static Reply images(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        String ha = call.param("haCode", call.param("ha", ""));
        List<Object> items = new ArrayList<>();
        for (JsonObject p : call.data.photos) {
            boolean own = user != null && Json.str(user, "userId").equals(Json.str(p, "userId"));
            if (ha.equals(Json.str(p, "ha")) && ("1".equals(Json.str(p, "status")) || own)) {
                items.add(Json.obj("imageFile", Json.str(p, "url"), "time", Json.str(p, "time"), "image_type", Json.str(p, "status"),
                        "haCode", ha, "id", Json.str(p, "id")));
            }
        }
        return Reply.json(BaseEndpoints.page(items, call.integer("page", 1), call.integer("pageSize", 50)));
    }

    /** photo/ha GET: HaListInfo of the estates around the point that have approved photos. */
    private static Reply estatesWithPhotos(Call call) {
        List<Object> items = new ArrayList<>();
        for (JsonObject e : MapEndpoints.around(call, "", 2000)) {
            int count = 0;
            for (JsonObject p : call.data.photos) {
                count += Json.str(e, "id").equals(Json.str(p, "ha")) && "1".equals(Json.str(p, "status")) ? 1 : 0;
            }
            if (count > 0) {
                Map<String, Object> ha = MapEndpoints.haInfo(call.data, e, true);
                ha.put("imageCount", count);
                items.add(ha);
            }
        }
        return Reply.json(BaseEndpoints.page(items, call.integer("page", 1), call.integer("pageSize", 50)));
    }
}
