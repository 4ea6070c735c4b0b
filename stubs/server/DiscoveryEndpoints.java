package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of discovery
 * (com.lanlavio): estates around a point by type, estate search, the estate at a point, the price
 * survey, photo records (POST csfc/v2/photo/ha), photo files (POST csfc/v2/photo/images, kept in
 * {@link Data#photos} and served back), and the audit of the uploads.
 *
 * The audit rule: a photo taken within 1 km of its estate passes, one taken farther away is
 * refused, and one without a place or for an estate the data doesn't hold waits. A record is an
 * upload: the photos of one taskId. The estates that users add (photo/ha) are kept in
 * {@link Data#newEstates} until they are checked.
 */
final class DiscoveryEndpoints {
    /** The audit states of a photo ("0", "1", "2") by the names the app asks with. */
    private static final List<String> STATUSES = List.of("waiting", "passed", "refused");

    private DiscoveryEndpoints() {
    }

    static void register(Registry r) {
        // around: a JSON array of one-key objects, {type: {total, name, items}}
        r.add("/csfc/v2/ha/around", call -> {
            List<Object> list = new ArrayList<>();
            for (String[] t : new String[][]{{"pa", "楼盘小区"}, {"sa", "商铺"}, {"ob", "写字楼"}}) {
                String codes = call.param("haclcode", call.param("resultType", ""));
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
            String key = call.param("q", call.param("keyword", call.param("key", call.param("haName", call.param("name", call.param("s", ""))))));
            List<Object> items = new ArrayList<>();
            for (JsonObject e : call.data.searchEstates(key, call.param("city", call.param("orderCity")))) {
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
        // the estates around the device, asked with its GPS (WGS-84) position as "lng|lat|radius"
        r.add("api.realty.example/csfc/v2/ha/list", call -> {
            String[] location = call.param("location", "").split("\\|");
            double[] at = Data.point(call.param("location"));
            if (at != null) {
                at = wgs84ToBd09(at[0], at[1]);
                call.params.put("location", at[1] + "|" + at[0] + (location.length > 2 ? "|" + location[2] : ""));
            }
            return MapEndpoints.haList(call, call.param("haclcode", ""));
        });
        r.add("/csfc/v2/photo/ha", call -> "POST".equals(call.method) ? newRecord(call) : addedEstates(call));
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
            for (List<JsonObject> record : records(call.data, user)) {
                JsonObject p = record.get(0);
                if (call.param("type", "").isEmpty() || call.param("type").equals(STATUSES.get(Integer.parseInt(Json.str(p, "status"))))) {
                    List<String> images = new ArrayList<>();
                    for (JsonObject photo : record) {
                        images.add(Json.str(photo, "url"));
                    }
                    JsonObject estate = estate(call.data, Json.str(p, "ha"));
                    items.add(Json.obj("haCode", Json.str(p, "ha"), "haName", Json.str(p, "haName"), "haClCode", Json.str(p, "haclcode"),
                            "cityCode", Json.str(p, "city"), "cityName", Json.str(call.data.city(Json.str(p, "city")), "name"),
                            "gps", estate == null ? Json.str(p, "gps") : Json.num(estate, "lng") + "," + Json.num(estate, "lat"),
                            "location", call.data.estate(Json.str(p, "ha")) != null ? call.data.fullAddress(estate) : Json.str(estate, "address"),
                            "time", Json.str(p, "time"),
                            "status", STATUSES.get(Integer.parseInt(Json.str(p, "status"))), "reason", Json.str(p, "reason"), "images", images));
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
            for (List<JsonObject> record : records(call.data, user)) {
                counts[Integer.parseInt(Json.str(record.get(0), "status"))]++;
            }
            return Reply.json(Json.obj("waiting", counts[0], "passed", counts[1], "refused", counts[2]));
        });
    }

    /** The user's records, the photos of each taskId, newest first. */
    private static List<List<JsonObject>> records(Data data, JsonObject user) {
        Map<String, List<JsonObject>> records = new LinkedHashMap<>();
        for (int i = data.photos.size() - 1; i >= 0; i--) {
            JsonObject p = data.photos.get(i);
            if (Json.str(user, "userId").equals(Json.str(p, "userId"))) {
                records.computeIfAbsent(Json.str(p, "taskId"), k -> new ArrayList<>()).add(p);
            }
        }
        return new ArrayList<>(records.values());
    }

    /** An estate of the data file, or one that a user added. */
    private static JsonObject estate(Data data, String code) {
        JsonObject estate = data.estate(code);
        for (JsonObject e : data.newEstates) {
            if (estate == null && Json.str(e, "id").equals(code)) {
                estate = e;
            }
        }
        return estate;
    }

    /**
     * photo/ha POST: a new estate under a name and a point; NewHaResult: "existed" with the codes
     * of the city's estates of that name, "offered" with the code of one that a user added
     * already, else "created" with a new code.
     */
    private static Reply newRecord(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user == null) {
            return BaseEndpoints.unauthorized();
        }
        String name = call.param("haName", "");
        double[] at = Data.point(call.param("gps"));
        if (name.isEmpty() || at == null) {
            return Reply.error(400, "invalidParameter", "请填写地点名称和位置");
        }
        List<String> existed = new ArrayList<>();
        for (JsonObject e : call.data.estates()) {
            if (name.equals(Json.str(e, "name")) && Json.str(e, "city").equalsIgnoreCase(call.param("city", ""))) {
                existed.add(Json.str(e, "id"));
            }
        }
        if (!existed.isEmpty()) {
            return Reply.json(Json.obj("status", "existed", "haCode", existed, "taskId", call.param("taskId")));
        }
        for (JsonObject e : call.data.newEstates) {
            if (name.equals(Json.str(e, "name")) && Json.str(e, "city").equalsIgnoreCase(call.param("city", ""))) {
                return Reply.json(Json.obj("status", "offered", "haCode", List.of(Json.str(e, "id")), "taskId", call.param("taskId")));
            }
        }
        JsonObject estate = new JsonObject();
        estate.addProperty("id", "new" + call.data.nextId());
        estate.addProperty("name", name);
        estate.addProperty("city", call.param("city", ""));
        estate.addProperty("district", call.param("dist", ""));
        estate.addProperty("address", call.param("location", ""));
        estate.addProperty("lat", at[0]);
        estate.addProperty("lng", at[1]);
        estate.addProperty("propType", "pa");
        estate.addProperty("userId", Json.str(user, "userId"));
        call.data.newEstates.add(estate);
        return Reply.json(Json.obj("status", "created", "haCode", List.of(Json.str(estate, "id")), "taskId", call.param("taskId")));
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
        // the photo's place is GPS (WGS-84) unless coordtype says otherwise; the estates are BD-09
        double[] at = Data.point(call.param("gps"));
        if (at != null && !call.param("coordtype", "wgs84").startsWith("bd09")) {
            at = wgs84ToBd09(at[0], at[1]);
        }
        JsonObject named = estate(call.data, call.param("haCode"));
        p.addProperty("haName", named == null ? call.param("haCode") : Json.str(named, "name"));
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

    /** photo/images GET: ImageListInfo, the user's photos of an estate that wait for the audit. */
    private static Reply images(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        String ha = call.param("haCode", call.param("ha", ""));
        List<Object> items = new ArrayList<>();
        for (JsonObject p : call.data.photos) {
            boolean own = user != null && Json.str(user, "userId").equals(Json.str(p, "userId"));
            if (ha.equals(Json.str(p, "ha")) && "0".equals(Json.str(p, "status")) && own) {
                items.add(Json.obj("imageFile", Json.str(p, "url"), "time", Json.str(p, "time"), "image_type", Json.str(p, "status"),
                        "haCode", ha, "id", Json.str(p, "id")));
            }
        }
        return Reply.json(BaseEndpoints.page(items, call.integer("page", 1), call.integer("pageSize", 50)));
    }

    /** photo/ha GET: HaListInfo of the estates that users added around the device's (WGS-84) gps, with their address as location. */
    private static Reply addedEstates(Call call) {
        double[] p = Data.point(call.param("gps"));
        if (p != null) {
            p = wgs84ToBd09(p[0], p[1]);
        }
        List<Object> items = new ArrayList<>();
        for (JsonObject e : call.data.newEstates) {
            if (p != null && Data.distance(p[0], p[1], Json.num(e, "lat"), Json.num(e, "lng")) <= call.number("distance", 500)) {
                Map<String, Object> ha = MapEndpoints.haInfo(call.data, e, true);
                ha.put("location", Json.str(e, "address"));
                items.add(ha);
            }
        }
        return Reply.json(BaseEndpoints.page(items, call.integer("page", 1), call.integer("pageSize", 50)));
    }

    /** {lat, lng} from WGS-84 to BD-09: the published GCJ-02 offset (Krasovsky ellipsoid), then Baidu's. */
    static double[] wgs84ToBd09(double lat, double lng) {
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        double gLat = lat + (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        double gLng = lng + (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(gLng * gLng + gLat * gLat) + 0.00002 * Math.sin(gLat * xPi);
        double theta = Math.atan2(gLat, gLng) + 0.000003 * Math.cos(gLng * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
