/*
 * Builds request URLs for the network layer: a query-string joiner for parameter maps, a single
 * apiKey parameter map, and per-city webservice addresses in which the city code becomes the first
 * label of the host.
 */
package com.mivenia.module.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetHelper {

    public static Map<String, String> getApiKeyParams(String apiKey) {
        Map<String, String> apiKeyMap = new HashMap<String, String>();
        apiKeyMap.put("apiKey", apiKey);
        return apiKeyMap;
    }

    private static final String CHARSET_NAME = "utf-8";

    public static String getUrl(String actionUrl, Map<String, String> paramsMap) {
        if (null != paramsMap && 0 != paramsMap.size()) {

            // 将URL与参数拼接
            StringBuilder tempParams = new StringBuilder();
            int pos = 0;
            for (String key : paramsMap.keySet()) {
                if (pos > 0) {
                    tempParams.append("&");
                }
                try {
                    // URLEncoder.encode rejects null, so a null value is written back into the
                    // caller's map as an empty string, yielding "key=". Replacing the value of an
                    // existing key does not disturb the keySet iteration.
                    if (null == paramsMap.get(key)) {
                        paramsMap.put(key, "");
                    }
                    tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), CHARSET_NAME)));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                pos++;
            }
            return String.format("%s?%s", actionUrl, tempParams.toString());
        }

        return actionUrl;
    }

    private static final int ERROR_INVALID_TOKEN = 0x191;
    private static final int ERROR_RateLimitExceeded = 0x1ad;

    public static void handleError(int status) {
        switch (status) {
            case ERROR_INVALID_TOKEN:
                break;

            case ERROR_RateLimitExceeded:
                break;

            default:
                break;
        }
    }

    public static String getHaDetailUrl(String cityCode) {
        String url = "http://" + cityCode + ".estate.example/webservice/fythadetail.html";
        return url;
    }

    public static String getHaImageUrl(String cityCode) {
        String url = "http://" + cityCode + ".estate.example/webservice/fythaimages.html";
        return url;
    }

    public static String getEnvironment(String city, String haId) {
        // haId is appended without URL encoding, unlike values that pass through getUrl.
        String url = "http://" + city + ".estate.example/webservice/fytharound.html?id=" + haId;
        return url;
    }

    public static String getRouteUrl(String city, String haId) {
        String url = "http://" + city + ".estate.example/webservice/getroutelist.html?id=" + haId;
        return url;
    }
}
