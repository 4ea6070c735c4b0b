package server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of discovery (com.lanlavio): estates around, photos and their audit.
 *
 * Estates are those of the data file plus the ones that users add (photo/ha, kept in
 * {@link Data#newEstates}); their coordinates are BD-09, as the map shows them. The lists that the
 * app asks with a device position (ha/list, photo/ha) take that position as WGS-84, the others as
 * BD-09, as the app sends them. Photos (photo/images) are kept in {@link Data#photos}, one record
 * (an upload of one or more photos) per user and taskId, waiting for the audit; the data file's
 * "photos" are records audited already. An estate's own photos (ha/images) are the passed ones.
 */
final class DiscoveryEndpoints {
    private static final String PHOTO_URL = "https://api.photo-service.example/csfc/v2/photo/file/";

    private DiscoveryEndpoints() {
    }

    static void register(Registry r) {
        r.add("api.house-data.example/csfc/v2/ha/summary", call -> {
            double[] p = point(call.param("gps"), false);
            int total = p == null ? 0 : near(call.data, call.param("city"), p, call.number("distance", 500)).size();
            return Reply.json(Json.list(Json.obj("type", "pa", "name", "住宅小区", "total", total)));
        });
        r.add("api.house-data.example/csfc/v2/ha/around", call -> {
            double[] p = point(call.param("gps"), false);
            List<Object> items = new ArrayList<>();
            if (p != null) {
                for (JsonObject e : near(call.data, call.param("city"), p, call.number("distance", 500))) {
                    items.add(Json.obj("name", Json.str(e, "name"), "code", Json.str(e, "id"), "lon", Json.num(e, "lng"),
                            "lat", Json.num(e, "lat"), "distance", Json.str(e, "distance"), "streetCode", Json.str(e, "town"),
                            "streetName", Json.str(e, "address"), "streetNo", ""));
                }
            }
            String type = call.param("resultType", "pa");
            return Reply.json(Json.list(Json.obj(type, Json.obj("total", items.size(), "name", "住宅小区", "items", items))));
        });
        r.add("api.realty.example/csfc/v2/ha/gpstoha", call -> {
            double[] p = new double[]{call.number("lng", 0), call.number("lat", 0)};
            if (!"bd09ll".equals(call.param("coordtype"))) {
                p = wgs84ToBd09(p[0], p[1]);
            }
            List<Object> items = new ArrayList<>();
            List<JsonObject> near = near(call.data, call.param("city"), p, 150);
            if (!near.isEmpty()) {
                items.add(haItem(call.data, near.get(0)));
            }
            return Reply.json(Json.obj("total", items.size(), "items", items));
        });
        r.add("api.realty.example/csfc/v2/ha/list", call -> {
            String[] location = call.param("location", "").split("\\|");
            List<Object> items = new ArrayList<>();
            if (location.length == 3) {
                double[] p = point(location[0] + "," + location[1], true);
                double radius = Double.parseDouble(location[2]);
                for (JsonObject e : near(call.data, call.param("city"), p, radius)) {
                    if (!e.has("userId")) {
                        items.add(haItem(call.data, e));
                    }
                }
            }
            return page(items, 1, call.integer("percount", 200));
        });
        r.add("api.house-data.example/csfc/v2/ha/search", call -> {
            List<Object> items = new ArrayList<>();
            for (JsonObject e : call.data.searchEstates(call.param("s"), call.param("orderCity"))) {
                items.add(haItem(call.data, e));
            }
            return page(items, 1, items.size());
        });
        r.add(DiscoveryEndpoints::photoHa, "api.realty.example/csfc/v2/photo/ha", "api.photo-service.example/csfc/v2/photo/ha");
        r.add("api.photo-service.example/csfc/v2/photo/images", DiscoveryEndpoints::photoImages);
        r.add("api.house-data.example/csfc/v2/ha/images", call -> {
            List<Object> images = new ArrayList<>();
            for (JsonObject photo : photos(call.data)) {
                if ("passed".equals(Json.str(photo, "status")) && Json.str(photo, "haCode").equals(call.param("ha"))) {
                    images.add(Json.obj("imageFile", PHOTO_URL + Json.str(photo, "id") + ".jpg", "time", Json.str(photo, "photoTime"),
                            "isMain", 0, "imagetype", 1));
                }
            }
            return Reply.json(images);
        });
        r.add("api.photo-service.example/csfc/v2/photo/file/*", DiscoveryEndpoints::photoFile);
        r.add("api.realty.example/csfc/v2/photo/audit", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            List<Object> records = new ArrayList<>();
            for (List<JsonObject> record : records(call.data, Json.str(user, "userId")).values()) {
                if (Json.str(record.get(0), "status").equals(call.param("type"))) {
                    records.add(record(call.data, record));
                }
            }
            return page(records, call.integer("page", 1), call.integer("pageSize", 20));
        });
        r.add("api.realty.example/csfc/v2/photo/audit/statistics", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            Map<String, Object> counts = Json.obj("passed", 0, "refused", 0, "waiting", 0);
            for (List<JsonObject> record : records(call.data, Json.str(user, "userId")).values()) {
                counts.merge(Json.str(record.get(0), "status"), 1, (a, b) -> (Integer) a + (Integer) b);
            }
            return Reply.json(counts);
        });
    }

    /**
     * POST adds an estate under the given name and point: "existed" with the codes of the
     * estates of that name in the city, "offered" with the code another user added already, else
     * "created" with a new code. GET lists the user's added estates around the (WGS-84) gps.
     */
    private static Reply photoHa(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user == null) {
            return BaseEndpoints.unauthorized();
        }
        if ("GET".equals(call.method)) {
            double[] p = point(call.param("gps"), true);
            List<Object> items = new ArrayList<>();
            if (p != null) {
                for (JsonObject e : near(call.data, call.param("city"), p, call.number("distance", 500))) {
                    if (Json.str(user, "userId").equals(Json.str(e, "userId"))) {
                        Map<String, Object> item = haItem(call.data, e);
                        item.put("location", Json.str(e, "address"));
                        item.put("gps", Json.num(e, "lng") + "," + Json.num(e, "lat"));
                        items.add(item);
                    }
                }
            }
            return page(items, 1, call.integer("pageSize", 50));
        }
        String name = call.param("haName", "");
        double[] p = point(call.param("gps"), !"bd09ll".equals(call.param("coordtype")));
        if (name.isEmpty() || p == null) {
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
                return Reply.json(Json.obj("status", "offered", "haCode", Json.list(Json.str(e, "id")), "taskId", call.param("taskId")));
            }
        }
        JsonObject estate = new JsonObject();
        estate.addProperty("id", "new" + call.data.nextId());
        estate.addProperty("name", name);
        estate.addProperty("city", call.param("city", ""));
        estate.addProperty("district", call.param("dist", ""));
        estate.addProperty("address", call.param("location", ""));
        estate.addProperty("lat", p[1]);
        estate.addProperty("lng", p[0]);
        estate.addProperty("remark", call.param("remark", ""));
        estate.addProperty("userId", Json.str(user, "userId"));
        call.data.newEstates.add(estate);
        return Reply.json(Json.obj("status", "created", "haCode", Json.list(Json.str(estate, "id")), "taskId", call.param("taskId")));
    }

    /**
     * POST takes one photo of an upload (multipart: image and its fields); GET lists the user's
     * photos of an estate that wait for the audit.
     */
    private static Reply photoImages(Call call) {
        JsonObject user = call.data.userByToken(call.param("userToken"));
        if (user == null) {
            return BaseEndpoints.unauthorized();
        }
        String haCode = call.param("haCode", "");
        if ("GET".equals(call.method)) {
            List<Object> items = new ArrayList<>();
            for (JsonObject photo : call.data.photos) {
                if (haCode.equals(Json.str(photo, "haCode")) && Json.str(user, "userId").equals(Json.str(photo, "userId"))
                        && "waiting".equals(Json.str(photo, "status"))) {
                    items.add(Json.obj("imageFile", PHOTO_URL + Json.str(photo, "id") + ".jpg", "time", Json.str(photo, "photoTime")));
                }
            }
            return Reply.json(Json.obj("items", items.subList(0, Math.min(items.size(), call.integer("pageSize", 50)))));
        }
        byte[] image = call.files.get("image");
        if (image == null || image.length == 0 || haCode.isEmpty()) {
            return Reply.error(400, "invalidParameter", "请上传照片");
        }
        JsonObject estate = estate(call.data, haCode);
        if (estate == null) {
            return Reply.error(404, "haNotFound", "小区不存在");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject photo = new JsonObject();
        photo.addProperty("id", call.data.nextId());
        photo.addProperty("userId", Json.str(user, "userId"));
        photo.addProperty("taskId", call.param("taskId", ""));
        photo.addProperty("haCode", haCode);
        photo.addProperty("city", call.param("city", Json.str(estate, "city")));
        photo.addProperty("gps", call.param("gps", ""));
        photo.addProperty("photoTime", call.param("photoTime", now));
        photo.addProperty("time", now);
        photo.addProperty("isClose", call.param("isClose", "0"));
        photo.addProperty("remark", call.param("remark", ""));
        photo.addProperty("status", "waiting");
        photo.addProperty("bytes", Base64.getEncoder().encodeToString(image));
        call.data.photos.add(photo);
        return Reply.json(Json.obj("status", "OK", "id", Json.str(photo, "id")));
    }

    /** A photo's picture: the bytes uploaded, or for the data file's photos one made here. */
    private static Reply photoFile(Call call) throws Exception {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        for (JsonObject photo : photos(call.data)) {
            if (id.equals(Json.str(photo, "id"))) {
                byte[] bytes;
                if (photo.has("bytes")) {
                    bytes = Base64.getDecoder().decode(Json.str(photo, "bytes"));
                } else {
                    BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics g = picture.getGraphics();
                    g.setColor(new Color(0x90A4AE));
                    g.fillRect(0, 0, 64, 48);
                    g.dispose();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(picture, "jpg", out);
                    bytes = out.toByteArray();
                }
                return new Reply(200, "image/jpeg", bytes);
            }
        }
        return Reply.error(404, "notFound", name);
    }

    /** The data file's photos (audited already; their time is "daysAgo" before today) and the uploaded ones. */
    private static List<JsonObject> photos(Data data) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject seed : Json.objects(Json.arr(data.file, "photos"))) {
            JsonObject photo = seed.deepCopy();
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() - (long) Json.num(seed, "daysAgo") * 24 * 3600 * 1000));
            photo.addProperty("time", time);
            photo.addProperty("photoTime", time);
            list.add(photo);
        }
        list.addAll(data.photos);
        return list;
    }

    /** The user's records (photos of one taskId), newest first. */
    private static Map<String, List<JsonObject>> records(Data data, String userId) {
        Map<String, List<JsonObject>> records = new LinkedHashMap<>();
        List<JsonObject> photos = photos(data);
        photos.sort((a, b) -> Json.str(b, "time").compareTo(Json.str(a, "time")));
        for (JsonObject photo : photos) {
            if (userId.equals(Json.str(photo, "userId"))) {
                records.computeIfAbsent(Json.str(photo, "taskId"), k -> new ArrayList<>()).add(photo);
            }
        }
        return records;
    }

    private static Map<String, Object> record(Data data, List<JsonObject> photos) {
        JsonObject first = photos.get(0);
        JsonObject estate = estate(data, Json.str(first, "haCode"));
        JsonObject city = data.city(Json.str(estate, "city"));
        List<String> images = new ArrayList<>();
        for (JsonObject photo : photos) {
            images.add(PHOTO_URL + Json.str(photo, "id") + ".jpg");
        }
        return Json.obj("haName", Json.str(estate, "name"), "haCode", Json.str(estate, "id"), "haClCode", "pa",
                "cityCode", Json.str(estate, "city"), "cityName", Json.str(city, "name"), "location", Json.str(estate, "address"),
                "gps", Json.num(estate, "lng") + "," + Json.num(estate, "lat"), "time", Json.str(first, "time"),
                "reason", Json.str(first, "reason"), "images", images);
    }

    private static JsonObject estate(Data data, String code) {
        JsonObject estate = data.estate(code);
        if (estate == null) {
            for (JsonObject e : data.newEstates) {
                if (Json.str(e, "id").equals(code)) {
                    return e;
                }
            }
        }
        return estate;
    }

    private static Map<String, Object> haItem(Data data, JsonObject e) {
        JsonObject district = data.district(Json.str(e, "district"), data.city(Json.str(e, "city")));
        JsonObject city = data.city(Json.str(e, "city"));
        return Json.obj("haCode", Json.str(e, "id"), "haName", Json.str(e, "name"), "address", Json.str(e, "address"),
                "location", Json.num(e, "lng") + "," + Json.num(e, "lat"), "gps", Json.num(e, "lng") + "," + Json.num(e, "lat"),
                "lon", Json.num(e, "lng"), "lat", Json.num(e, "lat"), "cityCode", Json.str(e, "city"), "cityName", Json.str(city, "name"),
                "distCode", Json.str(district, "code"), "distName", Json.str(district, "name"), "streetName", Json.str(e, "address"),
                "streetNo", "", "streetCode", Json.str(e, "town"), "haClCode", "pa", "haClName", "住宅小区",
                "distance", e.has("distance") ? Json.str(e, "distance") : "0");
    }

    /** The estates (of the data file and added by users) of the city within radius metres of the BD-09 point, nearest first. */
    private static List<JsonObject> near(Data data, String cityCode, double[] p, double radius) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : data.estatesNear(p[1], p[0], radius)) {
            list.add(e);
        }
        for (JsonObject e : data.newEstates) {
            double d = Data.distance(p[1], p[0], Json.num(e, "lat"), Json.num(e, "lng"));
            if (d <= radius) {
                JsonObject copy = e.deepCopy();
                copy.addProperty("distance", Math.round(d));
                list.add(copy);
            }
        }
        list.removeIf(e -> cityCode != null && !cityCode.isEmpty() && !cityCode.equalsIgnoreCase(Json.str(e, "city")));
        list.sort((a, b) -> Double.compare(Json.num(a, "distance"), Json.num(b, "distance")));
        return list;
    }

    private static Reply page(List<Object> items, int page, int pageSize) {
        int from = Math.min(items.size(), Math.max(0, (page - 1) * pageSize));
        int to = Math.min(items.size(), from + Math.max(pageSize, 0));
        return Reply.json(Json.obj("page", page, "pageSize", pageSize, "totalSize", items.size(), "items", new ArrayList<>(items.subList(from, to))));
    }

    /** "lng,lat" as BD-09 {lng, lat}, converted from WGS-84 when asked; null when it is no point. */
    private static double[] point(String gps, boolean wgs84) {
        String[] parts = gps == null ? new String[0] : gps.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lng = Double.parseDouble(parts[0].trim());
            double lat = Double.parseDouble(parts[1].trim());
            return wgs84 ? wgs84ToBd09(lng, lat) : new double[]{lng, lat};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // WGS-84 to GCJ-02 (the published offset formula on the Krasovsky ellipsoid), then to BD-09.
    static double[] wgs84ToBd09(double lng, double lat) {
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        double gLat = lat + dLat;
        double gLng = lng + dLng;
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(gLng * gLng + gLat * gLat) + 0.00002 * Math.sin(gLat * xPi);
        double theta = Math.atan2(gLat, gLng) + 0.000003 * Math.cos(gLng * xPi);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
