package server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the start and the
 * base: protocol info and state, the version descriptor and the APK, the city list, ads, and the
 * placeholder pictures that the data names.
 */
final class BaseEndpoints {
    private BaseEndpoints() {
    }

    static void register(Registry r) {
        // protocol_info: the user agreement, or with protocolType=privacy the privacy policy
        r.add("/sup/v2/protocol", call -> {
            String type = "privacy".equals(call.param("protocolType")) ? "privacy" : "user";
            return Reply.json(call.data.file.getAsJsonObject("protocols").getAsJsonObject(type));
        });
        // protocol_state: GET gives the protocol number that the user accepted; POST records it
        r.add("/sup/v2/protocol/user", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return unauthorized();
            }
            if ("POST".equals(call.method)) {
                user.addProperty("protocolNo", call.param("protocolNo"));
                user.addProperty("deviceName", call.param("deviceName"));
            }
            return Reply.json(Json.obj("protocolNo", Json.str(user, "protocolNo") == null ? "" : Json.str(user, "protocolNo")));
        });
        // the version descriptor that MainService and the settings read (VersionCheckParser); the
        // older trees' descriptors (app_android.xml, fythousekeeper_android.xml, ...) give the same
        r.add("/update/*", call -> {
            JsonObject v = call.data.file.getAsJsonObject("version");
            return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><fyt>"
                    + "<version>" + Json.str(v, "version") + "</version>"
                    + "<build>" + Json.str(v, "build") + "</build>"
                    + "<updatetime>" + Json.str(v, "updatetime") + "</updatetime>"
                    + "<updateurl>" + Json.str(v, "updateurl") + "</updateurl>"
                    + "<message>" + escape(Json.str(v, "message")) + "</message>"
                    + "</fyt></update>");
        });
        // the APK that the descriptor names: an archive that names its version
        r.add("download.example/apk/*", call -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(call.data.file.getAsJsonObject("version").toString().getBytes("UTF-8"));
                zip.closeEntry();
            }
            return new Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
        });
        // city_list: provinces with their cities and districts (CityListInfo)
        r.add("/csfc/v2/base/cityList", call -> {
            List<Object> items = new ArrayList<>();
            for (JsonObject p : call.data.provinces()) {
                List<Object> cities = new ArrayList<>();
                for (JsonObject c : Json.objects(Json.arr(p, "cities"))) {
                    List<Object> dists = new ArrayList<>();
                    for (JsonObject d : call.data.districts(c)) {
                        dists.add(Json.obj("distCode", Json.str(d, "code"), "distName", Json.str(d, "name")));
                    }
                    cities.add(Json.obj("cityCode", Json.str(c, "code"), "cityName", Json.str(c, "name"),
                            "provinceId", Json.str(p, "code"), "isCapital", (int) Json.num(c, "isCapital"), "dists", dists));
                }
                items.add(Json.obj("provinceCode", Json.str(p, "code"), "provinceName", Json.str(p, "name"), "citys", cities));
            }
            return Reply.json(Json.obj("total", items.size(), "items", items));
        });
        // get_ad_info: the ads, a page of them
        r.add("/csfc/v2/ad", call -> Reply.json(page(Json.objects(call.data.file.getAsJsonArray("ads")),
                call.integer("pageIndex", 1), call.integer("pageSize", 10))));
        // placeholder pictures for the images that the data names: one solid colour each
        r.add(BaseEndpoints::picture, "/csfc/v2/ad/image/*", "/csfc/v2/zx/image/*", "/csfc/v2/ha/image/*");
    }

    /** {"page","pageSize","totalSize","total","items"} of one page of the list (pages count from 1). */
    static Map<String, Object> page(List<?> all, int page, int pageSize) {
        int size = pageSize <= 0 ? 10 : pageSize;
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        List<?> items = all.subList(from, Math.min(all.size(), from + size));
        return Json.obj("page", page, "pageSize", size, "totalSize", all.size(), "total", all.size(), "items", items);
    }

    static Reply unauthorized() {
        return Reply.error(401, "authorizationRequired", "登录已失效，请重新登录");
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Reply picture(Call call) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x406080 + (call.path.hashCode() & 0x3f3f3f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }
}
