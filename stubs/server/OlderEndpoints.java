package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the older versions
 * (Gen A and Gen B screens) that their own paths name. The account, list, around and survey paths
 * that they share with the current program are answered by the other areas.
 *
 * The price rankings (statis/v2/price cityrank, districtrank, townrank; CityRankList and
 * DistrictRankList): the cities, the districts of the city, or the towns of the city (or of a
 * district), inside the lonmin..lonmax, latmin..latmax box when one is given, ordered by
 * orderBy (data_asc, or by price from the highest).
 */
final class OlderEndpoints {
    private OlderEndpoints() {
    }

    static void register(Registry r) {
        r.add("/statis/v2/price/cityrank", call -> ranks(call, "city"));
        r.add("/statis/v2/price/districtrank", call -> ranks(call, "district"));
        r.add("/statis/v2/price/townrank", call -> ranks(call, "town"));
    }

    private static Reply ranks(Call call, String level) {
        Data data = call.data;
        boolean rent = call.param("statType", "").toLowerCase().contains("rent");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject c : data.cities()) {
            if (!"city".equals(level) && !Json.str(c, "code").equalsIgnoreCase(call.param("city", ""))) {
                continue;
            }
            List<JsonObject[]> places = new ArrayList<>();
            if ("city".equals(level)) {
                places.add(new JsonObject[]{c, null, null});
            }
            for (JsonObject d : data.districts(c)) {
                if ("district".equals(level)) {
                    places.add(new JsonObject[]{c, d, null});
                } else if ("town".equals(level) && (call.param("district") == null
                        || call.param("district").equals(Json.str(d, "code")) || call.param("district").equals(Json.str(d, "name")))) {
                    for (JsonObject t : data.towns(d)) {
                        places.add(new JsonObject[]{c, d, t});
                    }
                }
            }
            for (JsonObject[] p : places) {
                JsonObject place = p[2] != null ? p[2] : p[1] != null ? p[1] : p[0];
                double lat = Json.num(place, "lat");
                double lon = Json.num(place, "lng");
                if (call.param("lonmin") != null && (lon < call.number("lonmin", -180) || lon > call.number("lonmax", 180)
                        || lat < call.number("latmin", -90) || lat > call.number("latmax", 90))) {
                    continue;
                }
                List<Double> series = data.series(place, rent);
                List<JsonObject> estates = MapEndpoints.estatesIn(data, place);
                int sale = 0;
                int lease = 0;
                for (JsonObject e : estates) {
                    sale += (int) Json.num(e, "forSale");
                    lease += (int) Json.num(e, "forRent");
                }
                Map<String, Object> row = Json.obj("cityCode", Json.str(p[0], "code"), "cityName", Json.str(p[0], "name"),
                        "data", series.get(series.size() - 1), "like", Data.yearOnYear(series), "link", Data.monthOnMonth(series),
                        "lat", lat, "lon", lon, "saleCount", sale, "rentCount", lease,
                        "saleTotal", (double) sale, "rentTotal", (double) lease);
                if (p[1] != null) {
                    row.put("distCode", Json.str(p[1], "code"));
                    row.put("distName", Json.str(p[1], "name"));
                }
                if (p[2] != null) {
                    row.put("townCode", Json.str(p[2], "code"));
                    row.put("townName", Json.str(p[2], "name"));
                }
                rows.add(row);
            }
        }
        Comparator<Map<String, Object>> byData = Comparator.comparingDouble(m -> (Double) m.get("data"));
        rows.sort("data_asc".equals(call.param("orderBy")) ? byData : byData.reversed());
        double max = 0;
        double min = rows.isEmpty() ? 0 : Double.MAX_VALUE;
        int maxCount = 0;
        int minCount = rows.isEmpty() ? 0 : Integer.MAX_VALUE;
        for (Map<String, Object> row : rows) {
            max = Math.max(max, (Double) row.get("data"));
            min = Math.min(min, (Double) row.get("data"));
            int count = (Integer) row.get(rent ? "rentCount" : "saleCount");
            maxCount = Math.max(maxCount, count);
            minCount = Math.min(minCount, count);
        }
        List<String> months = data.months();
        return Reply.json(Json.obj("month", months.get(months.size() - 1), "maxDataValue", max, "minDataValue", min,
                "maxCount", maxCount, "minCount", minCount, "maxData367Value", max, "minData367Value", min,
                "max367Count", maxCount, "min367Count", minCount, "rows", rows));
    }
}
