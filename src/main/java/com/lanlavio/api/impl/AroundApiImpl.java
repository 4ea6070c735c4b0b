/*
 * Fetches around data through NetController and turns each reply into one callback result.
 * loadAround parses a JSON array by hand into an AroundInfo with one AroundItem per around type,
 * each holding HaInfo places; the static opt helpers read fields with defaults, so a missing field
 * does not abort parsing. loadAroundSummary builds its own query map and hands the body to
 * ApiResponseParser. Transport failures and error statuses both end in the callback's onError.
 */
package com.lanlavio.api.impl;

import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.AroundItem;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.util.Util;

import com.lanlavio.api.AroundApi;
import com.lanlavio.callback2.ResultCallback;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 周边 HA 列表与周边汇总。
 */
public class AroundApiImpl implements AroundApi {

    /**
     * Returns the value as a double, or 0.0 when json is null, the key is absent or getDouble
     * throws, e.g. on a non-numeric string; the exception is printed, not rethrown.
     */
    static double optDouble(JSONObject json, String key) {
        try {
            if (json != null && json.has(key)) {
                return json.getDouble(key);
            }
            return 0.0d;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0d;
        }
    }


    /**
     * Same contract for int, so a field holding 0 cannot be told apart from a missing or
     * unconvertible one; optString likewise falls back to "".
     */
    public static int optInt(JSONObject json, String key) {
        try {
            if (json != null && json.has(key)) {
                return json.getInt(key);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String optString(JSONObject json, String key) {
        try {
            if (json != null && json.has(key)) {
                return json.getString(key);
            }
            return "";

        } catch (Exception e) {
            e.printStackTrace();
            return "";

        }
    }

    @Override
    public void loadAround(Map<String, String> params, Map<String, String> extraParams, final ResultCallback<AroundInfo> callback) {
        OkHttpRequest request = new OkHttpRequest("https://api.house-data.example/csfc/v2/ha/around", params, 0);
        // Reads districtName from the caller's params and then removes it from that same map, so
        // the caller's map is changed by this call; the value serves below to fill in district
        // names of places.
        String districtName = params.get("districtName");
        params.remove("districtName");
        NetController.getInstance().execute(request.build(), new StatusCallback() {
            @Override
            public void onError(int code, String msg) {
                callback.onError(ApiResponseParser.toErrorInfo(code, msg));
            }

            @Override
            public void onResponse(int code, String response) {
                // Any status from 200 to 299 counts as success; other statuses have their body
                // parsed by parseErrorGson.
                if (code < 200 || code > 299) {
                    callback.onError(ApiResponseParser.parseErrorGson(response));
                    return;
                }
                try {
                    AroundInfo result = new AroundInfo();
                    // The body must be a JSON array, or parsing throws and lands in the catch
                    // below, so a bad reply yields onError and never a partial AroundInfo.
                    // Example: [{"park":{"total":2,"name":"Parks","items":[]}}] yields one
                    // AroundItem of type park with total 2 and no places.
                    JSONArray jsonItems = new JSONArray(response);
                    ArrayList<AroundItem> items = new ArrayList<>();
                    for (int i = 0; i < jsonItems.length(); i++) {
                        AroundItem item = new AroundItem();
                        JSONObject jsItem = jsonItems.getJSONObject(i);
                        // 每个元素只有一个键，键名即周边类型
                        String oneType = jsItem.keys().next();
                        item.setType(oneType);
                        JSONObject jsOne = jsItem.getJSONObject(oneType);
                        item.setTotal(optInt(jsOne, "total"));
                        item.setName(optString(jsOne, "name"));
                        // Unlike total and name, items is read with getJSONArray, so a type
                        // without an items array aborts parsing instead of defaulting to an empty
                        // list.
                        JSONArray ddsItems = jsOne.getJSONArray("items");
                        ArrayList<HaInfo> places = new ArrayList<>();
                        for (int j = 0; j < ddsItems.length(); j++) {
                            HaInfo place = new HaInfo();
                            JSONObject jsPlace = ddsItems.getJSONObject(j);
                            place.setHaName(optString(jsPlace, "name"));
                            place.setHaCode(optString(jsPlace, "code"));
                            place.setLongitude(optDouble(jsPlace, "lon"));
                            place.setLatitude(optDouble(jsPlace, "lat"));
                            place.setDistance(optString(jsPlace, "distance"));
                            place.setStreetCode(optString(jsPlace, "streetCode"));
                            place.setStreetName(optString(jsPlace, "streetName"));
                            place.setStreetNo(optString(jsPlace, "streetNo"));
                            // Must follow the street name and number setters, since the address is
                            // built from the values just stored.
                            place.setAddress(Util.formatAddress(place.getStreetName(), place.getStreetNo()));
                            place.setHaClCode("around");
                            // TextUtils.isEmpty treats null and "" alike; districtName is applied
                            // only when the place has no district name and a non-empty
                            // districtName was passed.
                            if (android.text.TextUtils.isEmpty(place.getDistName()) && !android.text.TextUtils.isEmpty(districtName)) {
                                place.setDistName(districtName);
                            }
                            places.add(place);
                        }
                        item.setItems(places);
                        items.add(item);
                    }
                    result.setAroundItems(items);
                    callback.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(ApiResponseParser.toErrorInfo(code, e.getMessage()));
                }
            }
        });
    }

    @Override
    public void loadAroundSummary(String apiKey, String city, String gps, int distance, final ResultCallback<List<AroundSummaryItem>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", apiKey);
        params.put("city", city);
        params.put("gps", gps);
        params.put("distance", String.valueOf(distance));
        OkHttpRequest request = new OkHttpRequest("https://api.house-data.example/csfc/v2/ha/summary", params, 0, "getAroundSummary");
        NetController.getInstance().execute(request.build(), new StatusCallback() {
            @Override
            public void onError(int code, String msg) {
                callback.onError(ApiResponseParser.toErrorInfo(code, msg));
            }

            @Override
            public void onResponse(int code, String response) {
                // Only status 200 counts as success here, so 201 or 204 are parsed as errors,
                // unlike the 2xx range in loadAround.
                if (code != 200) {
                    callback.onError(ApiResponseParser.parseErrorGson(response));
                    return;
                }
                // No try/catch wraps this parse, unlike loadAround, so an exception from
                // parseAroundSummary is not turned into onError by this method.
                List<AroundSummaryItem> list = (List<AroundSummaryItem>) ApiResponseParser.parseAroundSummary(response);
                callback.onSuccess(list);
            }
        });
    }
}
